/*
 * Enumerates always, never and ifchanged as values 1, 2 and 3 via Enum.createValue, with no int
 * constants alongside them.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.Enum;
import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kconfirm extends Enum {
	public static final Kconfirm ALWAYS = Enum.createValue(1, "always", Kconfirm.class);
	public static final Kconfirm NEVER = Enum.createValue(2, "never", Kconfirm.class);
	public static final Kconfirm IF_CHANGED = Enum.createValue(3, "ifchanged", Kconfirm.class);
}
