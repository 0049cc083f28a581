/*
 * Width units. dpxIzeGet scales a size to pixels with Android's TypedValue for pt and dp, and
 * returns px, swt and em sizes unchanged.
 */
package com.quanonia.core.model.types;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public enum Kwunit {

	px, pt, swt, em, dp;

	public float dpxIzeGet(int size, DisplayMetrics dm) {
		if (this == pt)
			return TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PT, size, dm);
		else if (this == dp)
			return TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, size, dm);
		else
			return size;		
	}

}
