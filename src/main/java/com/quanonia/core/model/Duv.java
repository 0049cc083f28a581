package com.quanonia.core.model;

import android.util.DisplayMetrics;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.model.types.Kwunit;

/** a length value with its unit; all zero lengths are equal */
public final class Duv {
    public static final Duv ZERO = new Duv(0, Kwunit.px);
    private final int du;
    private final Kwunit kwunit;

    public Duv(int du, Kwunit kwunit) {
        this.du = du;
        this.kwunit = kwunit;
    }


    /**
     * parses string in format of an integer followed by a two-letter unit
     */
    public static Duv pdgFromSt(String st)
    {
        // Null input gives null. Otherwise the last two characters must name a Kwunit constant,
        // e.g. "12px" gives 12 px. Shorter input or an unknown unit throws.
        if (st == null) {
            return null;
        }

        // trim possible units in 'st'
        int duTrimmed = Integer.parseInt(st.substring(0, st.length() - 2));
        // extract units from 'st'
        Kwunit kwunit = Kwunit.valueOf(st.substring(st.length() - 2));

        return new Duv(duTrimmed, kwunit);
    }

    public int dpxi() {
    	// A zero length returns before display metrics are read, so ZERO never needs the main
    	// context.
    	if (this.du == 0) return 0; // no problem in this case!

        DisplayMetrics dm = AndroidMobilDeviceAPI.getInstance().getMainContext().getResources().getDisplayMetrics();

        float dpExp = kwunit.dpxIzeGet(du, dm);
        // The cast truncates toward zero, e.g. 10.7 becomes 10.
        return (int) dpExp;
    }

    public float dpx() {
    	if (this.du == 0) return 0f; // no problem in this case!

        DisplayMetrics dm = AndroidMobilDeviceAPI.getInstance().getMainContext().getResources().getDisplayMetrics();

        return kwunit.dpxIzeGet(du, dm);
    }

	@Override public String toString() {
		return "" + du + kwunit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Duv duv = (Duv) o;

		// Zero lengths are equal whatever their unit; hashCode returns 0 for them to stay
		// consistent.
		if (du == 0 && duv.du == 0) return true;
		if (du != duv.du) return false;
		return kwunit == duv.kwunit;

	}

	@Override
	public int hashCode() {
		// zero lengths are equal regardless of unit
		if (du == 0) return 0;
		int result = du;
		result = 31 * result + (kwunit != null ? kwunit.hashCode() : 0);
		return result;
	}
}
