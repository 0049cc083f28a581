/*
 * Enumerates five values named in upper case, ALWAYS 1, DEFAULT 2, NODRAFT 3, NEVER 4 and NOBUTTON
 * 5, each built by Enum.createValue from its matching int constant.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.Enum;
import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Ksubmit extends Enum {
    /**
     * The int constants are listed out of numeric order; each of 1 to 5 is used once, so each
     * number maps to one value.
     */
    public static final int DEFAULT_VALUE = 2;
    public static final int NODRAFT_VALUE = 3;
    public static final int ALWAYS_VALUE = 1;
    public static final int NOBUTTON_VALUE = 5;
    public static final int NEVER_VALUE = 4;

    public static final Ksubmit ALWAYS = Enum.createValue(ALWAYS_VALUE, "ALWAYS", Ksubmit.class);
    public static final Ksubmit DEFAULT = Enum.createValue(DEFAULT_VALUE, "DEFAULT", Ksubmit.class);
    public static final Ksubmit NODRAFT = Enum.createValue(NODRAFT_VALUE, "NODRAFT", Ksubmit.class);
    public static final Ksubmit NEVER = Enum.createValue(NEVER_VALUE, "NEVER", Ksubmit.class);
    public static final Ksubmit NOBUTTON = Enum.createValue(NOBUTTON_VALUE, "NOBUTTON", Ksubmit.class);
}
