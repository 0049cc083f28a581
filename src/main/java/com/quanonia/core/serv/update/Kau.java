package com.quanonia.core.serv.update;

import com.quanonia.core.tools.Enum;

/**
 * How strongly an update package is pressed on the user: LIGHT never forces the install, STRONG
 * forces it after the package's timeout, FORCE forces it at once. The ids are stored in the
 * Updpac table.
 */
public class Kau extends Enum {
	public static final Kau LIGHT = createValue(1, "Light", Kau.class);
	public static final Kau STRONG = createValue(2, "Strong", Kau.class);
	public static final Kau FORCE = createValue(3, "Force", Kau.class);
}
