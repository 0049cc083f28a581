/*
 * Formats and parses date-time values described by an array of Dtfp parts. Format appends the
 * parts in order: string parts as they are, the offset as Z or ±hh:mm, and other fields through a
 * UTC SimpleDateFormat. Parse turns the parts into one anchored regex with one capturing group per
 * part and matches the whole input. It feeds each group to a local Parts accumulator, then builds
 * a UTC Calendar through calCreate and a Dto that carries the parsed offset in minutes. A failure
 * to match, or to convert a matched value, surfaces as ErdtParse.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rst.ErdtParse;
import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.U;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DtfpU {

	/**
	 * Holds the regex for one capture group and the part kind its text is fed to; Parse sets kind
	 * right after creating it.
	 */
	private static class RegexPart {
		public RegexPart(String _StRegex) { this.StRegex = _StRegex; }
		public final String StRegex;
		public Kdtfp kind;
	}

	public static String Format(Dtfp[] rgdtfp, Dto dtoValue) {
		StringBuilder sb = new StringBuilder();
		for (Dtfp dtfp : rgdtfp) {
			switch(dtfp.kdtfp) {
				case String: sb.append(dtfp.stdtfp); break;
				case Offset:
					sb.append(StTimeZoneFromTimeSpan(dtoValue.ofstGet()));
					break;
				default: {
					// A new formatter is made for each part, in US locale and UTC, so the output
					// does not depend on the device's default locale or zone.
					SimpleDateFormat sdf = new SimpleDateFormat(dtfp.StGetFormatString(), Locale.US);
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					sb.append(sdf.format(dtoValue.dtlGet()));
					break;
				}
			}
		}
		return sb.toString();
	}

	public static Dto Parse(String str, Dtfp...rgdtfp) {
		// Fields start at 0001-01-01 00:00:00.000 with offset 0, so any field missing from the
		// format keeps that default.
		class Parts {
			int year = 1, month = 1,day = 1;
			int hour = 0, min = 0, sec = 0, millisec = 0;
			int offset = 0;
			Integer ohour12 = null;
			Integer oikampm = null;

			void fill(Kdtfp kind, String str) {
				U.log.info("parsing part: " + kind + ", val: " + str);

				switch (kind) {
					case Year4: year = Integer.parseInt(str); break;
					// Two-digit years always land in 2000-2099, e.g. '24' gives 2024.
					case Year2: year = 2000 + Integer.parseInt(str); break;
					case Month2: month = Integer.parseInt(str); break;
					case Month1: month = Integer.parseInt(str); break;
					case Day2: day = Integer.parseInt(str); break;
					case Day1: day = Integer.parseInt(str); break;
					case Hour2: hour = Integer.parseInt(str); break;
					case Hour1: hour = Integer.parseInt(str); break;
					case Min2: min = Integer.parseInt(str); break;
					case Min1: min = Integer.parseInt(str); break;
					case Sec2: sec = Integer.parseInt(str); break;
					case Sec1: sec = Integer.parseInt(str); break;
					case Millisec: millisec = Integer.parseInt(str); break;
					// Example: '+0530' is split by position into 05 and 30, giving 330; '-05:30'
					// is split on the colon, giving -330.
					case Offset: {
						// "Z", "+hh:mm" or "+hhmm", in minutes
						if ("Z".equals(str)) {
							offset = 0;
							break;
						}
						boolean fPlus = str.charAt(0) == '+';
						String stOffset = str.substring(1);
						String[] rgst;
						if (stOffset.contains(":"))
							rgst = stOffset.split(":");
						else
							rgst = new String[] { stOffset.substring(0, 2), stOffset.substring(2, 4) };
						offset = Integer.parseInt(rgst[0]) * 60 + Integer.parseInt(rgst[1]);
						if (!fPlus)
							offset = -offset;
						break;
					}
					// Day names are only matched for shape and do not affect the result.
					case DoWAbbrev:
					case DoWFull:
						break;
					case MonthnAbbrev:
						// The index in the US month-name list is 0-based, so adding 1 makes
						// January 1.
						month = RgMonthnabr().indexOf(str) + 1;
						break;
					case MonthnFull:
						month = RgMonthnful().indexOf(str) + 1;
						break;
					case Hour12_1:
						ohour12 = Integer.parseInt(str);
						break;
					case Hour12_2:
						ohour12 = Integer.parseInt(str);
						break;
					case Ampm:
						// Index into the US AM/PM strings, where 0 is AM; dtoGet combines it with
						// ohour12.
						oikampm = RgStampm().indexOf(str);
						break;
					default: throw new IllegalArgumentException();
				}
			}

			public Dto dtoGet() {
				// handle am/pm
				if (ohour12 != null) {
					// A 12-hour value overrides any 24-hour hour: 12 AM gives 0, 12 PM stays 12
					// and 3 PM gives 15; with no Ampm part the hour is treated as AM.
					int h = ohour12;
					if (oikampm != null && oikampm != 0)
						h = h == 12 ? 12 : h + 12;
					else
						h = h == 12 ? 0 : h;
					this.hour = h;
				}

				return Dto.dtoFromDtlofst(calCreate(year, month, day, hour, min, sec, millisec).getTime(), offset);
			}
		}

		Parts parts = new Parts();

		List<RegexPart> rgph = new ArrayList<RegexPart>();
		for (Dtfp dtfp: rgdtfp) {
			switch (dtfp.kdtfp) {
				// Pattern.quote escapes regex metacharacters in literal text, so a '.' or '+'
				// separator matches only itself.
				case String: rgph.add(new RegexPart(Pattern.quote(dtfp.stdtfp))); break;
				case Year4: rgph.add(new RegexPart("[1-2][0-9][0-9][0-9]")); break;
				case Year2: rgph.add(new RegexPart("[0-9][0-9]")); break;
				case Month2: rgph.add(new RegexPart("[0-1][0-9]")); break;
				case Month1: rgph.add(new RegexPart("[1]?[0-9]")); break;
				case Day2: rgph.add(new RegexPart("[0-3][0-9]")); break;
				case Day1: rgph.add(new RegexPart("[1-3]?[0-9]")); break;
				case Hour2: rgph.add(new RegexPart("[0-2][0-9]")); break;
				case Hour1: rgph.add(new RegexPart("[1-2]?[0-9]")); break;
				case Min2: rgph.add(new RegexPart("[0-5][0-9]")); break;
				case Min1: rgph.add(new RegexPart("[1-5]?[0-9]")); break;
				case Sec2: rgph.add(new RegexPart("[0-5][0-9]")); break;
				case Sec1: rgph.add(new RegexPart("[1-5]?[0-9]")); break;
				case Millisec: rgph.add(new RegexPart("[0-9][0-9][0-9]")); break;
				case Offset:
					// The alternation sits inside this part's group, so the part still yields
					// exactly one group.
					rgph.add(new RegexPart("Z|[+-][0-2]?[0-9]:[0-5]?[0-9]|[+-][0-9][0-9][0-9][0-9]"));
					break;
				case DoWAbbrev:
					rgph.add(PhFromRg(RgDoWabr()));
					break;
				case DoWFull:
					rgph.add(PhFromRg(RgDoWful()));
					break;
				case MonthnAbbrev:
					rgph.add(PhFromRg(RgMonthnabr()));
					break;
				case MonthnFull:
					rgph.add(PhFromRg(RgMonthnful()));
					break;
				case Hour12_1:
					rgph.add(new RegexPart("[1-2]?[0-9]"));
					break;
				case Hour12_2:
					rgph.add(new RegexPart("[0-2][0-9]"));
					break;
				case Ampm:
					rgph.add(PhFromRg(RgStampm()));
					break;
				default: throw new IllegalArgumentException();
			}
			// Tags the part just added with its kind, so the match loop knows which field to fill.
			rgph.get(rgph.size() - 1).kind = dtfp.kdtfp;
		}

		StringBuilder stregex = new StringBuilder();
		stregex.append("^");
		// Each part gets exactly one capturing group, so part i is group i+1; a part regex that
		// added a capturing group of its own would shift every later index.
		for(RegexPart ph: rgph)
			stregex.append("(" + ph.StRegex + ")");
		stregex.append("$");

		Pattern pat = Pattern.compile(stregex.toString());

		U.log.info("parsed string: " + str);
		U.log.info("regex: " + stregex);
		Matcher matcher = pat.matcher(str);
		try {
			// matches() requires the whole input to fit, on top of the ^ and $ anchors.
			boolean matchFound = matcher.matches();

			if (matchFound) {
				for (int i = 0; i < rgph.size(); i++) {
					RegexPart _ph = rgph.get(i);
					if (_ph.kind != Kdtfp.String) {
						String val = matcher.group(i + 1);
						parts.fill(_ph.kind, val);
					} else {
						U.log.info("  string part: " + matcher.group(i + 1));
					}
				}

				return parts.dtoGet();
			}
		} catch (Exception _er) {
			U.log.warn("date parsing error", _er);
			throw new ErdtParse("Cannot parse string: " + str);
		}
		throw new ErdtParse("Cannot parse string: " + str);
	}

	/**
	 * Joins the alternatives with '|' without quoting them; Parse wraps the result in a group.
	 */
	private static RegexPart PhFromRg(List<String> rg) {
		String st = U.stJoin("|", rg);
		RegexPart _ph = new RegexPart(st);
		return _ph;
	}

	private static List<String> RgDoWabr() {
		return Arrays.asList(DateFormatSymbols.getInstance(Locale.US).getShortWeekdays());
	}

	private static List<String> RgDoWful() {
		return Arrays.asList(DateFormatSymbols.getInstance(Locale.US).getWeekdays());
	}

	private static List<String> RgMonthnful() {
		return Arrays.asList(DateFormatSymbols.getInstance(Locale.US).getMonths());
	}

	private static List<String> RgMonthnabr() {
		return Arrays.asList(DateFormatSymbols.getInstance(Locale.US).getShortMonths());
	}

	private static List<String> RgStampm() {
		return Arrays.asList(DateFormatSymbols.getInstance(Locale.US).getAmPmStrings());
	}

	// month is 1-based
	public static Calendar calCreate(int year, int month1base, int day, int hour, int min, int sec, int millisec) {
		Calendar cal = Calendar.getInstance();
		// Non-lenient, so out-of-range fields such as month 13 or 31 February are rejected instead
		// of rolled over; the getTime call below forces that check and throws
		// IllegalArgumentException.
		cal.setLenient(false);
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month1base - 1);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, millisec);
		// check that date was correct
		cal.getTime();
		return cal;
	}

	public static String StTimeZoneFromTimeSpan(int minutes) {
		// Zero becomes Z; otherwise the sign is followed by the absolute hours and minutes, e.g.
		// -330 gives -05:30 and 90 gives +01:30.
		if (minutes == 0)
			return "Z";

		String sign = minutes < 0 ? "-" : "+";
		return String.format(Locale.US, "%s%02d:%02d", sign, Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	/**
	 * Wraps the Date in a Calendar set to UTC; calendarFromDtu below takes the same steps.
	 */
	public static Calendar calendarFromDtl(Date d) {
		Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(d);
		return cal;
	}

	public static Calendar calendarFromDtu(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(d);
		return cal;
	}

}
