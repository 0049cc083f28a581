/*
 * Describes a named, indexed, typed parameter and converts a string into a value of its kind.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Kdtyp;

public class Fpar {

    public final String nm;
    public final Kdtyp kdtyp;
    public final int i;
    public final Plsfoid plsfoid;

    public Fpar(String ustName, int index, Kdtyp dataKind) {
        this.nm = ustName;
        this.kdtyp = dataKind;
        this.i = index;
        // The index picks the formula property from Plsfoid.rgplidFpar, so it must be within that
        // array's bounds.
        this.plsfoid = Plsfoid.rgplidFpar[index];
    }

    /**
     * Int and Float parsing throw NumberFormatException on non-numeric text. Bool yields true only
     * for "true", ignoring case.
     */
    public Object valueFromStValue(String stValue) {
        switch (kdtyp) {
            case String:
                return stValue;
            case Int:
                return Integer.valueOf(stValue);
            case Float:
                return Double.valueOf(stValue);
            case Bool:
                return Boolean.valueOf(stValue);
           case DateTime:
                return MobileDeviceAPI.getInstance().getDateHelper().parseSQLite(stValue);
            default:
                throw new IllegalArgumentException("Invlaid kdtyp: " + kdtyp);
        }
    }
}
