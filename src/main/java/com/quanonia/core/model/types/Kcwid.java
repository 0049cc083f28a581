/*
 * The width kinds that Cwid.cwidFromStcwid matches by name against the leading word: fix,
 * remaining, example and max, with ids 0 to 3. Each one maps to one Cwid subclass.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kcwid extends com.quanonia.core.tools.Enum {

	public final static Kcwid FXWC = com.quanonia.core.tools.Enum.createValue(
			0, "fix", Kcwid.class);
	public final static Kcwid RRWC = com.quanonia.core.tools.Enum.createValue(
			1, "remaining", Kcwid.class);
	public final static Kcwid EXWC = com.quanonia.core.tools.Enum.createValue(
			2, "example", Kcwid.class);
	public final static Kcwid MXWC = com.quanonia.core.tools.Enum.createValue(
			3, "max", Kcwid.class);
}
