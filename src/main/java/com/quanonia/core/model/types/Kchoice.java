/*
 * Five ways to present a choice, with ids 0 to 4. The names "select" and "switch" differ from the
 * constant names SIMPLE_SELECT and SIMPLE_SWITCH, which matters when a value is looked up by name.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kchoice extends com.quanonia.core.tools.Enum {
	
	public static final Kchoice DROPDOWN = createValue(0, "dropdown", Kchoice.class);
	public static final Kchoice SIMPLE_SELECT = createValue(1, "select", Kchoice.class);
	public static final Kchoice SIMPLE_SWITCH = createValue(2, "switch", Kchoice.class);
	public static final Kchoice BUTTON = createValue(3, "button", Kchoice.class);
	public static final Kchoice AUTOCOMPLETE = createValue(4, "autocomplete", Kchoice.class);
	
}
