/*
 * Static helpers for the location code: a plausibility filter for Android Location fixes and
 * per-mode settings lookups. isPossible rejects a fix with non-finite or out-of-range coordinates,
 * a timestamp before a fixed cutoff, latitude and longitude both exactly zero, or a mock-provider
 * flag, and logs the reason at debug level. The three config methods map a LocationService.Klocsrv
 * mode to a value from ConfigurationService with a fallback default, and throw for any mode other
 * than Tracking or Form.
 */
package com.quanonia.core.location;

import android.location.Location;
import android.os.Build;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;

import org.jetbrains.annotations.NotNull;

public class LocationU {

	public static Logger LOG = MobileDeviceAPI.getInstance().getLogger(LocationU.class);

	private LocationU() { }

	static boolean isMock(@NotNull Location loc) {
		// isFromMockProvider exists only from API 18, so on older devices the check short-circuits
		// to false and no fix counts as mock.
		return (Build.VERSION.SDK_INT >= 18  &&  loc.isFromMockProvider());
	}

	static boolean isPossible(@NotNull Location location) {
		double lon = location.getLongitude(),  lat = location.getLatitude();
		if (Double.isNaN(lon)  ||  Double.isInfinite(lon)  ||  Math.abs(lon) > 180.0) {
			LOG.debug("got invalid location: " + location + " | longitude is invalid: " + lon);
			return false;
		}
		if (Double.isNaN(lat)  ||  Double.isInfinite(lat)  ||  Math.abs(lat) > 90.0) {
			LOG.debug("got invalid location: " + location + " | latitude is invalid: " + lat);
			return false;
		}

		long time = location.getTime();
		// getTime is in milliseconds, so the seconds cutoff is scaled by 1000; any fix stamped
		// earlier is rejected.
		if (time < 1520000000L * 1000L) {
			LOG.debug("got invalid location: " + location + " | time is too old to be valid: " + time);
			return false;
		}

		// Both values must be exactly zero: latitude 0.0 with longitude 5.0 passes this check.
		if (lat == 0.0  &&  lon == 0.0) {
			LOG.debug("got invalid location: " + location + " | latitude & longitude are zeros");
			return false;
		}

		if (isMock(location)) {
			LOG.debug("got invalid location: " + location + " | mock location");
			return false;
		}

		return true;
	}

	/**
	 * Form returns 0 without reading configuration, so form fixes get no minimum distance.
	 */
	static int mtrMinDistance(@NotNull LocationService.Klocsrv klocsrv) {
		IConfigurationService cfm = ConfigurationService.getInstance();
		switch(klocsrv) {
		case Tracking:
			return cfm.getValueOrDefault("MtrTrackingMinDistance", Integer.class, 100);
		case Form:
			return 0;
		default:
			throw new RuntimeException("invalid klocsrv: " + klocsrv);
		}
	}

	static int mtrAccuracyConfig(@NotNull LocationService.Klocsrv klocsrv) {
		IConfigurationService cfm = ConfigurationService.getInstance();
		switch(klocsrv) {
		case Tracking:
			return cfm.getValueOrDefault("MtrTrackingAccuacy", Integer.class, 100);
		case Form:
			return cfm.getValueOrDefault("MtrFormLocationAccuacy", Integer.class, 500);
		default:
			throw new RuntimeException("invalid klocsrv: " + klocsrv);
		}
	}

	static int secIntervalConfig(@NotNull LocationService.Klocsrv klocsrv) {
		IConfigurationService cfm = ConfigurationService.getInstance();
		switch(klocsrv) {
		case Tracking:
			return cfm.getValueOrDefault("SecTrackingInterval", Integer.class, 60);
		case Form:
			return cfm.getValueOrDefault("SecFormLocationInterval", Integer.class, 60);
		default:
			throw new RuntimeException("invalid klocsrv: " + klocsrv);
		}
	}
}
