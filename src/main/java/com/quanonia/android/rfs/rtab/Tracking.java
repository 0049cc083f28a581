/*
 * Holds the tracking on/off choice made during a session and, on apply, stores it in configuration
 * as FTrackingLocal and then calls the location tracker's check. Until a Turn method runs, FOn
 * reports the earlier local setting if present, else the default. After one runs, it reports the
 * explicit choice, where null means default. apply does nothing unless a Turn method was called.
 */
package com.quanonia.android.rfs.rtab;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.location.Tracman;

public class Tracking implements Itracking {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Tracking.class);

    private Boolean fTracking = null;
    /**
     * Separates "never changed" from "changed to default", since fTracking is null in both cases.
     */
    private boolean fTrackingSet = false;

    private boolean fTrackingDefault;
    private Boolean fTrackingLocalBefore;

    public Tracking(boolean fTrackingDefault, Boolean fTrackingLocalBefore) {
        this.fTrackingDefault = fTrackingDefault;
        this.fTrackingLocalBefore = fTrackingLocalBefore;
    }

    @Override
    public void TurnOn() {
        LOG.debug("tracking switching on");
        this.fTrackingSet = true;
        this.fTracking = true;
    }

    @Override
    public void TurnOff() {
        LOG.debug("tracking switching off");
        this.fTrackingSet = true;
        this.fTracking = false;
    }

    @Override
    public void TurnToDefault() {
        LOG.debug("tracking switching to default");
        fTrackingSet = true;
        // Null is stored and later written as-is, marking the local override as cleared.
        fTracking = null;
    }

    @Override
    public Boolean FOn() {
        if (fTrackingSet) {
            // After TurnToDefault this returns null rather than fTrackingDefault.
            return fTracking;
        } else {
            if (fTrackingLocalBefore != null) {
                return fTrackingLocalBefore;
            } else {
                return fTrackingDefault;
            }
        }
    }

    @Override
    public void apply() {
        if (fTrackingSet) {
            // The value is written before checkTrac is called.
            ConfigurationService.getInstance().setValue("FTrackingLocal", fTracking);
            Tracman.checkTrac("rfs");
        }
    }
}
