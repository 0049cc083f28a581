/*
 * An immutable fixed width in the Twid family. dxpxGet converts it to pixels the way Fxcwid does,
 * but it has no em case, so em falls to the default and returns -1. For swt, the number is
 * multiplied by dxpxPermnt.
 */
package com.quanonia.core.model.types;

import android.content.res.Resources;
import android.util.TypedValue;

public class Fxtwid extends Twid {

	final double numWidth;
	final Kwunit kwunit;

	Fxtwid(double numWidth, Kwunit kwunit) {
		super(Ktwid.FXWT);
		this.numWidth = numWidth;
		this.kwunit = kwunit;
	}

	public int dxpxGet(int dxpxPermnt, double dpi, Resources packageResources) {
		switch (kwunit) {
		case px:
			return (int) numWidth;
		case dp:
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, (int) numWidth,
					packageResources.getDisplayMetrics());
		case pt:
			return (int) (numWidth * dpi / 72d);
		case swt:
			return (int) (numWidth * dxpxPermnt);
		default:
			return -1;
		}
	}
}
