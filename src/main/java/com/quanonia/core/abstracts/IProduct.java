package com.quanonia.core.abstracts;

import android.content.pm.PackageInfo;

import com.quanonia.android.fdx.client.Veri;

import java.util.List;

/** The abstraction of the product to run on: its version, paths and installed packages. */
public interface IProduct {
	/**
	 * vercGet is the numeric version for comparisons. stVersionNameGet below is the string shown
	 * to the user.
	 */
	public int vercGet();
	
	public String apverGet();

	/** This returns the version string to display to user */
	public String stVersionNameGet();
	
	public String getAttachmentPath();

	public String getDBPath();
	public String stAppName();
	public boolean fGpmk();

	public String instidGet();

	/** Get list of packages of installed apps */
	public List<String> rgpkgnInstalled();
	/** returns PackageInfo for a package name */
	public PackageInfo packageinfoForPkgn(String pkgn);
	/**
	 * jsonRgveriInstalledCurrent returns this same list as JSON.
	 */
	public List<Veri> rgveriInstalledCurrent();
	/** rgveriInstalledCurrent as JSON */
	public String jsonRgveriInstalledCurrent();
}
