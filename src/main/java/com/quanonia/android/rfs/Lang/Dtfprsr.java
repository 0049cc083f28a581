/*
 * Parses a literal of the form (dtf part ...) into a Dtf. Xer is a cursor over the input: parse
 * skips whitespace, requires the opening '(' and 'dtf', then reads parts until a ')' that may be
 * followed only by whitespace. A run of letters names a field part such as yyyy or MM; anything
 * else must be a double-quoted string literal with Java-style escapes. Syntax errors are thrown by
 * Xer.ThrowEr as ErdtfParse, with the input and the cursor position.
 */
package com.quanonia.android.rfs.Lang;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
Parse dtf literal
 */
class Dtfprsr {

	/**
	 * The cursor i indexes str; methods that accept input advance i only on success.
	 */
	static class Xer {
		String str;
		int i = 0;

		Xer(String _str)   {
			this.str = _str;
			this.i += 0;
		}

		public void skipWs() {
			while ((this.i < this.str.length()) && Character.isWhitespace(this.str.charAt(this.i)))
				this.i++;
		}

		/**
		 * There is no bounds check, so callers test fEof first.
		 */
		public char chRead() {
			char ch = this.str.charAt(this.i);
			this.i++;
			return ch;
		}

		public String ostAcceptRegexp(Pattern re) {
			Matcher matcher = re.matcher(this.str);
			String res = null;
			// find(i) may locate a match further on, so the start check keeps each match anchored
			// at the cursor.
			if (matcher.find(this.i) && (matcher.start(0) == this.i))
				res = matcher.group();

			if (res != null) {
				this.i += res.length();
			}
			return res;
		}

		public boolean accept(String s) {
			if (this.str.startsWith(s,i)) {
				this.i += s.length();
				return true;
			} else {
				return false;
			}
		}

		public void require(String s) {
			if (!this.accept(s))
				this.ThrowEr("Required: '" + s + "'");
		}

		char charAt() {
			return this.str.charAt(this.i);
		}

		boolean fEof() {
			return this.i >= this.str.length();
		}

		public void ThrowEr(String mess) {
			throw new ErdtfParse("Invalid dtfp '" + this.str + "'; " + mess + " at position " + i);
		}
	}

	/**
	 * Letter runs are greedy, so adjacent field parts need a string literal between them: yyyyMM
	 * is one unknown token, while yyyy "-" MM gives three parts.
	 */
	final Pattern patternDtfpNotString = Pattern.compile("[a-zA-Z]+");
	final Pattern patternOctalEscape = Pattern.compile("\\\\[0-3]?[0-7]?[0-7]");
	final Pattern patternUnicodeEscape = Pattern.compile("\\\\u[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]");

