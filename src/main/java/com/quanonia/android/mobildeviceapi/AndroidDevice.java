package com.quanonia.android.mobildeviceapi;

import android.os.Build;
import android.os.SystemClock;

import com.quanonia.android.mantu.Miner;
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
     * ANDROID_ID as the gem miner reads it; never null, since it goes into every SOAP header.
     */
    @Override
    public String getHardwareId() {
        return new Miner().hwidGet(AndroidMobilDeviceAPI.getInstance().getMainContext());
    }
}
