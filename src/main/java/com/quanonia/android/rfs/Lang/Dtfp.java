/*
 * Describes one piece of a date format: a kind from Kdtfp, plus literal text when the kind is
 * String. There is one shared constant for each non-literal kind, FromKdtfp maps a kind back to
 * that constant, and FromString creates literal parts. StUnparse gives the text that Dtf.tsto
 * writes out. StGetFormatString gives a pattern in the letter style of java.text.SimpleDateFormat,
 * for example EEE for an abbreviated weekday. The PzoElement annotations name the type and both
 * fields, and the class implements Ipzo.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.Ipzo;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("dtfp")
public class Dtfp implements Ipzo
{
	/**
	 * Selects the branch in every switch below; switching on a null kind throws
	 * NullPointerException.
	 */
	@PzoElement("Kdtfp")
	public Kdtfp kdtfp;

	/**
	 * Read only for the String kind; the shared constants leave it null.
	 */
	@PzoElement("Stdtfp")
	public String stdtfp;

	//
	// factory methods

	public static final Dtfp Year4 = new Dtfp(Kdtfp.Year4);
	/**
	 * These constants are shared by every format that uses them and are returned by FromKdtfp, so
	 * writing to their public fields changes every such format.
	 */
	public static final Dtfp Year2 = new Dtfp(Kdtfp.Year2);
	public static final Dtfp Month2 = new Dtfp(Kdtfp.Month2);
	public static final Dtfp Month1 = new Dtfp(Kdtfp.Month1);
	public static final Dtfp Day2 = new Dtfp(Kdtfp.Day2);
	public static final Dtfp Day1 = new Dtfp(Kdtfp.Day1);

	public static final Dtfp Hour2 = new Dtfp(Kdtfp.Hour2);
	public static final Dtfp Hour1 = new Dtfp(Kdtfp.Hour1);
	public static final Dtfp Min2 = new Dtfp(Kdtfp.Min2);
	public static final Dtfp Min1 = new Dtfp(Kdtfp.Min1);
	public static final Dtfp Sec2 = new Dtfp(Kdtfp.Sec2);
	public static final Dtfp Sec1 = new Dtfp(Kdtfp.Sec1);
	public static final Dtfp Millisec = new Dtfp(Kdtfp.Millisec);
	public static final Dtfp Offset = new Dtfp(Kdtfp.Offset);

	public static final Dtfp Hour12_1 = new Dtfp(Kdtfp.Hour12_1);
	public static final Dtfp Hour12_2 = new Dtfp(Kdtfp.Hour12_2);
	public static final Dtfp Ampm = new Dtfp(Kdtfp.Ampm);
	
	public static final Dtfp MonthnAbbrev = new Dtfp(Kdtfp.MonthnAbbrev);
	public static final Dtfp MonthnFull = new Dtfp(Kdtfp.MonthnFull);
	public static final Dtfp DoWAbbrev = new Dtfp(Kdtfp.DoWAbbrev);
	public static final Dtfp DoWFull = new Dtfp(Kdtfp.DoWFull);

	/**
	 * Returns a new part on each call; the text is used as is.
	 */
	public static Dtfp FromString(String s)
	{
		return new Dtfp(Kdtfp.String, s);
	}

	/**
	 * Leaves both fields null, so kdtfp must be set before either rendering method is called.
	 */
	public Dtfp()
	{
	}

	private Dtfp(Kdtfp kdtfp)
	{
		this.kdtfp = kdtfp;
	}

	private Dtfp(Kdtfp kdtfp, String stdtfp)
	{
		this.kdtfp = kdtfp;
		this.stdtfp = stdtfp;
	}

	//
	// from parse

	public String StUnparse()
	{
		// This notation differs from StGetFormatString for several kinds: Millisec is S, not SSS;
		// Offset is o, not zzz; Ampm is tt, not aaa; and weekdays are ddd/dddd, not EEE/EEEE.
		switch (kdtfp)
		{
			case Year4: return "yyyy";
			case Year2: return "yy";

			case Month1: return "M";
			case Month2: return "MM";

			case Day1: return "d";
			case Day2: return "dd";

			case Hour1: return "H";
			case Hour2: return "HH";

			case Min1: return "m";
			case Min2: return "mm";

			case Sec1: return "s";
			case Sec2: return "ss";

			case Millisec: return "S";

			case Offset: return "o";

			case Hour12_1: return "h";

			case Hour12_2: return "hh";

			case Ampm: return "tt";

			case MonthnAbbrev: return "MMM";
			case MonthnFull: return "MMMM";

			case DoWFull: return "dddd";
			case DoWAbbrev: return "ddd";
			
			// Wraps the text in double quotes and puts a backslash before each embedded quote, so
			// a"b becomes "a\"b".
			case String: return "\"" + stdtfp.replace("\"", "\\\"") + "\"";

			// Reached for any kind that has no case above.
			default: throw new IllegalArgumentException();
		}
	}

	public String StGetFormatString()
	{
		switch (kdtfp)
		{
			case Year4: return "yyyy";
			case Year2: return "yy";

			case Month1: return "M";
			case Month2: return "MM";

			case Day1: return "d";
			case Day2: return "dd";

			case Hour1: return "H";
			case Hour2: return "HH";

			case Min1: return "m";
			case Min2: return "mm";

			case Sec1: return "s";
			case Sec2: return "ss";

			// Uses SimpleDateFormat-style letters: three S for milliseconds, zzz for the zone, aaa
			// for am/pm and E for the weekday.
			case Millisec: return "SSS";

			case Offset: return "zzz";

			case Hour12_1: return "h";
			case Hour12_2: return "hh";
			case Ampm: return "aaa";

			case MonthnAbbrev: return "MMM";
			case MonthnFull: return "MMMM";

			case DoWFull: return "EEEE";
			case DoWAbbrev: return "EEE";

			case String:
			{
				// escape every character so it is taken literally
				StringBuilder sb = new StringBuilder();
				// Every character, letter or not, gets its own leading backslash; for example ". "
				// becomes "\.\ ".
				for (char ch : stdtfp.toCharArray())
				{
					sb.append("\\");
					sb.append(ch);
				}
				return sb.toString();
			}

			default: throw new IllegalArgumentException();
		}
	}
	
	
	/**
	 * Returns the shared constant for a kind. The String kind is not handled and throws
	 * IllegalArgumentException, because a literal needs text; use FromString for it.
	 */
	public static Dtfp FromKdtfp(Kdtfp kdtfp)
	{
		switch (kdtfp)
		{
			case Year4: return Year4;
			case Year2: return Year2;

			case Month1: return Month1;
			case Month2: return Month2;

			case Day1: return Day1;
			case Day2: return Day2;

			case Hour1: return Hour1;
			case Hour2: return Hour2;

			case Min1: return Min1;
			case Min2: return Min2;

			case Sec1: return Sec1;
			case Sec2: return Sec2;

			case Millisec: return Millisec;

			case Offset: return Offset;

			case Hour12_1: return Hour12_1;

			case Hour12_2: return Hour12_2;

			case Ampm: return Ampm;

			case MonthnAbbrev: return MonthnAbbrev;
			case MonthnFull: return MonthnFull;

			case DoWFull: return DoWFull;
			case DoWAbbrev: return DoWAbbrev;

			default: throw new IllegalArgumentException();
		}
	}	
}
