/*
 * Defines three Kbito values, sync, utl and ui, numbered 0 to 2, built by createValue from the
 * Enum helper.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.core.tools.Enum;

/**
 * Kbito
 *
 *
 */
public class Kbito extends Enum {
	public static final Kbito SYNC = createValue(Kbito.SYNC_VALUE, "sync", Kbito.class);
	public static final Kbito UTL = createValue(Kbito.UTL_VALUE, "utl", Kbito.class);
	public static final Kbito UI = createValue(Kbito.UI_VALUE, "ui", Kbito.class);

	/**
	 * These are compile-time constants, so the instances above already see their final numbers
	 * though declared earlier.
	 */
	public static final int SYNC_VALUE = 0;
	public static final int UTL_VALUE = 1;
	public static final int UI_VALUE = 2;
}
