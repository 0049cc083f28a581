/*
 * A fixed pairing of a slot name and its value, as listed by Scpv's enumeration methods.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;

public class Slotv {
	public final String slot	/*ro*/;
	public final Rv rv	/*ro*/;

	public Slotv(String slot, Rv rv) {
		this.slot = slot;
		this.rv = rv;
	}
}
