package com.quanonia.core.resource;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.core.abstracts.Errdatform;

import java.util.Date;

public interface Idaprit {
    public String UstFromMsi(long ms);

    /**
     *
     * @param date  date to format
     * @param dtf choice of formatter for ust
     * @return formatted
     */
    public String ustFromDtuAndDtf(Date date, Dtf dtf);

    public String UstRelativeFromDtu(
            Date dtu,
            Date dtuNow
    );
    String UstRelativeVerboseFromDtu(
            Date dtu,
            Date dtuNow
    );

    Date dtuParse(String dtu, Dtf format)
            throws Errdatform;
}
