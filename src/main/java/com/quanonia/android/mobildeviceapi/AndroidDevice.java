package com.quanonia.android.mobildeviceapi;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.quanonia.android.util.Loc;
import com.quanonia.core.abstracts.IDevice;

import java.util.Locale;

/**
 * IDevice on the Android platform. Created in the AndroidMobilDeviceAPI constructor, before the
 * API instance is registered, so the context is fetched only when a method needs it.
 */
public class AndroidDevice implements IDevice {

    public AndroidDevice() {
    }

    @Override
    public boolean isCameraAvailable() {
        return CameraInf.getCameraInfo().cCamera > 0;
    }

    /**
     * Milliseconds since boot, deep sleep included, so idle times measured across a screen-off
     * count the time the device slept.
     */
    @Override
    public long getDeviceUptime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Language only, e.g. "en".
     */
    @Override
    public String getCurrentLocale() {
        return Loc.LocFromLocale(Locale.getDefault());
    }

    @Override
    public String getClientPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ANDROID_ID; never null, since it goes into every SOAP header. The same fallback as the gem
     * miner's hwidGet.
     */
    @Override
    public String getHardwareId() {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        String hwid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (hwid == null)
            hwid = "0000000000000000";
        return hwid;
    }
}
