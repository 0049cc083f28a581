package com.quanonia.core.abstracts;

import com.quanonia.core.resource.IRstu;

/** Information about the device the app runs on. */
public interface IDevice  extends IRstu {
	public boolean isCameraAvailable(); 
	/** Time the device was running since it was last turned on or restarted */
	public long getDeviceUptime();
	/**
	 * Returns a String rather than a Locale. Loc.LocFromLocale gives the language-only form of a
	 * Locale.
	 */
	public String getCurrentLocale();
	public String getClientPlatformVersion();
	public String getHardwareId();
}
