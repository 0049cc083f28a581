/*
 * Base of a small pretty-printer whose trees of literals, sequences and lists are laid out to fit
 * a target width. Each node reports its one-line width, and Layout compares that width plus the
 * writer's current column against the limit to choose between inline and broken output.
 */
package com.quanonia.android.rfs.prp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

public abstract class Pr {
	private Integer dxI;

	public static Pr Seq(Pr... rgpr) {
		return new Prseq(rgpr);
	}

	/**
	 * Labelled("x", a, b) lays out as "x: " then a, ", ", b, with an empty closing.
	 */
	public static Pr Labelled(String st, Pr... rgpr) {
		return List(st + ": ", ", ", "", rgpr);
	}

	public static Prlist List(Collection<Pr> coll) {
		return List(coll.toArray(new Pr[]{}));
	}

	public static Prlist List(Pr... rgpr) {
		return new Prlist(rgpr);
	}

	/**
	 * The second and third arguments reach Prlist's constructor in the order separator, then
	 * closing.
	 */
	public static Prlist List(String stOpening, String stClosing, String stSep, Pr... rgpr) {
		return new Prlist(stOpening, stSep, stClosing, rgpr);
	}

	public static Pr ListNoBraceAndSep(Pr... rgpr) {
		return new Prlist("", "", " ", rgpr);
	}

	public static Pr Lit(String st) {
		return new Prlit(st);
	}

	public String ToString(int dx) {
		var tw = new StringWriter();
		Layout(new Ipatw(new PrintWriter(tw)), dx, "");
		return tw.toString();
	}

	public int DxOneLine() {
		// Computed on first use and reused, so later changes to a node's contents are not
		// reflected in its width.
		if (dxI == null)
			dxI = DxComputeOneLine();
		return dxI;
	}

	protected abstract int DxComputeOneLine();

	protected abstract void Layout(Ipatw tw, int dx, String stSuffix);
}
