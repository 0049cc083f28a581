/*
 * Defines Rt subclasses, each tagged with a @Ratrtn name, that pair a Java payload (a millisecond
 * count, Calendar, Date, List, String, Double, Integer, Boolean, byte array, Dtfp array or none)
 * with a NapiTstoFromRvI renderer and public methods acting on an @RatrtThis Rv. Date and timespan
 * values get their component members, such as Year, Hours or TotalDays, written into rvRv.Scpv at
 * creation, and their arithmetic returns new payloads instead of changing old ones. The table type
 * converts maps to Flds or Fldsext through NapiSqaFromRv, hands them to Evlr.Env.rtabbz, and turns
 * result rows back into Rtmap values inside an Rtlist through NapiRvFromSqa. Parse methods turn
 * unparseable text into the Rtundefined value from Evlr.Rvrt.
 */
package com.quanonia.android.rfs;

import com.annimon.stream.Stream;
import com.quanonia.android.mobildeviceapi.AndroidDateHelper;
import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.android.rfs.Lang.Dtfp;
import com.quanonia.android.rfs.Lang.DtfpU;
import com.quanonia.android.rfs.Lang.Kdtfp;
import com.quanonia.android.rfs.Lang.Payloadnproc;
import com.quanonia.android.rfs.Lang.Payloadproc;
import com.quanonia.android.rfs.Lang.Payloaduproc;
import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.Lang.Stmprocd;
import com.quanonia.android.rfs.Lang.Stmprog;
import com.quanonia.android.rfs.Lang.Stmvard;
import com.quanonia.android.rfs.prp.Pr;
import com.quanonia.android.rfs.prp.Prlist;
import com.quanonia.android.rfs.prp.Prlit;
import com.quanonia.android.rfs.rtab.Flds;
import com.quanonia.android.rfs.rtab.Fldsext;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.time.Dto;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

@Ratrtn("runtime")
public class Rtapi extends Rt<Payloadvoid, Rtapi>{
	public Map<Class<? extends Rt>, Rv> mprvByRtyRt = new HashMap<>();
	
	/**
	 * Always throws: raises an Errtu carrying the running program and the last element of
	 * evlr.StackstmCall; if that stack is empty, Stack.lastElement throws NoSuchElementException
	 * instead.
	 */
	public void Error(Evlr evlr, String stMessage){
		throw new Errtu(evlr.OstmprogRunning(), evlr.StackstmCall.lastElement(), stMessage);
	}
	
