/*
 * Immutable holder of one string, which toString returns unchanged.
 */
package com.quanonia.core.dal;

public class Sqcp {
    public final String sqc;

    public Sqcp(String sqc) {
        this.sqc = sqc;
    }

    @Override
    public String toString() {
        return sqc;
    }
}
