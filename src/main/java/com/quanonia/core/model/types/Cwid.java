/*
 * Parses width text into one of four Cwid subclasses, chosen by a leading kind word: fix,
 * remaining, example or max. cwidFromStcwid reads the first word and tries it as a Kcwid name. It
 * then hands the same StringParser, now past that word, to a helper that parses the rest. If the
 * word is not a kind, the parser is rewound and the whole text is read as a fixed width, so "120
 * dp" and "fix 120 dp" give the same result. Malformed numbers or units raise Widpex.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.CharacterTool;
import com.quanonia.core.tools.StringParser;
import com.quanonia.core.tools.StringTool;

public abstract class Cwid {

	Kcwid kcwid;
	
	public Cwid(Kcwid kwcArg) {
		kcwid = kwcArg;
	}

	public Kcwid kcwidGet() {
		return kcwid;
	}

	public static Cwid cwidFromStcwid(String stcwid) throws Widpex {
		Cwid cwid = null;
		// Null or empty text returns null rather than throwing.
		if (StringTool.isNullOrEmpty(stcwid))
			return cwid;
		StringParser sp = new StringParser(stcwid);
		String stWidthTypeCandidate = sp.readUpToAnyCharOf(CharacterTool.WHITESPACE).trim();
		Kcwid kcwidCandidate = com.quanonia.core.tools.Enum.oenumTryParseByNameType(
				stWidthTypeCandidate, Kcwid.class);
		if (kcwidCandidate == null) {
			// Rewinding makes the first word be read again as the start of a fixed width.
			sp.reset();
		}
		sp.skipWhitespace();
		if (kcwidCandidate == null || kcwidCandidate.equals(Kcwid.FXWC)) {
			cwid = fxcwidFromStringparserRest(sp);
		} else if (kcwidCandidate.equals(Kcwid.RRWC)) {
			cwid = rrcwidFromStringparserRest(sp);
		} else if (kcwidCandidate.equals(Kcwid.EXWC)) {
			cwid = excwidFromStringparserRest(sp);
		} else if (kcwidCandidate.equals(Kcwid.MXWC)) {
			// max takes no further text, and anything after the word is ignored.
			cwid = new Mxcwid();
		}
		return cwid;
	}

	private static Cwid excwidFromStringparserRest(StringParser sp)
			throws Widpex {
		int cExampleCandidate;
		String stcCandidate = sp.readUpToAnyCharOf("").trim();
		if (StringTool.isNullOrEmpty(stcCandidate)) {
			// "example" alone gives one example, and "example 3" gives three.
			cExampleCandidate = Excwid.NUM_EXAMPLE_DEFAULT;
		} else {
			try {
				cExampleCandidate = Integer.parseInt(stcCandidate);
			} catch (NumberFormatException nfEx) {
				throw new Widpex("Example number cannot be parsed: "
						+ stcCandidate);
			}
		}
		return new Excwid(cExampleCandidate);
	}

	private static Cwid rrcwidFromStringparserRest(StringParser sp)
			throws Widpex {
		double nwWeightCandidate;
		String stcWeightch = sp.readUpToAnyCharOf("").trim();
		try {
			// Text after "remaining" is required, because parseDouble of an empty string throws
			// and becomes a Widpex.
			nwWeightCandidate = Double.parseDouble(stcWeightch);
		} catch (NumberFormatException nfEx) {
			throw new Widpex(
					"Remaining weight number cannot be parsed: "
							+ stcWeightch);
		}
		return new Rrcwid(nwWeightCandidate);
	}

	private static Fxcwid fxcwidFromStringparserRest(StringParser sp)
			throws Widpex {
		double nwWidthCandidate;
		Kwunit kwunitCandidate;
		// The number is everything before the first letter, so "1.5em" gives 1.5 with unit "em".
		String stcWidthch = sp.readUpToAnyCharOf(CharacterTool.LETTERS)
				.trim();
		try {
			nwWidthCandidate = Double.parseDouble(stcWidthch);
		} catch (NumberFormatException nfEx) {
			throw new Widpex("Width number cannot be parsed: " + stcWidthch);
		}
		sp.skipWhitespace();
		String stcWidthUnit = sp.readUpToAnyCharOf("").trim();
		if (StringTool.isNullOrEmpty(stcWidthUnit)) {
			// With no unit, the width is taken as px.
			kwunitCandidate = Kwunit.px;
		} else {
			try {
				// Enum.valueOf is case-sensitive, so "DP" is rejected with a Widpex.
				kwunitCandidate = Kwunit.valueOf(stcWidthUnit);
			} catch (IllegalArgumentException eEx) {
				throw new Widpex("Width unit cannot be parsed: " + stcWidthUnit);
			}
		}
		return new Fxcwid(nwWidthCandidate, kwunitCandidate);
	}
}
