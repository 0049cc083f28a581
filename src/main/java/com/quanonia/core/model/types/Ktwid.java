/*
 * The two Twid kinds: fix with id 0, which Fxtwid uses, and sum with id 1, which Sumctwid uses.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Ktwid extends com.quanonia.core.tools.Enum {

	public final static Ktwid FXWT = com.quanonia.core.tools.Enum.createValue(
			0, "fix", Ktwid.class);
	public final static Ktwid SUMC = com.quanonia.core.tools.Enum.createValue(
			1, "sum", Ktwid.class);
}
