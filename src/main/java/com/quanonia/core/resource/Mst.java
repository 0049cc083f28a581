package com.quanonia.core.resource;

import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * Message built from a resource id and its arguments,
 * each argument formatted by the Fop at the same index.
 */
public class Mst {
    private int rid;
    private Object[] rgoArg;

    private Fop[] rgfopArg;

    public Mst(
            int rid,
            Object[] rgoArg,
            Fop[] rgfopArg
    ) {
        this.rid = rid;
        this.rgoArg = rgoArg;
        this.rgfopArg = rgfopArg;

    }

    public String UstGet() {
        String[] rgust = new String[rgoArg.length];
        for (int iparam = 0; iparam < rgoArg.length; iparam++) {
            rgust[iparam] = rgfopArg[iparam].UstFromO(rgoArg[iparam]);
        }
        return
                MobileDeviceAPI.getInstance().ustbzGet().ustFromRidRgust(rid, rgust);
    }

}
