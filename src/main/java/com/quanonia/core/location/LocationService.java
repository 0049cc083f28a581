/*
 * Runs one fused location subscription per Klocsrv kind, Tracking or Form, shared by all listeners
 * of that kind. The first startListening starts updates with interval, accuracy and distance read
 * from LocationU for that kind, and stopping the last listener removes them; the fused location
 * calls are posted to the main looper. locationCallback drops fixes that are implausible or less
 * accurate than required, keeps the newest as lastLocation and passes it to every subscriber.
 * createInstances must run before getInstance, which otherwise returns null.
 */
package com.quanonia.core.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class LocationService
{
    // Construction and instances
    public static void createInstances()
    {
        trackingInstance = new LocationService(Klocsrv.Tracking);
        formInstance = new LocationService(Klocsrv.Form);
    }

    public static LocationService getInstance(Klocsrv type)
    {
        switch (type)
        {
            case Tracking:
                return trackingInstance;
            case Form:
                return formInstance;
            default:
                throw new RuntimeException("Invalid klocs: " + type);
        }
    }

    private LocationService(Klocsrv type)
    {
        this.type = type;
        // Gives a log prefix such as "tracking: ".
        stDebug = type.toString().toLowerCase() + ": ";
    }

    /**
     * Called for an already registered listener: if any of the three settings in LocationU now
     * differ from the ones last requested, updates are removed and requested again with the new
     * values.
     */
    private void ensureUsingUpToDateSettings() {
        if (LocationU.secIntervalConfig(type) != secInterval ||
                LocationU.mtrAccuracyConfig(type) != mtrAccuracy ||
                LocationU.mtrMinDistance(type) != mtrMinDistance) {
            LocationService.LOG.debug("restarting location updates due to config change");
            restartLocationUpdates();
        }
    }

    public synchronized void startListening(ILocationListener l)
    {
        LOG.debug(stDebug + "startListening: " + l);
        if(!subscribers.contains(l))
        {
            subscribers.add(l);
            // Only the first subscriber, or one arriving while no request is active, starts
            // updates; the rest share the running request.
            if(!fUpdating)
                startLocationUpdates();
        } else {
            ensureUsingUpToDateSettings();
        }
    }
    public synchronized void stopListening(ILocationListener l)
    {
        LOG.debug(stDebug + "stopListening: " + l);
        if(subscribers.contains(l))
        {
            subscribers.remove(l);
            // Updates stop only when the last subscriber leaves.
            if(subscribers.isEmpty() && fUpdating)
                stopLocationUpdates();
        }
    }

    // Private
    private final Klocsrv type;
    private final String stDebug;
    private final List<ILocationListener> subscribers = new Vector<>();
    /**
     * True once a request was made on the main looper; stays false if the start found no
     * subscribers or no permission, which lets permissionGranted start later.
     */
    private boolean fUpdating = false;
    /**
     * -1 until the first start; afterwards the values actually requested, compared by
     * ensureUsingUpToDateSettings.
     */
    private int secInterval = -1;
    private int mtrAccuracy = -1;
    private int mtrMinDistance = -1;

    private static LocationService trackingInstance;
    private static LocationService formInstance;

    private LocationInfo lastLocation = null;

    private boolean shouldDiscardLocation(Location location)
    {
        if(!LocationU.isPossible(location))
            return true;
        // Accuracy is a radius in metres, so larger is worse: with mtrAccuracy 50 a fix of 65 m is
        // discarded and one of 30 m kept.
        if (location.getAccuracy() > mtrAccuracy) {
            LOG.debug(stDebug + "ignoring location" + location + " | accuracy of " + location.getAccuracy() + " m is not enough" );
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates()
    {
        secInterval = LocationU.secIntervalConfig(type);
        mtrAccuracy = LocationU.mtrAccuracyConfig(type);
        mtrMinDistance = LocationU.mtrMinDistance(type);
        // Settings are read now, but the request runs later on the main looper, where subscribers
        // may already be empty again.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(subscribers.isEmpty())
                return;
            if(!U.fHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LOG.warn(stDebug + "location permissions missing");
                return;
            }

            Context ctx = AndroidMobilDeviceAPI.getInstance().getMainContext();
            FusedLocationProviderClient flpc = new FusedLocationProviderClient(ctx);

            // Before the first accepted fix, the last known device location is fed through the
            // callback as if it were a result, so subscribers may get a location before the first
            // update; the inner check skips it if an update arrived first.
            if(lastLocation == null) {
                flpc.getLastLocation().addOnSuccessListener(loc -> {
                    // loc may be null if device location has never yet been acquired
                    if(lastLocation == null) {
                        LocationResult emulatedResult = LocationResult.create(Collections.singletonList(loc));
                        locationCallback.onLocationResult(emulatedResult);
                    }
                }).addOnFailureListener(e -> {
                    LOG.warn("Failed to get last location", e);
                });
            }

            LOG.debug(stDebug + "requesting location updates every " + secInterval + " seconds, at least " + mtrMinDistance + " metres. Required accuracy: " + mtrAccuracy + "m");

            // Intervals are in milliseconds: secInterval 30 gives 30000 ms for both the normal and
            // the fastest interval.
            flpc.requestLocationUpdates(LocationRequest.create().
                            setInterval(secInterval * 1000).
                            setFastestInterval(secInterval * 1000).
                            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).
							setSmallestDisplacement(mtrMinDistance),
                    locationCallback,
                    Looper.getMainLooper()
            );
            fUpdating = true;
        });
    }

    private void stopLocationUpdates()
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            fUpdating = false;

            Context ctx = AndroidMobilDeviceAPI.getInstance().getMainContext();
            FusedLocationProviderClient flpc = new FusedLocationProviderClient(ctx);
            flpc.removeLocationUpdates(locationCallback);

            LOG.debug(stDebug + "location updates stopped");
        });
    }

    private void restartLocationUpdates() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context ctx = AndroidMobilDeviceAPI.getInstance().getMainContext();
            FusedLocationProviderClient flpc = new FusedLocationProviderClient(ctx);
            // continueWith runs whether removal succeeded or failed, and startLocationUpdates then
            // rereads the settings.
            flpc.removeLocationUpdates(locationCallback).
                    continueWith(task -> { startLocationUpdates(); return null; });
        });
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location newLocation = locationResult.getLastLocation();
            if(newLocation == null || shouldDiscardLocation(newLocation)) {
                return;
            }
            // Discarded fixes leave lastLocation and subscribers untouched.
            lastLocation = new LocationInfo(newLocation);
            LOG.debug(stDebug + "got location: " + lastLocation.tsto());

            Pncl pkg = getLatestLocation();
            // Iterates over a copy so a listener may stop or start listening from inside
            // onLocationChanged.
            List<ILocationListener> ls = new Vector<>(subscribers);
            for(ILocationListener l : ls) {
                l.onLocationChanged(pkg);
            }
        }
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
        }
    };

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(LocationService.class);

    public enum Klocsrv
    {
        Tracking, Form
    }

    /**
     * Wraps lastLocation, which is null before any fix is accepted.
     */
    public Pncl getLatestLocation() {
        return new Pncl(lastLocation);
    }

    /**
     * Starts updates when listeners are registered but no request is active, as after a start that
     * returned because permission was missing.
     */
    public void permissionGranted() {
        if (!subscribers.isEmpty() && !fUpdating) {
            startLocationUpdates();
        }
    }
}
