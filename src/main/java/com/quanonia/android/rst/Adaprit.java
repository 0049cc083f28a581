/*
 * Turns durations and dates into localized display text, and formats or parses dates for a given
 * format. UstFromMsi splits a millisecond count into days, hours, minutes and seconds using
 * unitMillis. It then renders the largest nonzero unit plus the next smaller one through the two
 * template arrays, which share unitMillis's index order. Both public relative-date methods
 * delegate to one private method, which picks days-ago, minutes-ago or clock-time text. Formatting
 * and parsing go through DtfpU with the format's rgdtfp parts.
 */
package com.quanonia.android.rst;

import com.annimon.stream.Stream;
import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.android.rfs.Lang.DtfpU;
import com.quanonia.core.abstracts.Errdatform;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Idaprit;
import com.quanonia.core.resource.Rst0;
import com.quanonia.core.resource.Rst1;
import com.quanonia.core.time.Dto;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;

import java.util.Date;

public class Adaprit implements Idaprit{
    private static final int SEC_PER_DAY = 86400;
    /**
     * Milliseconds per day, hour, minute and second, largest first; index k here matches index k
     * in singleTemplates and severalTemplates.
     */
    private final static long[] unitMillis = {1000L * SEC_PER_DAY,
            1000L * 60 * 60,
            1000L * 60,
            1000L};
    private final static Rst0[] singleTemplates = {Corst.MainScreen.XipSystem.Msi.OneDay.rstGet(),
            Corst.MainScreen.XipSystem.Msi.OneHour.rstGet(),
            Corst.MainScreen.XipSystem.Msi.OneMinute.rstGet(),
            Corst.MainScreen.XipSystem.Msi.OneSecond.rstGet()
    };
    private final static Rst1[] severalTemplates = {Corst.MainScreen.XipSystem.Msi.SeveralDays.rstGet(),
            Corst.MainScreen.XipSystem.Msi.SeveralHours.rstGet(),
            Corst.MainScreen.XipSystem.Msi.SeveralMinutes.rstGet(),
            Corst.MainScreen.XipSystem.Msi.SeveralSeconds.rstGet()
    };

    /**
     * Returns null for a zero count so the caller can drop that unit. A count of 1 uses the
     * singular template, and any larger count uses the plural template filled with the count.
     */
    private String ustFromDunDpt(int dpt, int dun) {
        if (0 == dun) {
            return null;
        }
        return ( dun > 1 ? severalTemplates[dpt].MstI(dun) : singleTemplates[dpt].MstI() ).UstGet();
    }

    @Override
    public String UstFromMsi(long msi) {
        // Non-positive values, and anything from Integer.MAX_VALUE / 2 upward (1,073,741,823 ms,
        // about 12 days 10 hours), render as Never.
        if (msi <= 0 || msi >= Integer.MAX_VALUE / 2) {
            return Corst.MainScreen.XipSystem.Msi.Never.Mst().UstGet();
        }

        // One slot more than the units, so rgun[i + 1] is 0 for the seconds unit; ustFromDunDpt
        // turns that 0 into null before any template is indexed.
        int[] rgun = new int[unitMillis.length + 1];

        // Greedy split from largest unit down: 3,723,000 ms gives 0 days, 1 hour, 2 minutes and 3
        // seconds.
        for (int k=0; k < unitMillis.length; k += 1) {
            int dun = (int)(msi / unitMillis[k]);
            msi %= unitMillis[k];
            rgun[k] = dun;
        }

        for (int i = 0; i < unitMillis.length; i++) {
            int dun = rgun[i];
            if (0 < dun) {
                // Only the first nonzero unit and the next smaller one appear, so the example
                // renders as one hour and two minutes and the seconds are dropped; a null second
                // part is filtered out before joining with a space.
                return U.stJoin(" ", Stream.of(ustFromDunDpt(i, dun), ustFromDunDpt(i + 1, rgun[i + 1])).withoutNulls().toArray());
            }
        }

        // Reached for 1 to 999 ms, where every unit count is zero.
        return Corst.MainScreen.XipSystem.Msi.LessThanASecond.Mst().UstGet();
    }

    @Override
    public String UstRelativeFromDtu(Date dtu, Date dtuRelative) {
        return UstRelativeFromDtu(dtu,dtuRelative,false);
    }

    @Override
    public String UstRelativeVerboseFromDtu(Date dtu, Date dtuRelative) {
        return UstRelativeFromDtu(dtu,dtuRelative,true);
    }

    /**
     * Null dates and dates at or before the epoch render as Never.
     */
    private String UstRelativeFromDtu(Date dtu, Date dtuRelative, boolean fVerbose) {
        if (dtu == null || dtu.getTime()<=0) {
            return Corst.FormFillScreen.LocationControl.DateInPast.Never.Mst().UstGet();
        }

        // Whole seconds between the two dates; any result under one day, negative ones included,
        // skips both day branches below.
        long msiRestDuration = Sertman.msiBetween(dtuRelative, dtu) / 1000;

        int otu = (int)(msiRestDuration / SEC_PER_DAY);
        if (otu > 1) {
            return Corst.FormFillScreen.LocationControl.DateInPast.SeveralDayAgo.Mst(otu).UstGet();
        } else if (otu == 1) {
            return Corst.FormFillScreen.LocationControl.DateInPast.OneDayAgo.Mst().UstGet();
        } else if (fVerbose){
            otu = (int)(msiRestDuration / 60);
            if (otu<1) {
                return Corst.FormFillScreen.LocationControl.DateInPast.OneMinuteAgo.Mst().UstGet();
            } else if (otu<60) {
                return Corst.FormFillScreen.LocationControl.DateInPast.SeveralMinutes.Mst(otu).UstGet();
        } else {
                return MobileDeviceAPI.getInstance().getDateHelper().ustTimeFromDtl(Sertman.getInstance().dtoFromDtu(dtu).dtlGet());
            }
        } else {

            return MobileDeviceAPI.getInstance().getDateHelper().ustTimeFromDtl(Sertman.getInstance().dtoFromDtu(dtu).dtlGet());
        }
    }

    @Override
    public String ustFromDtuAndDtf(Date dtu, Dtf dtv) {
        // The date is turned into a Dto with offset 0 before the format parts are applied.
        return DtfpU.Format(dtv.rgdtfp, Dto.dtoFromDtuofst(dtu, 0) );
    }

    @Override
    public Date dtuParse(String ustDate, Dtf dtv) throws Errdatform {
        // The unchecked ErdtParse from parsing becomes the checked Errdatform; its message is not
        // carried over.
        try {
            return DtfpU.Parse(ustDate, dtv.rgdtfp).dtuGet();
        } catch (ErdtParse e) {
            throw new Errdatform();
        }
    }
}
