/*
 * Immutable pair holding a value object and an accompanying string.
 */
package com.quanonia.core.model.values;

public class Fopl {
    public final Object qux;
    public final String ust;

    public Fopl(Object qux, String ust) {
        this.qux = qux;
        this.ust = ust;
    }
}
