/*
 * Enumerates how a validation error is shown, each constant pairing a numeric code with a name.
 * BOTH answers true to both fText and fVisual, while TEXT and VISUAL each answer true to only one
 * of them.
 */
package com.quanonia.core.validation;

import com.quanonia.core.tools.events.AssertNotInDb;

/**
 * Indicates whether the error must be displayed visually or in text or in both ways.
 */
@AssertNotInDb
public class Kerrind extends com.quanonia.core.tools.Enum {

    public static final int VISUAL_VALUE = 1;
    public static final int BOTH_VALUE = 2;
    public static final int TEXT_VALUE = 3;

    public static final Kerrind VISUAL = createValue(VISUAL_VALUE, "Visual", Kerrind.class);

    public static final Kerrind BOTH = createValue(BOTH_VALUE, "Both", Kerrind.class);

    public static final Kerrind TEXT = createValue(TEXT_VALUE, "Text", Kerrind.class);

    public boolean fText() {
        return this == TEXT || this == BOTH;
    }

    public boolean fVisual() {
        return this == VISUAL || this == BOTH;
    }

}
