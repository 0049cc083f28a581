/*
 * Stand-in for Google Play services' fused location provider client. Play services are a host
 * program, so the requests are handed on to the platform's LocationManager: a high-accuracy
 * request listens to the GPS and the network provider, any other to the network provider only,
 * and every fix goes to the LocationCallback.
 */

package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

	/**
	 * The platform listener of each callback. Shared by all clients, as callers make a new client
	 * for each call and remove with another client than they requested with.
	 */
	private static final Map<LocationCallback, LocationListener> mpllByCallback = new HashMap<>();

	private final LocationManager lm;

	public FusedLocationProviderClient(Context ctx) {
		lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Completes with the newest last known fix of the enabled providers, or null when none has one.
	 */
	@SuppressLint("MissingPermission")
	public Task<Location> getLastLocation() {
		TaskCompletionSource<Location> tcs = new TaskCompletionSource<>();
		try {
			Location locNewest = null;
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (locNewest == null || loc.getTime() > locNewest.getTime()))
					locNewest = loc;
			}
			tcs.setResult(locNewest);
		} catch (SecurityException e) {
			tcs.setException(e);
		}
		return tcs.getTask();
	}

	/**
	 * A second request with the same callback replaces the first. Fixes that follow the last one
	 * delivered by less than the fastest interval are dropped.
	 */
	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		synchronized (mpllByCallback) {
			removeListener(callback);
			LocationListener ll = new LocationListener() {
				private Location locLast = null;

				@Override
				public void onLocationChanged(Location location) {
					if (locLast != null && location.getTime() - locLast.getTime() < request.msFastestInterval)
						return;
					locLast = location;
					callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
				}
			};
			mpllByCallback.put(callback, ll);
			for (String provider : providersFor(request))
				lm.requestLocationUpdates(provider, request.msInterval, request.mtrSmallestDisplacement, ll, looper);
		}
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
		synchronized (mpllByCallback) {
			removeListener(callback);
		}
		tcs.setResult(null);
		return tcs.getTask();
	}

	private void removeListener(LocationCallback callback) {
		LocationListener ll = mpllByCallback.remove(callback);
		if (ll != null)
			lm.removeUpdates(ll);
	}

	private List<String> providersFor(LocationRequest request) {
		List<String> rgprovider = new ArrayList<>();
		if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY)
			rgprovider.add(LocationManager.GPS_PROVIDER);
		rgprovider.add(LocationManager.NETWORK_PROVIDER);
		rgprovider.retainAll(lm.getAllProviders());
		return rgprovider;
	}
}
