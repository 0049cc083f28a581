/*
 * Enumerates close_panel as 1 and discard_form as 2; the names repeat Kcb's, but close_panel's
 * number differs, 1 here against 3 in Kcb.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.Enum;
import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kpb extends Enum {
    public static final int DISCARD_FORM_VALUE = 2;
    public static final int CLOSE_PANEL_VALUE = 1;
    public static final Kpb CLOSE_PANEL = Enum.createValue(CLOSE_PANEL_VALUE, "close_panel", Kpb.class);
    public static final Kpb DISCARD_FORM = Enum.createValue(DISCARD_FORM_VALUE, "discard_form", Kpb.class);
}
