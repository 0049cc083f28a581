/*
 * Enumeration of property traits in which each named value after NONE occupies its own bit.
 * Pldscman tests a descriptor's flags against one of these bits by masking with and.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Flgpl extends com.quanonia.core.tools.Enum {
    public static final Flgpl NONE = createValue(0x0, "None", Flgpl.class);
    public static final Flgpl Meta = createValue(0x1, "Meta", Flgpl.class);
    public static final Flgpl Result = createValue(0x2, "Result", Flgpl.class);
    public static final Flgpl DataProviderOutput = createValue(0x4, "DataProviderOutput", Flgpl.class);
    public static final Flgpl CompatibleKey = createValue(0x8, "CompatibleKey", Flgpl.class);
    public static final Flgpl CompatibleValue = createValue(0x10, "CompatibleValue", Flgpl.class);
    public static final Flgpl Sysp = createValue(0x20, "Sysp", Flgpl.class);
    public static final Flgpl Col = createValue(0x40, "Col", Flgpl.class);

    /**
     * True when masking this value with flgpl leaves exactly flgpl, meaning every bit of flgpl is
     * set here; for example, flags 0x3 tested against Meta (0x1) mask to 0x1, giving true.
     */
    public boolean fFlgplSet(Flgpl flgpl) {
        return and(new Flgpl[]{this, flgpl}) == flgpl;
    }
}
