/*
 * A fixed width, a number plus a Kwunit, that dxpxGet converts to whole pixels.
 */
package com.quanonia.core.model.types;

import android.content.res.Resources;
import android.util.TypedValue;

public class Fxcwid extends Cwid {

	double numWidth;
	Kwunit kwunit;

	public Fxcwid(double numWidth, Kwunit kwunit) {
		super(Kcwid.FXWC);
		this.numWidth = numWidth;
		this.kwunit = kwunit;
	}

	public double numWidthGet() {
		return numWidth;
	}

	public void setNumWidth(double numWidth) {
		this.numWidth = numWidth;
	}

	public Kwunit kwunitGet() {
		return kwunit;
	}

	public void setKwunit(Kwunit kwunit) {
		this.kwunit = kwunit;
	}

	/**
	 * Results are truncated. dp truncates the number before scaling, so 1.5dp is treated as 1dp.
	 * pt scales by dpi/72, so 12pt at 144 dpi gives 24. em multiplies by density. swt multiplies
	 * by widthPxTotal, so 0.25 of 800 gives 200.
	 */
	public int dxpxGet(int widthPxTotal, double dpi, float density,
			Resources packageResources) {
		switch (kwunitGet()) {
		case px:
			return (int) numWidthGet();
		case dp:
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, (int) numWidthGet(),
					packageResources.getDisplayMetrics());
		case pt:
			return (int) (numWidthGet() * dpi / 72d);
		case em:
			return (int) (density * numWidthGet());
		case swt:
			return (int) (numWidthGet() * widthPxTotal);
		default:
			return -1;
		}
	}
}
