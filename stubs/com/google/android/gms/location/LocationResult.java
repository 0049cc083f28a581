/*
 * Stand-in for Google Play services' LocationResult: the fixes of one delivery, oldest first.
 */

package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {

	private final List<Location> rglocation;

	private LocationResult(List<Location> rglocation) {
		this.rglocation = rglocation;
	}

	public static LocationResult create(List<Location> rglocation) {
		return new LocationResult(new ArrayList<>(rglocation));
	}

	/**
	 * The newest fix, or null when there is none.
	 */
	public Location getLastLocation() {
		return rglocation.isEmpty() ? null : rglocation.get(rglocation.size() - 1);
	}
}
