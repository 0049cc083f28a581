/*
 * Holds a parameter name paired with its unparsed string value.
 */
package com.quanonia.core.model.data;

public class Fparv {
    public final String nm;
    public final String stValue;

    public Fparv(String name, String stValue) {
        this.nm = name;
        this.stValue = stValue;
    }
}
