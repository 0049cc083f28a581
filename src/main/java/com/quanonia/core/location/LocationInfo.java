/*
 * Holds one immutable location fix: time, coordinates, accuracy in whole metres and provider,
 * built either from an Android Location or from values parsed from XML. tsto formats it for log
 * lines and isExpired compares its age with the configured validity.
 */
package com.quanonia.core.location;

import android.location.Location;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.time.Sertman;

import java.util.Date;
import java.util.Locale;

public class LocationInfo
{
	public final Date dtuTimestamp;
	public final double longitude;
	public final double latitude;
	public final int accuracy;
	public final String provider;

	LocationInfo(Date dtuTimestamp, double longitude, double latitude, int accuracy, String provider)
	{
		this.dtuTimestamp = dtuTimestamp;
		this.longitude = longitude;
		this.latitude = latitude;
		this.accuracy = accuracy;
		this.provider = provider;
	}

	LocationInfo(Location loc)
	{
		this.dtuTimestamp = new Date(loc.getTime());
		this.longitude = loc.getLongitude();
		this.latitude = loc.getLatitude();
		// The cast drops the fraction, so 12.8 m becomes 12.
		this.accuracy = (int) loc.getAccuracy();
		// A mock fix from gps gets the provider "gps mock".
		this.provider = loc.getProvider() + (LocationU.isMock(loc) ? " mock" : "");
	}

	public String tsto()
	{
		String stTime =
			dtuTimestamp == null ?
			"null" :
			AndroidMobilDeviceAPI.getInstance().getDateHelper().stFromDtu(dtuTimestamp);
		return String.format(
			Locale.US,
			"LocInfo(https://google.com/maps/?q=%f,%f ±%dm @%s from:%s)",
			latitude,
			longitude,
			accuracy,
			stTime,
			provider);
	}

	public boolean isExpired()
	{
		Sertman sr = Sertman.getInstance();
		IConfigurationService cfg = ConfigurationService.getInstance();
		int expirationMins = cfg.getValueOrDefault("LocationModule.LocationDataValidityDuration", Integer.class, 10);
		// Validity is configured in minutes, default 10: a fix taken 11 minutes ago is 660000 ms
		// old, above 600000, so it is expired.
		long duration = sr.dtuNow().getTime() - dtuTimestamp.getTime();
		boolean fExpired = duration > expirationMins * 60 * 1000;
		return fExpired;
	}
}
