/*
 * Database error carrying a message, an optional cause and a public errorCode, which every
 * constructor leaves at 0.
 */
package com.quanonia.core.dal;

import com.quanonia.core.tools.Er;

public class Erdb extends Er {
    /**
     * SQLite error code for a constraint violation.
     */
    public static final int ER_SQLITE_CONSTRAINT = 19;
    public int errorCode;

    public Erdb() {
    }

    public Erdb(String st, Throwable tr) {
        super(st, tr);
    }

    public Erdb(String st) {
        super(st);
    }

    public Erdb(String stPfx, String stDetl, Throwable tr) {
        // Prefix and detail are joined with ": ".
        super(stPfx + ": " + stDetl, tr);
    }

    public Erdb(String stPfx, String stDetl) {
        this(stPfx, stDetl, null);
    }
}
