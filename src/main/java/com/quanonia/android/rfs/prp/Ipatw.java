/*
 * Writes characters to a PrintWriter while tracking the current column and the number of newlines
 * written. Indentation is four spaces per Indent level and is written lazily, just before the
 * first non-newline character of a line, so Indent and Unindent take effect on the next line that
 * gets text.
 */
package com.quanonia.android.rfs.prp;

import java.io.PrintWriter;

// TextWriter which tracks indenting and position.
public class Ipatw {
	private final PrintWriter tw;
	private int cIndent;
	public int ILine;
	private int ichLineI;
	private boolean fIndentPrinted;
	private boolean fFirstCharPrinted;

	public int IchLine() {
		// Asking for the column forces any pending indent out first, so at level 2 this writes 8
		// spaces and returns 8.
		if (!fIndentPrinted)
			WriteTabs();
		return ichLineI;
	}

	public Ipatw(PrintWriter tw) {
		this.tw = tw;
	}

	public void Indent() {
		cIndent += 1;
	}

	public void Unindent() {
		cIndent -= 1;
	}

	public void Write(char ch) {
		if (!fIndentPrinted) {
			if (ch != '\r' && ch != '\n')
				WriteTabs();
		}
		tw.write(ch);
		// Both '\r' and '\n' reset the column and re-arm the indent, but only '\n' advances ILine.
		if (ch == '\r' || ch == '\n') {
			ichLineI = 0;
			fIndentPrinted = false;
			fFirstCharPrinted = false;
		} else {
			fFirstCharPrinted = true;
			ichLineI += 1;            // all chars count as 1
		}
		if (ch == '\n')
			ILine += 1;
	}

	private void WriteTabs() {
		tw.write(new String(new char[cIndent * 4]).replace('\0', ' '));
		ichLineI = cIndent * 4;
		fIndentPrinted = true;
	}

	public void FreshLine() {
		if (fFirstCharPrinted)
			WriteLine();
	}

	public void Write(String st) {
		for (char ch : st.toCharArray())
			Write(ch);
	}

	public void WriteLine(String st) {
		Write(st);
		WriteLine();
	}

	public void WriteLine() {
		Write("\n");
	}
}
