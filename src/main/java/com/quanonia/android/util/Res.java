/*
 * Holds either a success value or a RuntimeException; each factory sets one field and leaves the
 * other null.
 */
package com.quanonia.android.util;

public class Res<Tout> {
	private Res(Tout toutOk, RuntimeException er) {
		this.toutOk = toutOk;
		this.er = er;
	}
	public final Tout toutOk;
	public final RuntimeException er;
	public static<Tout> Res<Tout> ok(Tout tout) {
		return new Res<Tout>(tout, null);
	}
	public static<Tout> Res<Tout> er(RuntimeException er) {
		return new Res<Tout>(null, er);
	}
}
