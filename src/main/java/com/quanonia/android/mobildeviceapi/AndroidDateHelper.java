/*
 * Converts between Date or Dto values and strings in several fixed patterns (SQLite timestamps, a
 * "T"-separated form with milliseconds and an optional offset, a US pattern, an RFC1123-style
 * pattern, short clock times) and Android locale-aware display text. The fixed-pattern formatters
 * come from DateFormatMake (US locale, UTC zone) and are kept one per thread in ThreadLocals,
 * since SimpleDateFormat holds mutable state. Some methods build a fresh formatter per call
 * instead. Parse failures are either mapped to null or another fallback, or wrapped in Er. The
 * logger is fetched from MobileDeviceAPI only when the first error is logged.
 */
package com.quanonia.android.mobildeviceapi;

import android.text.format.DateUtils;

import com.quanonia.android.rfs.Rtapi;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AndroidDateHelper implements IDateHelper {
	public final static String RFC1123_PATTERN = "EEE, dd-MMM-yy HH:mm:ss zzz";
	private final static String SQLITE_PATTERN_WITH_MILLISENCONDS = "yyyy-MM-dd HH:mm:ss.SSS";
	private final static String SQLITE_PATTERN_NO_MILLISENCONDS = "yyyy-MM-dd HH:mm:ss";
	private final static String EN_US_PATTERN = "M/d/yyyy h:mm:ss aa";
	private static final Locale US_LOCALE = Locale.US;
	private static Logger log;

	public final static ThreadLocal<DateFormat> DF_SQLITE_WITH_MILLISECONDS = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return DateFormatMake(SQLITE_PATTERN_WITH_MILLISENCONDS);
		}
	};

	/**
	 * Every formatter made here uses UTC, so a Date is written and read as UTC wall time, not
	 * device local time.
	 */
	private static DateFormat DateFormatMake(String pattern) {
		DateFormat f = new SimpleDateFormat(pattern, US_LOCALE);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	private final static ThreadLocal<DateFormat> DF_XSDT = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return DateFormatMake("yyyy-MM-dd'T'HH:mm:ss.SSS");
		}
	};

	private final static ThreadLocal<DateFormat> DF_ENUS = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return DateFormatMake(EN_US_PATTERN);
		}
	};

	private static final ThreadLocal<DateFormat> DF_SHORT1 = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return DateFormatMake("HH:mm");
		}
	};

	private final static ThreadLocal<DateFormat> DF_TSTO_RFS = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return DateFormatMake("yyyy.MM.dd. H:mm:ss");
		}
	};

	/**
	 * Synchronized so that concurrent first errors fetch the logger only once; MobileDeviceAPI
	 * must be set up by then.
	 */
	private synchronized static Logger getLogger() {
		if (log == null) {
			log = MobileDeviceAPI.getInstance().getLogger(AndroidDateHelper.class);
		}
		return log;
	}

	// Tries the RFC1123, SQLite and EN_US formats in turn; the last one that parses wins.
	@Override
	public Date parse_Chewbacca(String date) {
		// data is never reset, so an earlier successful parse survives a later failure. ex1 keeps
		// only the most recent failure, and it is logged only when all three attempts fail.
		Date data = null;
		ParseException ex1 = null;
		try {
			// These formatters keep the default time zone, so the zone-less SQLite and EN_US
			// patterns are read as device local time.
			SimpleDateFormat format1 = new SimpleDateFormat(RFC1123_PATTERN, Locale.US);
			data = format1.parse(date);
		} catch (ParseException e) {
			ex1 = e;
		}
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(SQLITE_PATTERN_WITH_MILLISENCONDS, Locale.US);
			data = format1.parse(date);
		} catch (ParseException e) {
			ex1 = e;
		}
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(EN_US_PATTERN, Locale.US);
			data = format1.parse(date);
		} catch (ParseException e) {
			ex1 = e;
		}
		if (data != null) {
			return data;
		} else {
			getLogger().error("Error parsing date: " + date, ex1);
			return null;
		}

	}

	@Override
	public Date parseSQLite(String data) {
		if (StringTool.isNullOrEmpty(data))
			return null;

		try {
			return DF_SQLITE_WITH_MILLISECONDS.get().parse(data);
		} catch (ParseException e) {
			getLogger().error("Error parsing SQLite date: " + data, e);
			return null;
		}
	}

	@Override
	public Date odateParseSQLiteWithOrWithoutMilliseconds(String data) {
		if (StringTool.isNullOrEmpty(data))
			return null;

		try {
			// The millisecond pattern is tried first; text ending in "03:04:05" without ".SSS"
			// fails it and falls through to the shorter pattern, still read as UTC.
			return DateFormatMake(SQLITE_PATTERN_WITH_MILLISENCONDS).parse(data);
		} catch (ParseException e) {
			try {
				return DateFormatMake(SQLITE_PATTERN_NO_MILLISENCONDS).parse(data);
			} catch (ParseException e1) {
				return null;
			}
		}
	}
	
    // Replaces every word character of the pattern with '-' as a placeholder for a missing date.
    private static String formattedNullDate(String format) {
        // Each letter, digit or underscore becomes '-', so the SQLite pattern yields "----------
        // --:--:--.---", which has the same shape as a real value.
        return format.replaceAll("\\w{1}", "-");
    }

	@Override
	public String formatUSDate_chewbacca(Date data) {
		return DF_ENUS.get().format(data);
	}

	@Override
	public String formatDate_chewbacca(Date date) {
		// Uses the device default locale and time zone, unlike the UTC fixed-pattern formatters.
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	@Override
	public String formatDateTime_chewbacca(Date data) {
		// The cast requires the MobileDeviceAPI instance to be an AndroidMobilDeviceAPI; DateUtils
		// then applies the device locale and zone.
		return DateUtils.formatDateTime(((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext(),
				data.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
	}

	@Override
	public String formatTime_chewbacca(Date data) {
		return DateUtils.formatDateTime(((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext(),
				data.getTime(), DateUtils.FORMAT_SHOW_TIME);
	}

	@Override
	public String formatToRFC1123_chewbacca(Date data) {
    	// A new formatter per call with the default zone, so zzz prints the device zone name.
    	return data != null? new SimpleDateFormat(RFC1123_PATTERN, Locale.US).format(data): formattedNullDate(RFC1123_PATTERN);
	}

	@Override
	public String formatSQLite(Date data) {
		return data!=null? DF_SQLITE_WITH_MILLISECONDS.get().format(data): formattedNullDate(SQLITE_PATTERN_WITH_MILLISENCONDS);
	}

	@Override
	public Date parseUSDate(String data) {
		try {
			return DF_ENUS.get().parse(data);
		} catch (ParseException e) {
			getLogger().error("Error parsing EN_US date: " + data, e);
			// On failure the current time is returned, so callers always get a Date even for
			// unreadable input.
			return new Date();
		}
	}

	@Override
	public Dto dtoFromSt(String st) {
		try {
			// The pattern string serves only for its length (23). The first 23 characters are the
			// local time and the last six are ±HH:MM; "+05:30" gives 5*60+30 = 330 minutes and
			// "-05:30" gives -330. Any exception, including short input, becomes Er.
			var pattern = "YYYY-MM-DDTHH:MM:SS.SSS";
			var dt = st.substring(0, pattern.length());
			var hh = st.substring(st.length() - "HH:MM".length(), st.length() - ":MM".length());
			var mm = st.substring(st.length() - "MM".length(), st.length() );
			var minus = '-' == st.charAt(st.length() - "+HH:MM".length());
			int ofst = (Integer.parseInt(hh) * 60 + Integer.parseInt(mm)) * (minus ? -1 : 1);

			// DF_XSDT reads the local wall time as if it were UTC, and the Dto pairs it with the
			// offset.
			return Dto.dtoFromDtlofst(DF_XSDT.get().parse(dt), ofst);
		} catch (Exception e) {
			throw new Er("Cannot parse dto: " + st, e);
		}
	}

	@Override
	public String ustDateFromDto(Dto dto) {
		// Formatting in UTC shows the wall time stored in the Dto unshifted, in the device
		// locale's short style.
		var f = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(dto.dtlGet());
	}

	@Override
	public String ustTimeFromDto(Dto dto) {
		var f = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(dto.dtlGet());
	}

	@Override
	public String stFromDtu(Date dt) {
		// DF_XSDT already formats in UTC, so the appended "Z" is accurate.
		return DF_XSDT.get().format(dt) + "Z";
	}

	@Override
	public String stFromDto(Dto dto) {

		var fdtl = DF_XSDT.get().format(dto.dtlGet());

		// Inverse of dtoFromSt: -330 minutes gives "-05:30", and zero gives "+00:00".
		return String.format(US_LOCALE, "%s%s%02d:%02d", fdtl, (dto.ofstGet() < 0 ? "-" : "+"),
				Math.abs(dto.ofstGet()) / 60, Math.abs(dto.ofstGet()) % 60);
	}

	@Override
	public Date dtuFromSt(String st) {
		try {
			// DateFormat.parse does not have to consume the whole string, so a trailing "Z" or
			// offset is ignored.
			return DF_XSDT.get().parse(st);
		} catch (ParseException e) {
			throw new Er("Cannot parse date: " + st, e);
		}
	}

	@Override
	public Date dtuFromStISO(String st) {
		try {
			// The last character is assumed to be "Z". The digits between the dot and that
			// character go through U.stPadOrKeepLeft with width 3 and '0'.
			int pi = st.indexOf('.');

			if (pi >= 0) {
				pi++;
				var scp = st.substring(pi, st.length() - 1);
				var scp2 = U.stPadOrKeepLeft(scp, 3, '0');
				st = st.substring(0, pi) + scp2 + "Z";
			} else {
				// Without a fraction, ".000" is inserted so that the .SSS in DF_XSDT finds
				// milliseconds; input with neither a dot nor "Z" ends in Er.
				st = st.replace("Z", ".000Z");
			}

			return DF_XSDT.get().parse(st);
		} catch (ParseException e) {
			throw new Er("Cannot parse date: " + st, e);
		}
	}

	@Override
	public String ustTimeFromDtl(Date dt) {
		// HH:mm in UTC, not device local time.
		return DF_SHORT1.get().format(dt);
	}

	public static String tstoRfsFromDtl(Date dtl) {
		// The suffix only labels which kind of date was formatted; the formatting itself is the
		// same UTC pattern.
		return DF_TSTO_RFS.get().format(dtl) + " (Dtl)";
	}

	public static String tstoRfsFromDtu(Date dtu) {
		return DF_TSTO_RFS.get().format(dtu) + " (Dtu)";
	}

	public static String tstoFromDtdb(Rtapi.Rtdtdb.DtAndKdtOrigin dtAndKdtDtOrigin) {
		// Only DtNoMsos is formatted; KdtOrigin is appended as its string form.
		return DF_TSTO_RFS.get().format(dtAndKdtDtOrigin.DtNoMsos) + " " + dtAndKdtDtOrigin.KdtOrigin + " (Dtdb)";
	}
}
