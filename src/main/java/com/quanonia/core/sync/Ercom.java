/*
 * Er that carries a message and, through the second constructor, the cause underneath it.
 */
package com.quanonia.core.sync;

import com.quanonia.core.tools.Er;

/**
 * Malformed sync data.
 */
public class Ercom extends Er {
    public Ercom(String message) {
        super(message);
    }

    public Ercom(String message, Throwable cause) {
        super(message, cause);
    }
}
