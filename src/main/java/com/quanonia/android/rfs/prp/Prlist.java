/*
 * List node with opening, separator and closing text. When its one-line width fits from the
 * current column it prints inline; otherwise it prints one child per line, indented one level,
 * with the closing text on its own line at the outer level.
 */
package com.quanonia.android.rfs.prp;

import com.quanonia.core.tools.U;

public class Prlist extends Pr {

	public String StOpening = "{";
	public String StClosing = "}";
	public String StSep = ", ";
	private Pr[] rgpr;

	public Prlist(String StOpening, String stClosing, String stSep, Pr...  rgpr) {
		this.StOpening = StOpening;
		this.StClosing = stClosing;
		this.StSep = stSep;
		this.rgpr = rgpr;
	}

	public Prlist(Pr...  rgpr) {
		this.rgpr = rgpr;
	}

	@Override
	protected int DxComputeOneLine() {
		var dx = 0;
		for (var pr : rgpr)
			dx += pr.DxOneLine();
		// Children's widths plus one separator between each pair; for {"a", "bc"} with defaults
		// this is 1 + 3 + 2 + 1 = 7.
		return StOpening.length() + dx + (rgpr.length - 1) * StSep.length() + StClosing.length();
	}

	@Override
	protected void Layout(Ipatw tw, int dx, String stSuffix) {
		if (DxOneLine() + tw.IchLine() > dx) {
			tw.Write(U.trimEnd(StOpening));
			tw.WriteLine();
			tw.Indent();
			// When the closing text is blank after trimming, no closing line is written and the
			// last child carries the outer suffix instead.
			var fClosingOneLine = !"".equals(U.trimStart(this.StClosing));
			var stSuffixSub = fClosingOneLine ? "" : stSuffix;
			for (var i = 0; i < rgpr.length; i++)
				rgpr[i].Layout(tw, dx, i == rgpr.length - 1 ? stSuffixSub : StSep + "\n");
			tw.Unindent();
			if (fClosingOneLine) {
				tw.FreshLine();
				tw.Write(U.trimStart(this.StClosing));
				tw.Write(stSuffix);
			}
		} else {
			tw.Write(StOpening);
			for (var i = 0; i < rgpr.length; i++)
				rgpr[i].Layout(tw, dx, i == rgpr.length - 1 ? "" : StSep);
			tw.Write(StClosing);
			tw.Write(stSuffix);
		}
	}
}
