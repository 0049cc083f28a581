/*
 * Parses width text into a Twid made of an optional leading kind name, then, for fixed widths, a
 * number and an optional unit. twidFromSttwid tries the first whitespace-delimited token as a
 * Ktwid name and rewinds the parser when it is not one, so bare text such as "12 px" is read as a
 * fixed width. SUMC yields a Sumctwid, and any other recognised kind yields null.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.CharacterTool;
import com.quanonia.core.tools.StringParser;
import com.quanonia.core.tools.StringTool;

public abstract class Twid
{
	Ktwid ktwid;
	
	public Twid(Ktwid ktwid)
	{ this.ktwid = ktwid; }
	
	public Ktwid ktwidGet()
	{ return ktwid; }
	
	public void setKtwid(Ktwid ktwid)
	{ this.ktwid = ktwid; }
	
	public static Twid twidFromSttwid (String sttwid) throws Widpex {
		if (StringTool.isNullOrEmpty(sttwid))
			return null;
		
		StringParser stp = new StringParser(sttwid);
		Ktwid ktwid = com.quanonia.core.tools.Enum.oenumTryParseByNameType(
				stp.readUpToAnyCharOf(CharacterTool.WHITESPACE).trim(), Ktwid.class);
		if (ktwid == null)
			stp.reset();
		
		stp.skipWhitespace();
		
		if (ktwid == null || ktwid.equals(Ktwid.FXWT))
			return fxtwidFromStringparserRest (stp);
		else if (ktwid.equals(Ktwid.SUMC))
			return new Sumctwid();
		else
			return null;
	}
	
	private static Fxtwid fxtwidFromStringparserRest (StringParser stp) throws Widpex {
		// The number runs up to the first letter, so "12.5px" gives 12.5 with unit px, while "12"
		// alone falls back to px.
		String stInt = stp.readUpToAnyCharOf(CharacterTool.LETTERS).trim();
		double x;
		try { x = Double.parseDouble(stInt); }
		catch (NumberFormatException nfe) { throw new Widpex("Width number cannot be parsed"); }
		stp.skipWhitespace();
		Kwunit lu;
		String sLu = stp.readUpToAnyCharOf("").trim();
		if (StringTool.isNullOrEmpty(sLu))
			lu = Kwunit.px;
		else {
			try { lu = Kwunit.valueOf(sLu); }
			catch (IllegalArgumentException e) { throw new Widpex("Width unit cannot be parsed: " + sLu); }
		}
		return new Fxtwid(x, lu);
	}
}