	@RatrtNapi
	@Override
	public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited){
		// Throws on every call, so this type has no text form through this path.
		throw new UnsupportedOperationException("this shouldn't be called");
	}
	
	/**
	 * NapiNew always throws what Abstract() returns, so no Rv of this type can be made through it.
	 */
	@RatrtNapi
	@Override
	public Rv NapiNew(Payloadvoid payl, boolean fDeclare) { throw Abstract(); }
	
	public String TypeOf(Evlr evlr, Rv rv){
		// When FRvRt(rv) holds, the name comes from rv's own type and is wrapped in "<<" and ">>",
		// except for Rtnull and Rtundefined, whose names are returned bare; otherwise the name
		// comes from the type of rv.Orvp.
		if(FRvRt(rv))
			return RtyRtFromRvRt(rv).equals(Rtnull.class) || RtyRtFromRvRt(rv).equals(Rtundefined.class) ? RtnFromRtyRt(RtyRtFromRvRt(rv)) : "<<" + RtnFromRtyRt(RtyRtFromRvRt(rv)) + ">>";
		else return RtnFromRtyRt(RtyRtFromRvRt(rv.Orvp));
	}

	@Ratrtn("timespan")
	static public class Rttimespan extends Rt<Rttimespan.PayloadTimeSpan, Rttimespan>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			PayloadTimeSpan payl = Payload(getClass(), rv);
			return new Prlit(payl.toString());
		}
		
		/**
		 * The parts are folded into one millisecond total before creation, so out-of-range parts
		 * carry over: 0 days and 25 hours end up as Days 1, Hours 1 in NapiNew.
		 */
		public Rv New(int cDay, int cHour, int cMinute, int cSecond, int cMillisecond){
			return NapiNew(new PayloadTimeSpan(cDay, cHour, cMinute, cSecond, cMillisecond));
		}
		
		@RatrtNapi
		@Override
		public Rv NapiNew(PayloadTimeSpan payl, boolean fDeclare) {
      Rv rvRv = super.NapiNew(payl, fDeclare);
			// The Milliseconds to Days members are peeled off with % and / in long arithmetic.
			// Trace for 93784005 ms: Milliseconds 5, Seconds 4, Minutes 3, Hours 2, Days 1. For a
			// negative total Java's % keeps the dividend's sign, so every part comes out zero or
			// negative.
			long msTotal = payl.msTotal;

			rvRv.Scpv.MemSetOrDecl("Milliseconds", Rtint.NapiNew(Rtint.class, Evlr, (int)(msTotal % 1000)), false, true);

			msTotal = msTotal / 1000;
			rvRv.Scpv.MemSetOrDecl("Seconds", Rtint.NapiNew(Rtint.class, Evlr, (int)(msTotal % 60)), false, true);

			msTotal = msTotal / 60;
			rvRv.Scpv.MemSetOrDecl("Minutes", Rtint.NapiNew(Rtint.class, Evlr, (int)(msTotal % 60)), false, true);

			msTotal = msTotal / 60;
			rvRv.Scpv.MemSetOrDecl("Hours", Rtint.NapiNew(Rtint.class, Evlr, (int)(msTotal % 24)), false, true);

			msTotal = msTotal / 24;
			rvRv.Scpv.MemSetOrDecl("Days", Rtint.NapiNew(Rtint.class, Evlr, (int)(msTotal)), false, true);

			// The Total members are fractional: a double of the full total divided step by step,
			// so 93784005 ms gives TotalHours of about 26.05 and TotalDays of about 1.085.
			double cMsTotal = payl.msTotal;
			rvRv.Scpv.MemSetOrDecl("TotalMilliseconds", Rtfloat.NapiNew(Rtfloat.class, Evlr, cMsTotal), false, true);

			cMsTotal = cMsTotal / 1000;
			rvRv.Scpv.MemSetOrDecl("TotalSeconds", Rtfloat.NapiNew(Rtfloat.class, Evlr, cMsTotal), false, true);

			cMsTotal = cMsTotal / 60;
			rvRv.Scpv.MemSetOrDecl("TotalMinutes", Rtfloat.NapiNew(Rtfloat.class, Evlr, cMsTotal), false, true);

			cMsTotal = cMsTotal / 60;
			rvRv.Scpv.MemSetOrDecl("TotalHours", Rtfloat.NapiNew(Rtfloat.class, Evlr, cMsTotal), false, true);

			cMsTotal = cMsTotal / 24;
      rvRv.Scpv.MemSetOrDecl("TotalDays", Rtfloat.NapiNew(Rtfloat.class, Evlr, cMsTotal), false, true);
	
			return rvRv;
		}

    static public class PayloadTimeSpan{
      public final long msTotal;
      public PayloadTimeSpan(long msTotal){ this.msTotal = msTotal; }
      
      public PayloadTimeSpan(int cDay, int cHour, int cMinute, int cSecond, int cMillisecond){
				// Multiplying by long literals keeps the whole expression in long, so large day
				// counts do not overflow int. Example: 1 day, 2 h, 3 min, 4 s, 5 ms gives
				// 93784005.
				this((((cDay * 24L + cHour) * 60L + cMinute) * 60L + cSecond) * 1000L + cMillisecond);
			}

      public PayloadTimeSpan Add(PayloadTimeSpan payl2){ return new PayloadTimeSpan(msTotal + payl2.msTotal); }
      public PayloadTimeSpan Subtract(PayloadTimeSpan payl2){ return new PayloadTimeSpan(msTotal - payl2.msTotal); }

      @Override
      public String toString(){
        long msNonneg = Math.abs(msTotal);
        long cSecondTotal = msNonneg / 1000;
        long cSecond = cSecondTotal % 60;
        long cMinuteTotal = cSecondTotal / 60;
        long cMinute = cMinuteTotal % 60;
        long cHourTotal = cMinuteTotal / 60;
        long cHour = cHourTotal % 24;
        // The day count comes from the signed total and is truncated toward zero, while hours,
        // minutes, seconds and milliseconds come from the absolute value. For example, -93600000
        // ms (one day and two hours back) prints as "-1.02:00:00". A negative total under one day
        // has a day count of 0 and prints a leading "-".
        long cDay = msTotal / 1000 / 60 / 60 /24;
        String stSign = (msTotal < 0 && cDay == 0) ? "-" : "";
        long cMillisecond = msNonneg % 1000;
        // With no milliseconds the fraction is left out; otherwise the millisecond count times
        // 10000 is printed as seven digits, so 93784005 ms prints as "1.02:03:04.0050000" and
        // 93784000 as "1.02:03:04".
        if(cMillisecond == 0)
          return String.format(Locale.US, "%s%d.%02d:%02d:%02d", stSign, cDay, cHour, cMinute, cSecond);
        else return String.format(Locale.US, "%s%d.%02d:%02d:%02d.%07d", stSign, cDay, cHour, cMinute, cSecond, cMillisecond * 10000);
      }
    }
	}

	@Ratrtn("dtl")
	static public class Rtdtl extends Rt<Rtdtl.PayloadDtl, Rtdtl>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			PayloadDtl payl = Payload(getClass(), rv);
			return new Prlit(payl.toString());
		}
		
		public Rv New(int nYear, int nMonth, int nDay, int cHour, int cMinute, int cSecond, int nMillisecond){
			return NapiNew(new PayloadDtl(nYear, nMonth, nDay, cHour, cMinute, cSecond, nMillisecond));
		}
		
		/**
		 * Returns a payload built from evlr.Env.dtlNow(), not an Rv.
		 */
		public PayloadDtl Now(Evlr evlr){ return new PayloadDtl(evlr.Env.dtlNow()); }
		
		/**
		 * Converts to an Rtdtdb tagged Kdt.Local through Rtdtdb.NapiNewFromDtl, whose constructor
		 * drops the milliseconds.
		 */
		public Rv DtlToDtdb(@RatrtThis Rv rvDtl){
			return Rtdtdb.NapiNewFromDtl(Evlr, Payload(getClass(), rvDtl));
		}
		
		@RatrtNapi
		@Override
		public Rv NapiNew(PayloadDtl payl, boolean fDeclare) {
      Rv rvRv = super.NapiNew(payl, fDeclare);
			Calendar cal = payl.calDtl;
			rvRv.Scpv.MemSetOrDecl("Year", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.YEAR)), false, true);
			// Calendar.MONTH is zero-based, hence the +1: January gives Month 1.
			rvRv.Scpv.MemSetOrDecl("Month", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MONTH) + 1), false, true);
			rvRv.Scpv.MemSetOrDecl("Day", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.DAY_OF_MONTH)), false, true);
			rvRv.Scpv.MemSetOrDecl("Hour", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.HOUR_OF_DAY)), false, true);
			rvRv.Scpv.MemSetOrDecl("Minute", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MINUTE)), false, true);
			rvRv.Scpv.MemSetOrDecl("Second", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.SECOND)), false, true);
			rvRv.Scpv.MemSetOrDecl("Millisecond", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MILLISECOND)), false, true);
      
      return rvRv;
		}
		
		/**
		 * Each DtlAdd* call clones the Calendar and applies Calendar.add, so the source value is
		 * unchanged and the day is clamped when needed, e.g. adding 1 month to January 31 gives
		 * the last day of February.
		 */
		public PayloadDtl DtlAddYears(@RatrtThis Rv rvThis, int cYears){ return Payload(getClass(), rvThis).DtlAdd(Calendar.YEAR, cYears); }
		public PayloadDtl DtlAddMonths(@RatrtThis Rv rvThis, int cMonths){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MONTH, cMonths); }
		public PayloadDtl DtlAddDays(@RatrtThis Rv rvThis, int cDays){ return Payload(getClass(), rvThis).DtlAdd(Calendar.DAY_OF_MONTH, cDays); }
		public PayloadDtl DtlAddHours(@RatrtThis Rv rvThis, int cHours){ return Payload(getClass(), rvThis).DtlAdd(Calendar.HOUR_OF_DAY, cHours); }
		public PayloadDtl DtlAddMinutes(@RatrtThis Rv rvThis, int cMinutes){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MINUTE, cMinutes); } 
		public PayloadDtl DtlAddSeconds(@RatrtThis Rv rvThis, int cSeconds){ return Payload(getClass(), rvThis).DtlAdd(Calendar.SECOND, cSeconds); } 
		public PayloadDtl DtlAddMilliseconds(@RatrtThis Rv rvThis, int cMilliseconds){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MILLISECOND, cMilliseconds); }
		
		public PayloadDtl StartOfDay(@RatrtThis Rv rvThis){
			// Works on a clone so the source payload keeps its time. The six-argument set leaves
			// MILLISECOND untouched, which is why it is zeroed on its own line; without that,
			// 10:15:30.250 would become 00:00:00.250.
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtl.clone();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtl(cal.getTime());
		}
		
		public PayloadDtl StartOfMonth(@RatrtThis Rv rvThis){
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtl.clone();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtl(cal.getTime());
		}
		
		public PayloadDtl StartOfYear(@RatrtThis Rv rvThis){
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtl.clone();
			// Month 0 is January in Calendar, so this is January 1 at midnight of the same year.
			cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtl(cal.getTime());
		}
		
		/**
		 * Any Offset part in the format aborts with a RuntimeException before formatting; the
		 * Calendar's instant then goes to Dto.dtoFromDtlofst with offset 0.
		 */
		public String Format(@RatrtThis Rv rvDtl, Rv rvFormat){
      for(Dtfp dtfp: Rtdtf.Payload(Rtdtf.class, rvFormat))
        if(dtfp.kdtfp == Kdtfp.Offset) throw new RuntimeException("Not supported on MK");
			return DtfpU.Format(Rtdtf.Payload(Rtdtf.class, rvFormat), Dto.dtoFromDtlofst(Payload(getClass(), rvDtl).calDtl.getTime(), 0));
		}
		
		public Rv Parse(Rv rvFormat, String st){
      Dtfp[] rgdtfp = Rtdtf.Payload(Rtdtf.class, rvFormat);
      // The Offset check runs before the try, so an Offset part surfaces as an exception, while
      // any exception from DtfpU.Parse itself becomes the Rtundefined value.
      for(Dtfp dtfp: rgdtfp)
        if(dtfp.kdtfp == Kdtfp.Offset) throw new RuntimeException("Not supported on MK");

      Dto dtoFromDtfp;
      try{
        dtoFromDtfp = DtfpU.Parse(st, rgdtfp);
      } catch(Exception e){
        return Evlr.Rvrt(Rtundefined.class);
      }
      return NapiNew(getClass(), Evlr, new PayloadDtl(dtoFromDtfp.dtlGet()));
		}
    
    /**
     * Wraps one Calendar; the field is final and the methods in this file clone it before changing
     * anything.
     */
    static public class PayloadDtl{
      public final Calendar calDtl;
      
      public PayloadDtl(Date dt){ this(DtfpU.calendarFromDtl(dt)); }
			public PayloadDtl(int nYear, int nMonth, int nDay, int cHour, int cMinute, int cSecond, int nMillisecond){ this(DtfpU.calCreate(nYear, nMonth, nDay, cHour, cMinute, cSecond, nMillisecond)); }
      
      public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((calDtl == null) ? 0 : calDtl.hashCode());
				return result;
			}

			/**
			 * Equality delegates to Calendar.equals, which compares the instant and also settings
			 * such as the time zone, so two payloads for the same instant in different zones are
			 * not equal.
			 */
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				PayloadDtl other = (PayloadDtl) obj;
				if (calDtl == null) {
					if (other.calDtl != null)
						return false;
				} else if (!calDtl.equals(other.calDtl))
					return false;
				return true;
			}
			
      private PayloadDtl(Calendar calDtl){ this.calDtl = calDtl; }

			/**
			 * Span arithmetic works on raw epoch milliseconds and ignores calendar rules: in a
			 * zone with daylight saving, adding a 1-day span across the change lands one hour off
			 * the same wall-clock time, unlike DtlAdd(Calendar.DAY_OF_MONTH, 1).
			 */
			public PayloadDtl DtlAdd(Rttimespan.PayloadTimeSpan payl2){ return new PayloadDtl(new Date(calDtl.getTimeInMillis() + payl2.msTotal)); }
			public PayloadDtl DtlSubtract(Rttimespan.PayloadTimeSpan payl2){ return new PayloadDtl(new Date(calDtl.getTimeInMillis() - payl2.msTotal)); }
			public PayloadDtl DtlAdd(int nCalField, int cDelta){
				Calendar cal = (Calendar)calDtl.clone();
				cal.add(nCalField, cDelta);
				return new PayloadDtl(cal);
			}
			/**
			 * Difference of the two instants as a span; negative when dtl2 is later.
			 */
			public Rttimespan.PayloadTimeSpan Subtract(PayloadDtl dtl2){ return new Rttimespan.PayloadTimeSpan(calDtl.getTimeInMillis() - dtl2.calDtl.getTimeInMillis()); }

      @Override
      public String toString(){ return AndroidDateHelper.tstoRfsFromDtl(calDtl.getTime()); }
    }
	}
	
	@Ratrtn("dtu")
	static public class Rtdtu extends Rt<Rtdtu.PayloadDtu, Rtdtu>{
		
		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			PayloadDtu payl = Payload(getClass(), rv);
			return new Prlit(payl.toString());
		}
		
		public Rv New(int nYear, int nMonth, int nDay, int cHour, int cMinute, int cSecond, int nMillisecond){
			return NapiNew(new PayloadDtu(nYear, nMonth, nDay, cHour, cMinute, cSecond, nMillisecond));
		}
		/**
		 * Returns a payload built from evlr.Env.dtuNow(), not an Rv.
		 */
		public PayloadDtu Now(Evlr evlr){ return new PayloadDtu(evlr.Env.dtuNow()); }
		
		/**
		 * Converts to an Rtdtdb tagged Kdt.Utc; milliseconds are dropped by the DtAndKdtOrigin
		 * constructor.
		 */
		public Rv DtuToDtdb(@RatrtThis Rv rvDtu){
			return Rtdtdb.NapiNewFromDtu(Evlr, Payload(getClass(), rvDtu));
		}

		@Override
		@RatrtNapi
		public Rv NapiNew(PayloadDtu payl, boolean fDeclare) {
      Rv rvRv = super.NapiNew(payl, fDeclare);
			Calendar cal = payl.calDtu;

			rvRv.Scpv.MemSetOrDecl("Year", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.YEAR)), false, true);
			// Same member layout as Rtdtl, with the zero-based Calendar.MONTH shifted by one.
			rvRv.Scpv.MemSetOrDecl("Month", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MONTH) + 1), false, true);
			rvRv.Scpv.MemSetOrDecl("Day", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.DAY_OF_MONTH)), false, true);
			rvRv.Scpv.MemSetOrDecl("Hour", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.HOUR_OF_DAY)), false, true);
			rvRv.Scpv.MemSetOrDecl("Minute", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MINUTE)), false, true);
			rvRv.Scpv.MemSetOrDecl("Second", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.SECOND)), false, true);
			rvRv.Scpv.MemSetOrDecl("Millisecond", Rtint.NapiNew(Rtint.class, Evlr, cal.get(Calendar.MILLISECOND)), false, true);

			return rvRv;
		}
		
		/**
		 * These reuse PayloadDtu.DtlAdd, which clones and applies Calendar.add just as the Rtdtl
		 * versions do.
		 */
		public PayloadDtu DtuAddYears(@RatrtThis Rv rvThis, int cYears){ return Payload(getClass(), rvThis).DtlAdd(Calendar.YEAR, cYears); }
		public PayloadDtu DtuAddMonths(@RatrtThis Rv rvThis, int cMonths){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MONTH, cMonths); }
		public PayloadDtu DtuAddDays(@RatrtThis Rv rvThis, int cDays){ return Payload(getClass(), rvThis).DtlAdd(Calendar.DAY_OF_MONTH, cDays); }
		public PayloadDtu DtuAddHours(@RatrtThis Rv rvThis, int cHours){ return Payload(getClass(), rvThis).DtlAdd(Calendar.HOUR_OF_DAY, cHours); }
		public PayloadDtu DtuAddMinutes(@RatrtThis Rv rvThis, int cMinutes){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MINUTE, cMinutes); } 
		public PayloadDtu DtuAddSeconds(@RatrtThis Rv rvThis, int cSeconds){ return Payload(getClass(), rvThis).DtlAdd(Calendar.SECOND, cSeconds); } 
		public PayloadDtu DtuAddMilliseconds(@RatrtThis Rv rvThis, int cMilliseconds){ return Payload(getClass(), rvThis).DtlAdd(Calendar.MILLISECOND, cMilliseconds); }
		
		public PayloadDtu StartOfDay(@RatrtThis Rv rvThis){
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtu.clone();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtu(cal.getTime());
		}
		
		public PayloadDtu StartOfMonth(@RatrtThis Rv rvThis){
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtu.clone();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtu(cal.getTime());
		}
		
		public PayloadDtu StartOfYear(@RatrtThis Rv rvThis){
			Calendar cal = (Calendar)Payload(getClass(), rvThis).calDtu.clone();
			cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return new PayloadDtu(cal.getTime());
		}
		
		/**
		 * There is no Offset check here, unlike Rtdtl.Format; the instant goes to
		 * Dto.dtoFromDtuofst with offset 0.
		 */
		public String Format(@RatrtThis Rv rvDtu, Rv rvFormat){
			return DtfpU.Format(Rtdtf.Payload(Rtdtf.class, rvFormat), Dto.dtoFromDtuofst(Payload(getClass(), rvDtu).calDtu.getTime(), 0));
		}
		
		public Rv Parse(Rv rvFormat, String st){
      // Everything, including reading the format payload, sits inside the try, so any exception
      // becomes the Rtundefined value.
      try{
        return NapiNew(getClass(), Evlr, new PayloadDtu(DtfpU.Parse(st, Rtdtf.Payload(Rtdtf.class, rvFormat)).dtuGet()));
      } catch(Exception e){
        return Evlr.Rvrt(Rtundefined.class);
      }
		}
    
    /**
     * Same shape as PayloadDtl; equality again follows Calendar.equals, so the time zone counts
     * too.
     */
    static public class PayloadDtu{
      public Calendar calDtu;
      public PayloadDtu(Date dt){ this(DtfpU.calendarFromDtu(dt)); }
			public PayloadDtu(int nYear, int nMonth, int nDay, int cHour, int cMinute, int cSecond, int nMillisecond){ this(DtfpU.calCreate(nYear, nMonth, nDay, cHour, cMinute, cSecond, nMillisecond)); }
      
			private PayloadDtu(Calendar calDtu){ this.calDtu = calDtu; }
      
      public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((calDtu == null) ? 0 : calDtu.hashCode());
				return result;
			}

			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				PayloadDtu other = (PayloadDtu) obj;
				if (calDtu == null) {
					if (other.calDtu != null)
						return false;
				} else if (!calDtu.equals(other.calDtu))
					return false;
				return true;
			}

			/**
			 * Span arithmetic on epoch milliseconds; Subtract is positive when this instant is
			 * later than dtu2.
			 */
			public PayloadDtu DtuAdd(Rttimespan.PayloadTimeSpan payl2){ return new PayloadDtu(new Date(calDtu.getTimeInMillis() + payl2.msTotal)); }
			public Rttimespan.PayloadTimeSpan Subtract(PayloadDtu dtu2){ return new Rttimespan.PayloadTimeSpan(calDtu.getTimeInMillis() - dtu2.calDtu.getTimeInMillis()); }
			public PayloadDtu DtuSubtract(Rttimespan.PayloadTimeSpan payl2){ return new PayloadDtu(new Date(calDtu.getTimeInMillis() - payl2.msTotal)); }
			@Override
			public String toString(){ return AndroidDateHelper.tstoRfsFromDtu(calDtu.getTime()); }

			public PayloadDtu DtlAdd(int nCalField, int delta) {
				Calendar cal = (Calendar) calDtu.clone();
				cal.add(nCalField, delta);
				return new PayloadDtu(cal);
			}
    }
	}

	/**
	 * The payload is a Date cut to whole seconds plus a Kdt tag set by the factory that made it:
	 * NapiNewFromDtl gives Local, NapiNewFromDtu gives Utc, NapiNewFromDtUnspecified gives
	 * Unspecified.
	 */
	@Ratrtn("dtdb")
	static public class Rtdtdb extends Rt<Rtdtdb.DtAndKdtOrigin, Rtdtdb>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			DtAndKdtOrigin payl = Payload(getClass(), rv);
			return new Prlit(AndroidDateHelper.tstoFromDtdb(payl));
		}
		
		@RatrtNapi
		@Override
		public Rv NapiNew(DtAndKdtOrigin payl, boolean fDeclare) {
      Rv rvRv = super.NapiNew(payl, fDeclare);
			// The Date getters read fields in the JVM's default time zone whatever KdtOrigin says;
			// no Millisecond member is set because the constructor already removed it.
			Date dt = payl.DtNoMsos;

			// Date.getYear() counts from 1900
			rvRv.Scpv.MemSetOrDecl("Year", Rtint.NapiNew(Rtint.class, Evlr, dt.getYear() + 1900), false, true);
			rvRv.Scpv.MemSetOrDecl("Month", Rtint.NapiNew(Rtint.class, Evlr, dt.getMonth() + 1), false, true);
			rvRv.Scpv.MemSetOrDecl("Day", Rtint.NapiNew(Rtint.class, Evlr, dt.getDate()), false, true);
			rvRv.Scpv.MemSetOrDecl("Hour", Rtint.NapiNew(Rtint.class, Evlr, dt.getHours()), false, true);
			rvRv.Scpv.MemSetOrDecl("Minute", Rtint.NapiNew(Rtint.class, Evlr, dt.getMinutes()), false, true);
			rvRv.Scpv.MemSetOrDecl("Second", Rtint.NapiNew(Rtint.class, Evlr, dt.getSeconds()), false, true);

			return rvRv;
		}
		
		public Rv DeclareAsDtu(@RatrtThis Rv rvThis){
			// Only Utc and Unspecified payloads may become Rtdtu, and the stored Date is passed on
			// unchanged.
			if(Payload(getClass(), rvThis).KdtOrigin == Kdt.Local) throw new RuntimeException("Cannot declare local time as Dtu");
			return Rtdtu.NapiNew(Rtdtu.class, Evlr, new Rtdtu.PayloadDtu(Payload(getClass(), rvThis).DtNoMsos));
		}
		
		public Rv DeclareAsDtl(@RatrtThis Rv rvThis){
			// Mirror rule: Utc is refused, while Local and Unspecified are accepted.
			if(Payload(getClass(), rvThis).KdtOrigin == Kdt.Utc) throw new RuntimeException("Cannot declare UTC time as Dtl");
			return Rtdtl.NapiNew(Rtdtl.class, Evlr, new Rtdtl.PayloadDtl(Payload(getClass(), rvThis).DtNoMsos));
		}

    static public enum Kdt{ Unspecified, Local, Utc}
    
    static public class DtAndKdtOrigin {
      public Date DtNoMsos;
      public Kdt KdtOrigin;
      
      public DtAndKdtOrigin(Date DtNoMsos, Kdt KdtOrigin) {
        // Truncates to whole seconds by integer division: 1500 ms becomes 1000. For a Date before
        // 1970 the division truncates toward zero, so -1500 becomes -1000. A null Date throws
        // NullPointerException.
        this.DtNoMsos = new Date((DtNoMsos.getTime() / 1000) * 1000);
        this.KdtOrigin = KdtOrigin;
      }
    }

    /**
     * These factories record where the Date came from; DeclareAsDtu and DeclareAsDtl check that
     * tag later.
     */
    static public Rv NapiNewFromDtl(Evlr evlr, Rtdtl.PayloadDtl dtl){
      return NapiNew(Rtdtdb.class, evlr, new Rtdtdb.DtAndKdtOrigin(dtl.calDtl.getTime(), Rtdtdb.Kdt.Local));
    }
    static public Rv NapiNewFromDtu(Evlr evlr, Rtdtu.PayloadDtu dtu){
      return NapiNew(Rtdtdb.class, evlr, new Rtdtdb.DtAndKdtOrigin(dtu.calDtu.getTime(), Kdt.Utc));
    }
    static public Rv NapiNewFromDtUnspecified(Evlr evlr, Date value) {
			return NapiNew(Rtdtdb.class, evlr, new DtAndKdtOrigin(value, Kdt.Unspecified));
		}
	}

	@Ratrtn("list")
	static public class Rtlist extends Rt<List<Rv>, Rtlist>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			// Each child is rendered through Evlr.PrTstoFromRvI with the same stRvVisited stack,
			// and the pieces are joined with ", " between "[" and "]".
			List<Pr> lprChilds = new ArrayList<>();
			for(Rv rvChild : Payload(getClass(), rv))
				lprChilds.add(Evlr.PrTstoFromRvI(rvChild, stRvVisited));
			Prlist prlist = Pr.List(lprChilds);
			prlist.StOpening = "[";
			prlist.StClosing = "]";
			prlist.StSep = ", ";
			return prlist;
		}
		
		public Rv New(){ return NapiNew(new ArrayList<Rv>()); }
		public void Add(@RatrtThis Rv rvList, Rv rvItem){ NapiAdd(rvList, rvItem); }
		public int Count(@RatrtThis Rv rvList){ return NapiCount(rvList); }
		/**
		 * Indices go straight to List.get and List.set, so an index outside 0..Count-1 throws
		 * IndexOutOfBoundsException; there is no negative indexing.
		 */
		public Rv GetAt(@RatrtThis Rv rvList, int cIndex){ return NapiGetAt(rvList, cIndex); }
		public void SetAt(@RatrtThis Rv rvList, int cIndex, Rv rvItem){ NapiSetAt(rvList, cIndex, rvItem); }
		
		public Rv Single(@RatrtThis Rv rvList){
      List<Rv> mprvCharacs = Rt.Payload(getClass(), rvList);
			// Exactly one element is required, so an empty list throws too.
			if(mprvCharacs.size() != 1) throw new RuntimeException("Single called on a list with " + mprvCharacs.size() + " elements");
			return mprvCharacs.get(0);
		}
		public Rv SingleOrDefault(@RatrtThis Rv rvList){
			List<Rv> mprvCharacs = Rt.Payload(getClass(), rvList);
			// An empty list yields the Rtnull value from Evlr.Rvrt, one element yields that
			// element, and two or more throw.
			if(mprvCharacs.size() > 1) throw new RuntimeException("SingleOrDefault called on a list with " + mprvCharacs.size() + " elements");
			else if(mprvCharacs.size() == 0) return Evlr.Rvrt(Rtnull.class);
			else return ((Rt.Payload(getClass(), rvList))).get(0);
			
		}
		
		/**
		 * Copies the given collection into a new ArrayList, so later changes to the caller's
		 * collection do not reach the list; the elements themselves are shared.
		 */
		static public Rv NapiNew(Evlr evlr, Collection<? extends Rv> mprv) { return RtFromEvlr(Rtlist.class, evlr).NapiNew(new ArrayList<Rv>(mprv)); }
		
		/**
		 * These static helpers change the payload list in place; NapiAddRange appends in the
		 * collection's iteration order.
		 */
		static public void NapiAddRange(Rv rvList, Collection<? extends Rv> mprvAdd){ Rt.Payload(Rtlist.class, rvList).addAll(mprvAdd); }
		static public int NapiCount(Rv rvList){ return Rt.Payload(Rtlist.class, rvList).size(); }
		static public void NapiAdd(Rv rvList, Rv rvAdd){ Rt.Payload(Rtlist.class, rvList).add(rvAdd); }
	    static public Rv NapiGetAt(Rv rvList, int cIndex){ return Rt.Payload(Rtlist.class, rvList).get(cIndex); }
	    static public void NapiSetAt(Rv rvList, int cIndex, Rv rvValue){ Rt.Payload(Rtlist.class, rvList).set(cIndex, rvValue); }
	}
	
	/**
	 * Every method acts on the shared Evlr.Env.tracking object, the same one whichever Rv it is
	 * called on.
	 */
	@Ratrtn("tracking")
	static public class Rttracking extends Rt<Payloadvoid, Rttracking>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			return Pr.Lit("tracking");
		}
		
		public void TurnOn(@RatrtThis Rv rvThis){
			Evlr.Env.tracking.TurnOn();
		}
		
		public void TurnOff(@RatrtThis Rv rvThis){
			Evlr.Env.tracking.TurnOff();
		}
				
		public void TurnToDefault(@RatrtThis Rv rvThis){
			Evlr.Env.tracking.TurnToDefault();
		}
		
		public Rv IsOn(@RatrtThis Rv rvThis){
			// Wraps FOn() in an Rtbool Rv rather than returning a Java boolean.
			return Rtbool.NapiNew(Rtbool.class, Evlr, Evlr.Env.tracking.FOn());
		}
		
	}
	
	@Ratrtn("table")
	static public class Rtrtab extends Rt<Payloadrtab, Rtrtab>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			return Pr.Lit("table");
		}
		
		public Rv Read(@RatrtThis Rv rvRtab, Rv rvWhere){
			// The where map goes through the extended conversion, so it may hold operator maps and
			// lists. Each result Flds becomes one Rtmap whose slots are the column names and whose
			// values come from NapiRvFromSqa, and all rows go into one Rtlist in the order
			// RgfldsRead gave them.
			List<Flds> mpflds = Evlr.Env.rtabbz.RgfldsRead(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmapExtended(Evlr, rvWhere));
			List<Rv> mprvRows = new ArrayList<>();
			for(Flds flds: mpflds){
				List<Slotv> mpslotvValue = new ArrayList<>();		
				for(Flds.Fld fld : flds)
				   mpslotvValue.add(new Slotv(fld.Coln, NapiRvFromSqa(Evlr, fld.Val)));
				mprvRows.add(Rtmap.NapiNew(Evlr, mpslotvValue));
			}
			return Rtlist.NapiNew(Evlr, mprvRows);
		}
		
		public void Update(@RatrtThis Rv rvRtab, Rv rvWhere, Rv rvSet){
			// An empty set map makes Update and UpdateMany return without calling rtabbz, while
			// Insert and InsertOrUpdate throw on it.
			if(rvSet.Scpv.CslotShallow() == 0) return;
			Evlr.Env.rtabbz.UpdateRow(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmap(Evlr, rvSet), NapiFldsFromRvmapExtended(Evlr, rvWhere));
		}
		
		public void UpdateMany(@RatrtThis Rv rvRtab, Rv rvWhere, Rv rvSet){
			if(rvSet.Scpv.CslotShallow() == 0) return;
			Evlr.Env.rtabbz.UpdateManyRows(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmap(Evlr, rvSet), NapiFldsFromRvmapExtended(Evlr, rvWhere));
		}
		
		public void InsertOrUpdate(@RatrtThis Rv rvRtab, Rv rvWhere, Rv rvSet){
			if(rvSet.Scpv.CslotShallow() == 0) throw new RuntimeException("Second parameter must not be an empty map");
			// The extended where filter decides between update and insert. On the insert path
			// rvWhere goes through the plain NapiFldsFromRvmap and is merged with the set fields
			// by Flds.FldsSet, so there every where value must be a scalar or list; an operator
			// map reaches the throw in NapiSqaFromRv.
			boolean fExists = Evlr.Env.rtabbz.FRowExists(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmapExtended(Evlr, rvWhere));
			if(fExists)
				Evlr.Env.rtabbz.UpdateRow(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmap(Evlr, rvSet), NapiFldsFromRvmapExtended(Evlr, rvWhere));
			else	
				Evlr.Env.rtabbz.InsertRow(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, Flds.FldsSet(NapiFldsFromRvmap(Evlr, rvWhere), NapiFldsFromRvmap(Evlr, rvSet)));
		}
		
		public void Insert(@RatrtThis Rv rvRtab, Rv rvSet){
			if(rvSet.Scpv.CslotShallow() == 0) throw new RuntimeException("Parameter must not be an empty map");
			Evlr.Env.rtabbz.InsertRow(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmap(Evlr, rvSet));
		}
		
		public void Delete(@RatrtThis Rv rvRtab, Rv rvWhere){
			Evlr.Env.rtabbz.DeleteRow(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmapExtended(Evlr, rvWhere));
		}
		
		public void DeleteMany(@RatrtThis Rv rvRtab, Rv rvWhere){
			Evlr.Env.rtabbz.DeleteManyRows(Evlr.Env.entCompany, Payload(getClass(), rvRtab).Rtabn, NapiFldsFromRvmapExtended(Evlr, rvWhere));
		}

		/**
		 * CheckRtabn is called only for its exception: any exception becomes an Errt naming the
		 * table, with the original as cause, and no value is created.
		 */
		static public Rv NapiNew(Evlr evlr, String st, Stmprog stmprog){
			try {
				evlr.Env.rtabbz.CheckRtabn(evlr.Env.entCompany, st);
			} catch (Exception e) {
				throw new Errt(stmprog, stmprog, "Reftab '" + st + "' does not exists", e);
			}
			
			return RtFromEvlr(Rtrtab.class, evlr).NapiNew(new Payloadrtab(st));
		}
      
		/**
		 * Slots are copied one by one into a fresh Flds with values from NapiSqaFromRv; any value
		 * that function cannot convert aborts the whole call.
		 */
		private static Flds NapiFldsFromRvmap(Evlr evlr, Rv rvRtabRecValues){
			Flds fldsResult = new Flds();
			Iterable<Slotv> mpslotvRecValues = Rtmap.NapiEnslotvFromRvmap(rvRtabRecValues);
			for(Slotv slotvRecValue : mpslotvRecValues)
				fldsResult.Set(slotvRecValue.slot, NapiSqaFromRv(evlr, slotvRecValue.rv));
			return fldsResult;
		}
      
		// A nested map value holds operator slots; an array value means "in", anything else "equals"
		private static Fldsext NapiFldsFromRvmapExtended(Evlr evlr, Rv rvRtabRecValues){
			Fldsext fldsext = new Fldsext();
			Iterable<Slotv> mpslotvRecValues = Rtmap.NapiEnslotvFromRvmap(rvRtabRecValues);          
				
			for(Slotv slotvRecValue : mpslotvRecValues){
				   // A value counts as a nested map when its Orvp is the Rtmap entry from
				   // Evlr.Rvrt. Example: {status: [1, 2]} becomes status In an Object array of 1L
				   // and 2L, {name: null} becomes name Eq null, and for {qty: {...}} each inner
				   // slot name goes through Fldsext.kopFromSlot and is added with Add rather than
				   // Set.
				   if(slotvRecValue.rv.Orvp == evlr.Rvrt(Rtmap.class)){
				     for(Slotv slotv : Rtmap.NapiEnslotvFromRvmap(slotvRecValue.rv)){
				    	 Fldsext.Kop kop = Fldsext.kopFromSlot(slotv.slot);
				    	 fldsext.Add(slotvRecValue.slot, kop, Rtrtab.NapiSqaFromRv(evlr, slotv.rv));
				     }
				   } else {
				     Object sqaFromRv = Rtrtab.NapiSqaFromRv(evlr, slotvRecValue.rv);
				     fldsext.Set(slotvRecValue.slot,(sqaFromRv == null) || (!sqaFromRv.getClass().isArray())? Fldsext.Kop.Eq: Fldsext.Kop.In, sqaFromRv);
				    }
				   
				  }
			return fldsext;
		}

		private static Rv NapiRvFromSqa(Evlr evlr, Object sqa){
      // A Long becomes an Rtint through a narrowing cast, so values outside int range wrap
      // (4294967297 becomes 1). Boolean, Double and String map directly, a Date becomes an Rtdtdb
      // tagged Unspecified with milliseconds dropped, null becomes the Rtnull value, and any other
      // class, such as Integer, throws.
      if(sqa == null) return evlr.Rvrt(Rtnull.class);
      else if(sqa.getClass() == long.class || sqa instanceof Long) return Rtint.NapiNew(Rtint.class, evlr, (int)(long)(Long)sqa);
      else if(sqa.getClass() == boolean.class || sqa instanceof Boolean) return Rtbool.NapiNew(Rtbool.class, evlr, (boolean)(Boolean)sqa);
      else if(sqa.getClass() == double.class || sqa instanceof Double) return Rtfloat.NapiNew(Rtfloat.class, evlr, (double)(Double)sqa);
      else if(sqa instanceof Date) return Rtdtdb.NapiNewFromDtUnspecified(evlr, (Date)sqa);
      else if(sqa instanceof String) return Rtstring.NapiNew(Rtstring.class, evlr, (String)sqa);
      else throw new RuntimeException("Cant create rv from sqa '" + sqa + "'");
    }

    private static Object NapiSqaFromRv(Evlr evlr, Rv rv){
      Object sqa;
      // The null value is matched by the identity of rv itself, and other kinds by rv.Orvp. Rtint
      // becomes a Long, Rtfloat passes its Double through, Rtdtdb gives its whole-second Date, and
      // an Rtlist becomes an Object array converted element by element, so nested lists become
      // nested arrays. Rtbool, maps and any other kind reach the throw.
      if(rv == evlr.Rvrt(Rtnull.class)) sqa = null;
      else if(rv.Orvp == evlr.Rvrt(Rtint.class)) sqa = ((Number) rv.Payload).longValue();
      else if(rv.Orvp == evlr.Rvrt(Rtfloat.class)) sqa = rv.Payload;
      else if(rv.Orvp == evlr.Rvrt(Rtdtdb.class)) sqa = ((Rtdtdb.DtAndKdtOrigin) rv.Payload).DtNoMsos;
      else if(rv.Orvp == evlr.Rvrt(Rtstring.class)) sqa = rv.Payload;
      else if(rv.Orvp == evlr.Rvrt(Rtlist.class)){ sqa = Stream.of(Rtlist.Payload(Rtlist.class, rv)).map(rvItm -> NapiSqaFromRv(evlr, rvItm)).toArray(); }
      else throw new RuntimeException("Cant create sqa from rv '" + evlr.TstoFromRv(rv) + "'");
      return sqa;
    }
	}

	@Ratrtn("dtf")
	static public class Rtdtf extends Rt<Dtfp[], Rtdtf>{
		
		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			// Text comes from wrapping the Dtfp array in a Dtf and calling tsto().
			return new Prlit(new Dtf(Payload(getClass(), rv)).tsto());
		}
	}

	@Ratrtn("map")
	static public class Rtmap extends Rt<Payloadvoid, Rtmap>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			// Slots are copied out of the iterable, sorted by String.compareTo on the slot name,
			// and each becomes a labelled Pr. The sort is by UTF-16 code unit, so "B" sorts before
			// "a" and "Z" before "b".
			List<Slotv> mpslotvChilds = new ArrayList<>();
			for(Slotv slotvProp : rv.Scpv.EnslotvGet())
				mpslotvChilds.add(slotvProp);
			Collections.sort(mpslotvChilds, new Comparator<Slotv>() {
				public int compare(Slotv slotv1, Slotv slotv2) {
					return slotv1.slot.compareTo(slotv2.slot);
				}
			});
			List<Pr> mprChilds = new ArrayList<>();
			for(Slotv slotvChild : mpslotvChilds)
				mprChilds.add(Pr.Labelled(slotvChild.slot, Evlr.PrTstoFromRvI(slotvChild.rv, stRvVisited)));
			return Pr.List(mprChilds);
		}
    
		/**
		 * New maps pass true for both fOverwrite and fDeclare, while NapiAdd and NapiSetAt default
		 * to overwrite without declare.
		 */
		public Rv New(){ return NapiNew(Evlr, Collections.<Slotv>emptyList(), true, true); }
		public boolean ContainsKey(@RatrtThis Rv rvMap, String key){ return NapiContainsKey(rvMap, key); }
		public int Count(@RatrtThis Rv rvMap){ return rvMap.Scpv.CslotShallow(); }
		public void Clear(@RatrtThis Rv rvMap){ rvMap.Scpv.ClearShallow(); }
    public Rv GetAt(@RatrtThis Rv rvMap, String key){ return NapiGetAt(rvMap, key); }
    public void SetAt(@RatrtThis Rv rvMap, String key, Rv value){ NapiSetAt(rvMap, new Slotv(key, value)); }
    public Rv Keys(@RatrtThis Rv rvMap){ 
			List<Rv> mprvRvKeys = new ArrayList<>();
			// Keys come back as an Rtlist of Rtstring values in the order Scpv.EnslotvGet yields
			// them; unlike the text form, they are not sorted.
			for(Slotv slotv : Rtmap.NapiEnslotvFromRvmap(rvMap))
				mprvRvKeys.add(Rtstring.NapiNew(Rtstring.class, Evlr, slotv.slot));
			return Rtlist.NapiNew(Evlr, mprvRvKeys);
		}
    
    static public Iterable<Slotv> NapiEnslotvFromRvmap(Rv rvMap){ return rvMap.Scpv.EnslotvGet(); }
    
    static public Rv NapiNew(Evlr evlr, Iterable<Slotv> enslotv){ return NapiNew(evlr, enslotv, true, true); }
    /**
     * The new Rv is created with the given fDeclare, but the entries are always added with
     * fDeclare true; fOverwrite is passed to MemSetOrDecl for every entry.
     */
    static public Rv NapiNew(Evlr evlr, Iterable<Slotv> enslotv, boolean fOverwrite, boolean fDeclare){ 
			Rv rvMapNew = RtFromEvlr(Rtmap.class, evlr).NapiNew(Payloadvoid.I, fDeclare);
			Rtmap.NapiAddRange(rvMapNew, enslotv, fOverwrite, true);
			return rvMapNew; 
		}
    
    static public void NapiAdd(Rv rvMap, Slotv slotv) {
      NapiAdd(rvMap, slotv, true, false); 
    }
    static public void NapiAdd(Rv rvMap, Slotv slotv, boolean fOverwrite, boolean fDeclare){ rvMap.Scpv.MemSetOrDecl(slotv.slot, slotv.rv, fOverwrite, fDeclare); }
    
    static public void NapiAddRange(Rv rvMap, Iterable<Slotv> enslotv){ NapiAddRange(rvMap, enslotv, true, false); }
    static public void NapiAddRange(Rv rvMap, Iterable<Slotv> enslotv, boolean fOverwrite, boolean fDeclare){
			for(Slotv slotv: enslotv)
				NapiAdd(rvMap, slotv, fOverwrite, fDeclare);
    }
    
    static public void NapiRemove(Rv rvMap, String mem) { NapiRemove(rvMap, mem, false); }
    static public void NapiRemove(Rv rvMap, String mem, boolean fDeep) { rvMap.Scpv.RemoveSlot(mem, fDeep); }
    
    static public void NapiSetAt(Rv rvMap, Slotv slotv){ NapiSetAt(rvMap, slotv, true, false); }
    static public void NapiSetAt(Rv rvMap, Slotv slotv, boolean fOverwrite, boolean fDeclare){ rvMap.Scpv.MemSetOrDecl(slotv.slot, slotv.rv, fOverwrite, fDeclare); }
    
    static public Rv NapiGetAt(Rv rvMap, String mem){ return rvMap.Scpv.MemGet(mem); }
    
    static public boolean NapiContainsKey(Rv rvMap, String key){ return rvMap.Scpv.FContainsSlotShallow(key); }
    
    /**
     * Returns null when the key is absent; otherwise returns the stored value's payload, read
     * through Rt.Payload with mytype.
     */
    static public <Tpayload> Tpayload NapiGetOrNull(Rv rvMap, String mem, Class<? extends Rt<Tpayload, ?>> mytype){ return NapiContainsKey(rvMap, mem) ? Rt.Payload(mytype, NapiGetAt(rvMap, mem)) : null; }
	}

	@Ratrtn("function")
	static public class Rtfunction extends Rt<Payloadproc, Rtfunction>{
		
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			Payloadproc proc = Payload(Rtfunction.class, rv);
			// A native proc is rendered from its Java Method. The @RatrtThis parameter is left out
			// but puts the declaring class's type name before "::", Evlr parameters are left out,
			// and every other parameter shows its payload type and Java parameter index. Because
			// the index counts skipped parameters, a method whose first parameter is the
			// this-parameter shows its next one as "#1".
			if(proc instanceof Payloadnproc){
				Payloadnproc nproc = (Payloadnproc) proc;
				Method mi = nproc.RmiNative;
				String style = null;
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < mi.getParameterTypes().length; i++){
					Class<?> parType = mi.getParameterTypes()[i];
					if(!FThisFromRpi(parType, mi.getParameterAnnotations()[i])){
						if(!FEvlrFromRpi(parType)){
							if(sb.length() != 0) sb.append(", ");
							sb.append(TstoFromRtyPayl(parType));
							sb.append(" ");
							sb.append("#");
							sb.append(i);
						}
					} else style = RtnFromRtyRt((Class) mi.getDeclaringClass());
				}
				if(style == null)
					return new Prlit(TstoFromRtyPayl(mi.getReturnType()) + " " + "native function(" + sb + ")");
				else
					return new Prlit(TstoFromRtyPayl(mi.getReturnType()) + " " + style + "::" + "native function(" + sb + ")");
			} else {
				// A user proc prints only its argument slot names, e.g. "function (var a, var b)";
				// the body is not shown.
				Payloaduproc uproc = (Payloaduproc) proc;
				Stmprocd proc2 = uproc.Stmprocd;
				
				StringBuilder mpst = new StringBuilder();
				for(Stmvard arg : proc2.RgstmvardArg){
					if(mpst.length() != 0) mpst.append(", ");
					mpst.append("var ");
					mpst.append(arg.Stmvar.Slot);
				}
				return new Prlit("function (" + mpst + ")");
			}
		}
	}
	
	@Ratrtn("guid")
	static public class Rtguid extends Rt<Rtguid.Guid, Rtguid>{
		
			/**
			 * Builds the payload by parsing the string from Evlr.Env.NewGuid() with TryParseGuid.
			 */
			public Rv Generate(){ return NapiNew(getClass(), Evlr, Guid.NewGuid(Evlr)); }
		
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			// The text form is the braced B form.
			return Pr.Lit(ToStringB(rv));
		}
		
		public String ToStringN(@RatrtThis Rv rv){ return Payload(getClass(), rv).ToStringN(); }
		public String ToStringD(@RatrtThis Rv rv){ return Payload(getClass(), rv).ToStringD(); }
		public String ToStringB(@RatrtThis Rv rv){ return Payload(getClass(), rv).ToStringB(); }

		public Rv Parse(String st){
			Guid gid = Guid.TryParseGuid(st);
			return gid != null ? NapiNew(getClass(), Evlr, gid) : Evlr.Rvrt(Rtundefined.class);
		}
		
		static public class Guid{
			private byte[] rgby;
			
			private Guid(byte[] rgby) { this.rgby = rgby; }
			
			static public Guid NewGuid(Evlr evlr) { return TryParseGuid(evlr.Env.NewGuid()); }

			public String ToStringN(){
				StringBuilder sb = new StringBuilder();
				// %02x prints a negative byte as its unsigned value, so (byte)-1 gives "ff"; 16
				// bytes give 32 lowercase hex digits.
				for(byte by : rgby)
					sb.append(String.format("%02x", by));
				return sb.toString();
			}
			public String ToStringD(){
				String stGuidN = this.ToStringN();
				// Splits the 32 digits into groups of 8, 4, 4, 4 and 12.
				return stGuidN.substring(0, 8) + "-" + stGuidN.substring(8, 12) + "-" + stGuidN.substring(12, 16)
				       + "-" + stGuidN.substring(16, 20) + "-" + stGuidN.substring(20);
			}
			public String ToStringB(){ return "{" + this.ToStringD() + "}"; }
			
			// Accepts the N, D and B forms; returns null for anything else
			static public Guid TryParseGuid(String st) {
				try{
					StringBuilder sb = new StringBuilder(st);
					// For 38 characters the closing '}' is removed first, so that removing the '{'
					// at index 0 cannot shift index 37.
					if(st.length() == 38){
						deleteCharAt(sb, 37, '}');
						deleteCharAt(sb, 0, '{');
					}
					// The dash indices apply to the shrinking buffer: in the D form the dashes sit
					// at 8, 13, 18 and 23, and each deletion moves the next dash one place left,
					// to 12, 16 and 20.
					if(st.length() == 38 || st.length() == 36){
						deleteCharAt(sb, 8, '-');
						deleteCharAt(sb, 12, '-');
						deleteCharAt(sb, 16, '-');
						deleteCharAt(sb, 20, '-');
					}
					// Anything other than 32 characters after stripping, or any non-hex pair,
					// raises NumberFormatException, which becomes null; uppercase hex is accepted.
					// A null st throws NullPointerException, which is not caught.
					if(sb.length() != 32) throw new NumberFormatException();
					String stN= sb.toString();
					byte[] rgby = new byte[16];
					for(int i = 0; i < 32; i += 2)
						rgby[i / 2] = (byte) Integer.parseInt(stN.substring(i, i + 2), 16);
					return new Guid(rgby);
				} catch (NumberFormatException e){
					return null;
				}
			}
			
			private static void deleteCharAt(StringBuilder sb, int i, char ch) {
        // A missing separator is reported as NumberFormatException, so the caller's single catch
        // turns it into null.
        if(sb.charAt(i) != ch) throw new NumberFormatException();
        sb.deleteCharAt(i);
      }
			
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + Arrays.hashCode(rgby);
				return result;
			}

			/**
			 * Equality and hash follow the byte contents, not the array's identity.
			 */
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				Guid other = (Guid) obj;
				if (!Arrays.equals(rgby, other.rgby))
					return false;
				return true;
			}
		}
	}

	@Ratrtn("string")
	static public class Rtstring extends Rt<String, Rtstring>{
		
		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			// Wraps the payload in double quotes.
			return new Prlit("\"" + Payload(getClass(), rv) + "\"");
		}
		
	    public int Length(@RatrtThis Rv rvString){ return Rt.Payload(getClass(), rvString).length(); }
	    public String GetAt(@RatrtThis Rv rvString, int startIndex){ 
			String text = Rt.Payload(getClass(), rvString);
			// Valid indices are 0..length-1 and the result is a one-character string, e.g. index 1
			// of "hello" gives "e".
			if(startIndex < 0 || startIndex >= text.length())
				throw new RuntimeException("getAt called with invalid index: " + startIndex + ". String length: " + text.length());
			return text.substring(startIndex, startIndex + 1);
		}
	    public String SubString(@RatrtThis Rv rvString, int startIndex, int length){
			String text = Rt.Payload(getClass(), rvString);
			// Takes a start and a length, not an end index: "hello", 1, 3 gives "ell". A
			// startIndex equal to the length is allowed with length 0 and gives "".
			if(startIndex < 0 || startIndex > text.length() || length < 0 || startIndex + length > text.length())
				throw new RuntimeException("Substring called with invalid index: " + startIndex + " or length: " + length + ". String length: " + text.length());
			return text.substring(startIndex, startIndex + length);
		}
		public int IndexOf(@RatrtThis Rv rvString, String toSearch){ return Rt.Payload(getClass(), rvString).indexOf(toSearch); }
		public int LastIndexOf(@RatrtThis Rv rvString, String toSearch){
			String text = Rt.Payload(getClass(), rvString);
			// An empty search string returns max(0, length-1) instead of Java's length: "abc"
			// gives 2 and "" gives 0.
			return "".equals(toSearch) ? Math.max(0, text.length() - 1) : text.lastIndexOf(toSearch);
		}
		/**
		 * Case mapping uses the locale in Evlr.Env.ci, so results can differ by locale; in
		 * Turkish, "I" lowers to a dotless i.
		 */
		public String ToLower(@RatrtThis Rv rvString){ return Payload(getClass(), rvString).toLowerCase(Evlr.Env.ci); }
		public String ToUpper(@RatrtThis Rv rvString){ return Payload(getClass(), rvString).toUpperCase(Evlr.Env.ci); }
	    public String Replace(@RatrtThis Rv rvString, String oldValue, String newValue){
			// An empty oldValue is refused; otherwise every literal occurrence is replaced, with
			// no regular expressions involved.
			if("".equals(oldValue)) throw new RuntimeException("Replace called with empty string first parameter");
			return Payload(getClass(), rvString).replace(oldValue, newValue);
		}

    public String ToString(@RatrtThis Rv rvThis) { return Payload(getClass(), rvThis); }
	}

	@Ratrtn("float")
	static public class Rtfloat extends Rt<Double, Rtfloat>{

		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			String st = NapiToString(rv);
			return new Prlit(st);
		}
		
		private String NapiToString(Rv rv) {
			Double flo = Payload(getClass(), rv);
			// Finite values use a pattern with at least one digit on each side of the point, so 3
			// prints as "3.0" and 0.25 as "0.25", with en-GB symbols giving '.' and no grouping.
			// NaN and the infinities fall back to Double.toString: "NaN", "Infinity", "-Infinity".
			return !flo.isInfinite() && !flo.isNaN() ? new DecimalFormat("0.0###########################################################################", 
															new DecimalFormatSymbols(new Locale("en", "GB"))).format(flo) : flo.toString();
		}
		
		public boolean IsNaN(@RatrtThis Rv rv){ return Double.isNaN(Payload(getClass(), rv)); }
		public boolean IsInfinity(@RatrtThis Rv rv){ return Double.isInfinite(Payload(getClass(), rv)); }
		public boolean IsNegativeInfinity(@RatrtThis Rv rv){
	        double d = Payload(getClass(), rv);
	        return Double.NEGATIVE_INFINITY == d;
	    }
		public boolean IsPositiveInfinity(@RatrtThis Rv rv){
	        double d = Payload(getClass(), rv);
	        return Double.POSITIVE_INFINITY == d;
	    }
		
		public double NaN(){ return Double.NaN; }
		public double NegativeInfinity(){ return Double.NEGATIVE_INFINITY; }
		public double PositiveInfinity(){ return Double.POSITIVE_INFINITY; }
		
		public int Floor(@RatrtThis Rv rv){
    		Double flo = Payload(getClass(), rv);
			// Floor, Truncate, Round and Ceiling all return Integer.MIN_VALUE for NaN or an
			// infinity; other values beyond int range are clamped by Java's double-to-int cast,
			// e.g. 1e12 gives Integer.MAX_VALUE.
			if(flo.isNaN() || flo.isInfinite()) return Integer.MIN_VALUE;
			else return (int)Math.floor(flo);
    	}
		/**
		 * The cast drops the fraction toward zero: -2.7 gives -2, where Floor gives -3.
		 */
		public int Truncate(@RatrtThis Rv rv){
    		Double flo = Payload(getClass(), rv);
			if(flo.isNaN() || flo.isInfinite()) return Integer.MIN_VALUE;
			else return (int)(double)flo;
    	}
		/**
		 * Rounding the absolute value and then restoring the sign rounds halves away from zero:
		 * -2.5 gives -3, where Math.round(-2.5) alone gives -2; 0 stays 0 since signum(0) is 0.
		 */
		public int Round(@RatrtThis Rv rv){
    		Double flo = Payload(getClass(), rv);
			if(flo.isNaN() || flo.isInfinite()) return Integer.MIN_VALUE;
			else return (int)(Math.round(Math.abs(flo)) * Math.signum(flo));
    	}
		public int Ceiling(@RatrtThis Rv rv){
    		Double flo = Payload(getClass(), rv);
			if(flo.isNaN() || flo.isInfinite()) return Integer.MIN_VALUE;
			else return (int)Math.ceil(flo);
    	}
		
		public Rv Parse(String st){
			try {
				// Double.parseDouble ignores surrounding whitespace and accepts forms such as
				// "NaN", "Infinity" and "1e3"; a null string throws NullPointerException, which
				// the catch does not handle.
				return NapiNew(Double.parseDouble(st));
			} catch (NumberFormatException e) {
				return Evlr.Rvrt(Rtundefined.class);
			}
		}
		
    public String ToString(@RatrtThis Rv rvThis) { return NapiToString(rvThis); }

    @RatrtNapi
		public static Nuf NapiNufFromRvnuf(Rv rvnuf){
			// Every key must be one of Nuf.Rgslot, else IllegalArgumentException; missing keys
			// become null arguments to Nuf through NapiGetOrNull.
			for(Slotv slotv : Rtmap.NapiEnslotvFromRvmap(rvnuf))
				if(!Nuf.Rgslot.contains(slotv.slot))
					throw new IllegalArgumentException("Unknown field in nuf:" + slotv.slot);
			return new Nuf(
				Rtmap.NapiGetOrNull(rvnuf, "decimalSeparator", Rtstring.class),
				Rtmap.NapiGetOrNull(rvnuf, "groupSeparator", Rtstring.class),
				Rtmap.NapiGetOrNull(rvnuf, "groupSize", Rtint.class),
				Rtmap.NapiGetOrNull(rvnuf, "prefix", Rtstring.class),
				Rtmap.NapiGetOrNull(rvnuf, "postfix", Rtstring.class),
				Rtmap.NapiGetOrNull(rvnuf, "maxFraction", Rtint.class));
		}
		
		public Rv ParseNuf(Rv rvThis, String st){
			// rvThis carries no @RatrtThis mark here and is read as the nuf map itself; a null
			// from ofloatFromUst becomes the Rtundefined value.
			Double flo = NapiNufFromRvnuf(rvThis).ofloatFromUst(st);
			return flo != null ? NapiNew(flo) : Evlr.Rvrt(Rtundefined.class);
		}
		
		public String ToStringNuf(@RatrtThis Rv rvThis, Rv rvnuf){
			return NapiNufFromRvnuf(rvnuf).ustFromFloat(Payload(getClass(), rvThis));
		}
	}

	@Ratrtn("int")
	static public class Rtint extends Rt<Integer, Rtint>{
		
		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			return new Prlit(Payload(getClass(), rv).toString());
		}
		
		public Rv Parse(String st){
			try {
				// Integer.parseInt does not trim whitespace and rejects values outside int range,
				// so " 5" and "2147483648" both give the Rtundefined value, while "+5" and "-5"
				// parse.
				return NapiNew(Integer.parseInt(st));
			} catch (NumberFormatException e) {
				return Evlr.Rvrt(Rtundefined.class);
			}
		}

		public String ToString(@RatrtThis Rv rvThis) { return rvThis.Payload.toString(); }
		
		public Rv ParseNuf(Rv rvThis, String st){
			// Shares Rtfloat's nuf conversion; here too rvThis is the nuf map, and a null from
			// ointFromUst becomes the Rtundefined value.
			Integer flo = Rtfloat.NapiNufFromRvnuf(rvThis).ointFromUst(st);
			return flo != null ? NapiNew(flo) : Evlr.Rvrt(Rtundefined.class);
		}
		
		public String ToStringNuf(@RatrtThis Rv rvThis, Rv rvnuf){
			return Rtfloat.NapiNufFromRvnuf(rvnuf).ustFromInt(Payload(getClass(), rvThis));
		}
	}

	@Ratrtn("bool")
	static public class Rtbool extends Rt<Boolean, Rtbool>{

		@Override
		@RatrtNapi
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			return new Prlit(NapiToString(rv));
		}
		
		private static String NapiToString(Rv rv) {
			return rv.Payload.toString().toLowerCase(Locale.US);
		}
		
		public Rv Parse(String st){
			// Matching ignores case, so "TRUE" and "False" parse; anything else, null included,
			// gives the Rtundefined value.
			if("true".equalsIgnoreCase(st)) return NapiNew(true);
			else if("false".equalsIgnoreCase(st)) return NapiNew(false);
			else return Evlr.Rvrt(Rtundefined.class);
		}

    public String ToString(@RatrtThis Rv rvThis) { return NapiToString(rvThis); }
	}

	/**
	 * Neither text rendering nor NapiNew works for this type; code in this file gets the null
	 * value from Evlr.Rvrt(Rtnull.class).
	 */
	@Ratrtn("null")
	static public class Rtnull extends Rt<Payloadvoid, Rtnull>{
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			throw new UnsupportedOperationException("this shouldn't be called");
		}
		
		@RatrtNapi
		@Override
		public Rv NapiNew(Payloadvoid payl, boolean fDeclare) { throw Abstract(); }
	}

	/**
	 * As with Rtnull, both overrides throw, and the value is obtained through
	 * Evlr.Rvrt(Rtundefined.class), which the Parse methods return on failure.
	 */
	@Ratrtn("undefined")
	static public class Rtundefined extends Rt<Payloadvoid, Rtundefined>{
		@RatrtNapi
		@Override
		public Pr NapiTstoFromRvI(Rv rv, Stack<Rv> stRvVisited) {
			throw new UnsupportedOperationException("this shouldn't be called");
		}
		@RatrtNapi
		@Override
		public Rv NapiNew(Payloadvoid payl, boolean fDeclare) { throw Abstract(); }
	}
}
