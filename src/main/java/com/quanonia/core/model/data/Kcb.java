/*
 * Enumerates three values, submit_form, discard_form and close_panel, numbered 1 to 3 through
 * Enum.createValue; the int constants carry the same numbers for places where a plain int is
 * needed, such as a switch.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.Enum;
import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kcb extends Enum {
	public static final int DISCARD_FORM_VALUE = 2;
	public static final int CLOSE_PANEL_VALUE = 3;
	public static final int SUBMIT_FORM_VALUE = 1;
	public static final Kcb SUBMIT_FORM = Enum.createValue(SUBMIT_FORM_VALUE, "submit_form", Kcb.class);
	public static final Kcb DISCARD_FORM = Enum.createValue(DISCARD_FORM_VALUE, "discard_form", Kcb.class);
	public static final Kcb CLOSE_PANEL = Enum.createValue(CLOSE_PANEL_VALUE, "close_panel", Kcb.class);
}
