/*
 * Defines five Kupdrs states as Enum instances, each pairing a fixed int with a lowercase label:
 * installed 0, downloading 1, downloaded 2, givenup 3 and installing 4.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.core.tools.Enum;

/**
 * Kupdrs
 *
 *
 */
public class Kupdrs extends Enum {
	public static final Kupdrs INSTALLED = createValue(Kupdrs.INSTALLED_VALUE, "installed", Kupdrs.class);
	public static final Kupdrs DOWNLOADING = createValue(Kupdrs.DOWNLOADING_VALUE, "downloading", Kupdrs.class);
	public static final Kupdrs DOWNLOADED = createValue(Kupdrs.DOWNLOADED_VALUE, "downloaded", Kupdrs.class);
	public static final Kupdrs GIVENUP = createValue(Kupdrs.GIVENUP_VALUE, "givenup", Kupdrs.class);
    public static final Kupdrs INSTALLING= createValue(Kupdrs.INSTALLING_VALUE, "installing", Kupdrs.class);

	/**
	 * Compile-time constants, so the instances above can reference them before this point and
	 * still get these numbers rather than zero.
	 */
	public static final int INSTALLED_VALUE = 0;
	public static final int DOWNLOADING_VALUE = 1;
	public static final int DOWNLOADED_VALUE = 2;
	public static final int GIVENUP_VALUE = 3;
    public static final int INSTALLING_VALUE = 4;
}
