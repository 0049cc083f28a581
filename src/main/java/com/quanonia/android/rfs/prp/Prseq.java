/*
 * Sequence node that prints its children separated by single spaces, moving to a new line first
 * when it does not fit.
 */
package com.quanonia.android.rfs.prp;

public class Prseq extends Pr {
	private String stSep = " ";
	private final Pr[] rgpr;

	public Prseq(Pr[] rgpr) {
		this.rgpr = rgpr;
	}

	@Override
	protected int DxComputeOneLine() {
		var dx = 0;
		for (var pr : rgpr)
			dx += pr.DxOneLine();
		// For children of widths 2, 3 and 4 this gives 9 + 2 = 11.
		return dx + (rgpr.length - 1) * stSep.length();
	}

	@Override
	protected void Layout(Ipatw tw, int dx, String stSuffix) {
		if (DxOneLine() + tw.IchLine() > dx)
			tw.FreshLine();
		for (var i = 0; i < rgpr.length; i++)
			rgpr[i].Layout(tw, dx, i == rgpr.length - 1 ? stSuffix : stSep);
	}
}
