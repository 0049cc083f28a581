/*
 * Stand-in for Google Play services' LocationRequest: how often and how precisely the fused
 * location provider stand-in (FusedLocationProviderClient) should report.
 */

package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long msInterval;
	long msFastestInterval;
	int priority;
	float mtrSmallestDisplacement;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long msInterval) {
		this.msInterval = msInterval;
		return this;
	}

	public LocationRequest setFastestInterval(long msFastestInterval) {
		this.msFastestInterval = msFastestInterval;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float mtrSmallestDisplacement) {
		this.mtrSmallestDisplacement = mtrSmallestDisplacement;
		return this;
	}
}
