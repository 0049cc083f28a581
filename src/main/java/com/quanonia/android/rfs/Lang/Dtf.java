/*
 * Holds a date format as an ordered array of parts and converts it to and from text. Formats are
 * built directly from parts, parsed by a single shared static parser, or picked from a fixed table
 * of pattern strings by dtfParseFromLegacyMetadata, which falls back to the parser for anything
 * else. tsto renders the parts back into the parenthesised "(dtf ...)" text form by asking each
 * part for its own unparsed text.
 */
package com.quanonia.android.rfs.Lang;

public class Dtf
{
	/**
	 * Stored exactly as passed; the constructor keeps the caller's array rather than a copy.
	 */
	public final Dtfp[] rgdtfp;

	//
	// ctor

	public Dtf(Dtfp... rgdtfp)
	{
		this.rgdtfp = rgdtfp;
	}

	//
	// parts from string

	static Dtfprsr dtfprsr = new Dtfprsr();

	/**
	 * Every call goes through the one static parser instance created with the class.
	 */
	public static Dtf parse(String string)
	{
		return dtfprsr.parse(string);
	}

	public String tsto()
	{
		StringBuilder sb = new StringBuilder();

		for (Dtfp part : rgdtfp)
		{
			// An empty builder marks the first part, so "(dtf " is written once and each later
			// part gets a leading space; Year4, "-", Month2 gives (dtf yyyy "-" MM). With no parts
			// at all the result is just ")".
			if (sb.length() == 0)
				sb.append("(dtf ");
			else
				sb.append(" ");

			sb.append(part.StUnparse());
		}

		sb.append(")");

		return sb.toString();
	}

	public static Dtf dtfParseFromLegacyMetadata(String s)
	{
		String sFormat;
		Dtf dtf;

		sFormat = s;

		// Matching is exact and case-sensitive against a fixed set of numeric patterns, each
		// becoming two-digit day/month, four-digit year and optional hour:minute parts with
		// literal separators. Any other string, including one that differs only in spacing, goes
		// to parse.
		if ("dd-MM-yyyy".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Day2,
					Dtfp.FromString("-"),
					Dtfp.Month2,
					Dtfp.FromString("-"),
					Dtfp.Year4
			);
		}
		else if ("MM-dd-yyyy".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Month2,
					Dtfp.FromString("-"),
					Dtfp.Day2,
					Dtfp.FromString("-"),
					Dtfp.Year4
			);
		}
		else if ("MM/dd/yyyy".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Month2,
					Dtfp.FromString("/"),
					Dtfp.Day2,
					Dtfp.FromString("/"),
					Dtfp.Year4
			);
		}
		else if ("yyyy-MM-dd".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Year4,
					Dtfp.FromString("-"),
					Dtfp.Month2,
					Dtfp.FromString("-"),
					Dtfp.Day2
			);
		}
		else if ("yyyy.MM.dd".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Year4,
					Dtfp.FromString("."),
					Dtfp.Month2,
					Dtfp.FromString("."),
					Dtfp.Day2
			);
		}
		else if ("yyyy.MM.dd HH:mm".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Year4,
					Dtfp.FromString("."),
					Dtfp.Month2,
					Dtfp.FromString("."),
					Dtfp.Day2,
					Dtfp.FromString(" "),
					Dtfp.Hour2,
					Dtfp.FromString(":"),
					Dtfp.Min2
			);
		}
		else if ("HH:mm".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Hour2,
					Dtfp.FromString(":"),
					Dtfp.Min2
			);
		}
		else if ("yyyy-MM-dd HH:mm".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Year4,
					Dtfp.FromString("-"),
					Dtfp.Month2,
					Dtfp.FromString("-"),
					Dtfp.Day2,
					Dtfp.FromString(" "),
					Dtfp.Hour2,
					Dtfp.FromString(":"),
					Dtfp.Min2
			);
		}
		else if ("dd.MM.yyyy".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Day2,
					Dtfp.FromString("."),
					Dtfp.Month2,
					Dtfp.FromString("."),
					Dtfp.Year4
			);
		}
		else if ("dd.MM.yyyy HH:mm".equals(sFormat))
		{
			dtf = new Dtf(
					Dtfp.Day2,
					Dtfp.FromString("."),
					Dtfp.Month2,
					Dtfp.FromString("."),
					Dtfp.Year4,
					Dtfp.FromString(" "),
					Dtfp.Hour2,
					Dtfp.FromString(":"),
					Dtfp.Min2
			);
		}
		else
			dtf = Dtf.parse(sFormat);

		return dtf;
	}
}
