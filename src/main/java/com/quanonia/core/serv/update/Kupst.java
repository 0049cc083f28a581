package com.quanonia.core.serv.update;

import com.quanonia.core.tools.Enum;

/**
 * State of the update package. The ids are stored in the Updpac table, and Aupdman switches on
 * 1 to 4, so they must not change.
 */
public class Kupst extends Enum {
	public static final Kupst DONTCARE = createValue(1, "dontcare", Kupst.class);
	public static final Kupst UPDAVAIL = createValue(2, "updavail", Kupst.class);
	public static final Kupst DOWNLOADING = createValue(3, "downloading", Kupst.class);
	public static final Kupst DOWNLOADED = createValue(4, "downloaded", Kupst.class);
	public static final Kupst INSTALLED_TEMPSTATE = createValue(5, "installed_tempstate", Kupst.class);
	public static final Kupst INSTALLED_MANUALLY_FROM_APK_TEMPSTATE = createValue(6, "installed_manually_from_apk_tempstate", Kupst.class);
}
