/*
 * Checked exception whose message says why width text could not be parsed.
 */
package com.quanonia.core.model.types;

public class Widpex extends Exception {
    public Widpex(String message) {
        super(message);
    }
}
