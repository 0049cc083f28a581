/*
 * Literal text node; tabs become four spaces, and text containing a newline is printed line by
 * line.
 */
package com.quanonia.android.rfs.prp;

public class Prlit extends Pr {
	public final String st;

	public Prlit(String st) {
		this.st = st.replace("\t", "    ");
	}

	@Override
	protected int DxComputeOneLine() {
		// A multi-line literal reports a huge width so it never fits inline, forcing any enclosing
		// list to break.
		return st.contains("\n") ? 1000000 : st.length();
	}

	@Override
	protected void Layout(Ipatw tw, int dx, String stSuffix) {
		if (DxOneLine() + tw.IchLine() > dx)
			tw.FreshLine();
		// String.split drops trailing empty pieces, so a literal ending in "\n" does not print
		// that final newline.
		var ast = st.split("\n");
		for (int i = 0; i < ast.length; i++) {
			if (i < ast.length - 1)
				tw.WriteLine(ast[i]);
			else
				tw.Write(ast[i]);
		}
		tw.Write(stSuffix);
	}
}
