package com.quanonia.core.resource;

import com.quanonia.android.rfs.Lang.Dtf;

import java.util.Date;

public class Fond {
    public Dtf dtf;


    public Date dt;

    /**
     * @param dtu    date to format
     * @param format choice of formatter for ust
     */
    public Fond(Date dtu, Dtf format) {
        this.dt = dtu;
        this.dtf = format;
    }


}
