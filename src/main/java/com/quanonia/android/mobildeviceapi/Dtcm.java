/*
 * Switches mobile data on or off through a reflective call to
 * ConnectivityManager.setMobileDataEnabled and returns whether that call was made.
 */
package com.quanonia.android.mobildeviceapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.lang.reflect.Method;

class Dtcm {
    private final ConnectivityManager connectivitymanager;

    public Dtcm(Context context) {
        this.connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean setfEnabled(boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 on, no attempt is made and false is returned.
                return false;
            } else {
                final Class<? extends ConnectivityManager> cls = connectivitymanager.getClass();
                final Method methSet = cls.getMethod("setMobileDataEnabled", boolean.class);
                methSet.invoke(connectivitymanager, enabled);
                return true;
            }
        } catch(Exception e) {
            // Reflection or invocation failures are reported and turned into false rather than
            // thrown.
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "ConnectivityManager.setMobileDataEnabled call failed.");
            return false;
        }
    }
}
