/*
 * Drives location setup on the Ads instance. show requests both location permissions, then warns
 * that GPS is off or explains a denial, and each dialog can open the matching system settings
 * screen. Four flags record which request, dialog or settings screen is open, and show returns
 * early while any is set, so prompts do not stack. On return, backInApp clears the settings flag
 * and, if permission is held and GPS is on, tells both location services that permission is
 * granted.
 */
package com.quanonia.android.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.annimon.stream.Stream;
import com.quanonia.android.R;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.location.LocationService;
import com.quanonia.core.tools.U;

/** Asks for the location permission and for enabling GPS, and opens the matching settings screens. */
public class Lgs {
	/**
	 * Set only once a settings activity has actually started, and cleared only by backInApp, so
	 * show stays blocked while the user is in settings.
	 */
	private boolean fSettingsScreenShown = false;
	private boolean fPermissionRequestShown = false;
	private boolean fLocationDeniedDialogShown = false;
	private boolean fGpsDisabledDialgShown = false;
	private final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Lgs.class);

	public Lgs(Ads ads) {
		this.ads = ads;
	}
	private final static String[] rgperm = {
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};
	private Ads ads;

	public void backInApp() {
		if (fSettingsScreenShown) {
			fSettingsScreenShown = false;
		}
		if (fGpsUsable()) {
			LocationService.getInstance(LocationService.Klocsrv.Form).permissionGranted();
			LocationService.getInstance(LocationService.Klocsrv.Tracking).permissionGranted();
		}
	}

	public boolean fGpsUsable() {
		return fGpsAuthorized() && fGpsEnabled();
	}
	
	private boolean fGpsEnabled() {
		LocationManager locationManager = (LocationManager) ads.getSystemService(Context.LOCATION_SERVICE);
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Both coarse and fine location must be held; a null LocationManager also counts as not
	 * authorized.
	 */
	private boolean fGpsAuthorized() {
		// runtime permissions exist only from Android 6.0 on
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		LocationManager locationManager = (LocationManager) ads.getSystemService(Context.LOCATION_SERVICE);
		return locationManager != null
				&& Stream.of(rgperm).map(U::fHasPermission).allMatch(b -> b);
	}

	public void show() {
		if (fSettingsScreenShown || fPermissionRequestShown
				|| fLocationDeniedDialogShown || fGpsDisabledDialgShown) {
			return;
		}
		fPermissionRequestShown = true;
		// The first callback runs on grant and only then checks GPS; the second receives whether
		// permission was denied, and only a denial shows the explanation dialog.
		ads.guardPermission(9456, rgperm, 
		() -> {
			fPermissionRequestShown = false;
			if (!fGpsEnabled())
				showGpsDisabledAlert();
		}, 
		(denied) -> {
			fPermissionRequestShown = false;
			if (denied)
				showLocationPermissionDeniedAlert();
		});
	}

	private void showLocationPermissionDeniedAlert() {
		fLocationDeniedDialogShown = true;
		AU.adbldGet(ads).setTitle(R.string.FormFillScreen_NoLocationPermissionDialog_Title)
		.setMessage(R.string.FormFillScreen_NoLocationPermissionDialog_Message)
		.setPositiveButton(R.string.FormFillScreen_NoLocationPermissionDialog_Yes, (di, which) -> {
			// The settings activity starts before this flag is cleared, so fSettingsScreenShown is
			// already set and show stays blocked.
			showAppSettingsActivity();
			fLocationDeniedDialogShown = false;
		})
		.setNegativeButton(R.string.FormFillScreen_NoLocationPermissionDialog_No, (di, which) -> {
			fLocationDeniedDialogShown = false;
			di.cancel();
		})
		.show();
	}

	private void showGpsDisabledAlert() {
		fGpsDisabledDialgShown = true;
		AU.adbldGet(ads).setMessage(R.string.FormFill_NoGpsErrorDialogText)
		.setPositiveButton(R.string.FormFill_NoGpsErrorDialogYes, (di, which) -> {
			showGPSSettingsActivity();
			fGpsDisabledDialgShown = false;
		})
		.setNegativeButton(R.string.FormFill_NoGpsErrorDialogNo, (di, which) -> {
			di.cancel();
			fGpsDisabledDialgShown = false;
		})
		.show();
	}

	private void showAppSettingsActivity() {
		try {
			Uri uri = Uri.fromParts("package", ads.getPackageName(), null);
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
			ads.startActivity(intent);
			fSettingsScreenShown = true;
		}
		catch (ActivityNotFoundException ex) {
			// When no settings activity exists, only a warning is logged and fSettingsScreenShown
			// stays false, so show can prompt again.
			LOG.warn("Could not open location settings", ex);
		}
	}
	
	private void showGPSSettingsActivity() {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ads.startActivity(intent);
			fSettingsScreenShown = true;
		}
		catch (ActivityNotFoundException ex) {
			LOG.warn("Could not open location settings", ex);
		}
	}

}
