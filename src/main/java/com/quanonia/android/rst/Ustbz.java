package com.quanonia.android.rst;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.resource.Iustbz;

/**
 * Resolves Android resource ids to strings through the main context.
 */
public class Ustbz  implements Iustbz {
    private AndroidMobilDeviceAPI amapi;

    public Ustbz(AndroidMobilDeviceAPI amapi) {
        this.amapi = amapi;
    }

    @Override
    public String ustFromRid(int rid) {
        // may throw if the resource is missing
        return amapi.getMainContext().getString(rid);
    }

    @Override
    public String ustFromRidRgust(int rid, String... rgust) {
        // may throw if the resource is missing
        return amapi.getMainContext().getString(rid, (Object[])rgust);
    }
}
