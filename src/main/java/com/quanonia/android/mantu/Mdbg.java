package com.quanonia.android.mantu;

import java.util.UUID;

public class Mdbg
    {
    public static final boolean fDebug = false;

    // set up a test gemid, kgem, etc
    public static Mstup mstupDebug()
        {
        // Only gemid and kgem are set; every other field keeps its default.
        Mstup mstup = new Mstup();
        mstup.gemid = UUID.randomUUID().toString().replace("-", ""); // uuid w/o -
        mstup.kgem = Kgem.Ali;
        return mstup;
        }
    }
