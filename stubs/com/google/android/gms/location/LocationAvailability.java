/*
 * Stand-in for Google Play services' LocationAvailability, the type of
 * LocationCallback.onLocationAvailability. The stand-in provider sends no availability reports.
 */

package com.google.android.gms.location;

public final class LocationAvailability {

	private LocationAvailability() {
	}
}