	Dtf parse(String str) {
		Xer scan = new Xer(str);

		scan.skipWs();
		scan.require("(");

		scan.skipWs();
		scan.require("dtf");

		List<Dtfp> rgdtfp = new ArrayList<Dtfp>();

		while (true) {
			scan.skipWs();

			// A closing parenthesis ends the loop; only trailing whitespace may follow it.
			if (scan.accept(")")) {
				scan.skipWs();
				if (!scan.fEof()) {
					scan.ThrowEr("characters after closing )");
				}
				break;
			}

			// Checked after ')' so that input which simply ends reports 'unterminated' instead of
			// reaching the string-literal path.
			if (scan.fEof()) {
				scan.ThrowEr("unterminated dtf literal");
			}

			Dtfp dtfpAdd = null;

			String oNotString = scan.ostAcceptRegexp(patternDtfpNotString);
			if (oNotString != null) { // non-string part
				// Tokens are compared whole, so 'ddd' and 'dd' never collide despite sharing
				// letters.
				if (oNotString.equals("yyyy")) {
					dtfpAdd = Dtfp.Year4;
				} else if (oNotString.equals("yy")) {
					dtfpAdd = Dtfp.Year2;
				} else if (oNotString.equals("MM")) {
					dtfpAdd = Dtfp.Month2;
				} else if (oNotString.equals("M")) {
					dtfpAdd = Dtfp.Month1;
				} else if (oNotString.equals("dd")) {
					dtfpAdd = Dtfp.Day2;
				} else if (oNotString.equals("d")) {
					dtfpAdd = Dtfp.Day1;
				} else if (oNotString.equals("HH")) {
					dtfpAdd = Dtfp.Hour2;
				} else if (oNotString.equals("H")) {
					dtfpAdd = Dtfp.Hour1;
				} else if (oNotString.equals("mm")) {
					dtfpAdd = Dtfp.Min2;
				} else if (oNotString.equals("m")) {
					dtfpAdd = Dtfp.Min1;
				} else if (oNotString.equals("ss")) {
					dtfpAdd = Dtfp.Sec2;
				} else if (oNotString.equals("s")) {
					dtfpAdd = Dtfp.Sec1;
				} else if (oNotString.equals("S")) {
					dtfpAdd = Dtfp.Millisec;
				} else if (oNotString.equals("o")) {
					dtfpAdd = Dtfp.Offset;
				} else if (oNotString.equals("tt")) {
					dtfpAdd = Dtfp.Ampm;
				} else if (oNotString.equals("h")) {
					dtfpAdd = Dtfp.Hour12_1;
				} else if (oNotString.equals("hh")) {
					dtfpAdd = Dtfp.Hour12_2;
				} else if (oNotString.equals("ddd")) {
					dtfpAdd = Dtfp.DoWAbbrev;
				} else if (oNotString.equals("dddd")) {
					dtfpAdd = Dtfp.DoWFull;
				} else if (oNotString.equals("MMM")) {
					dtfpAdd = Dtfp.MonthnAbbrev;
				} else if (oNotString.equals("MMMM")) {
					dtfpAdd = Dtfp.MonthnFull;
				} else {
					scan.ThrowEr("invalid dtfp '" + oNotString + "'");
				}
			} else {
				// Anything that does not start with a letter must open with a double quote, or
				// require throws.
				dtfpAdd = dtfpParseStringLit(scan);
			}

			rgdtfp.add(dtfpAdd);
		}

		return new Dtf(rgdtfp.toArray(new Dtfp[0]));
	}

	/**
	 * Reads from the opening quote to the first unescaped closing quote, decoding escapes, and
	 * returns a String part.
	 */
	private Dtfp dtfpParseStringLit(Xer scan) {
		scan.require("\"");
		StringBuilder sb = new StringBuilder();

		while (true) {
			if (scan.fEof()) {
				scan.ThrowEr("not terminated string literal");
			}

			if (scan.accept("\"")) {
				break;
			}

			Character ch;
			// Named escapes are tried first, then octal (backslash then 101 gives 65, 'A'), then
			// backslash-u with four hex digits; an unrecognised escape throws.
			if (scan.charAt() == '\\') {
				ch = tryParse(scan,"\\b", '\b');
				if (ch == null) ch = tryParse(scan,"\\t", '\t');
				if (ch == null) ch = tryParse(scan,"\\n", '\n');
				if (ch == null) ch = tryParse(scan,"\\f", '\f');
				if (ch == null) ch = tryParse(scan,"\\r", '\r');
				if (ch == null) ch = tryParse(scan,"\\\"", '\"');
				if (ch == null) ch = tryParse(scan,"\\'", '\'');
				if (ch == null) ch = tryParse(scan,"\\\\", '\\');

				if (ch == null) ch = ochTryParseOctalEscape(scan);
				if (ch == null) ch = ochTryParseUnicodeEscape(scan);

				if (ch == null) scan.ThrowEr("Could not parse escape sequence");
			} else {
				ch = scan.chRead();
			}

			sb.append(ch);
		}

		return Dtfp.FromString(sb.toString());
	}

	/**
	 * Returns val if st is consumed at the cursor, else null so that the next alternative can be
	 * tried.
	 */
	private <T> T tryParse(Xer scan, String st, T val) {
		if (scan.accept(st))
			return val;
		return null;
	}

	Character ochTryParseOctalEscape(Xer scan) {
		// Up to three octal digits, the first at most 3, so the value stays within 0-255; the
		// backslash is stripped before the base-8 parse.
		String oNotString = scan.ostAcceptRegexp(patternOctalEscape);
		Character ochRes = null;
		if (oNotString != null)
			ochRes = Character.valueOf((char)Integer.parseInt(oNotString.substring(1), 8));
		return  ochRes;
	}

	Character ochTryParseUnicodeEscape(Xer scan) {
		// Strips the backslash and the u, then reads the four hex digits as one UTF-16 char.
		String oNotString = scan.ostAcceptRegexp(patternUnicodeEscape);
		Character ochRes = null;
		if (oNotString != null)
			ochRes = Character.valueOf((char)Integer.parseInt(oNotString.substring(2), 16));
		return  ochRes;
	}

}
