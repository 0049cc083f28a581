/*
 * Pairs a width and a height Duv, either of which may be null, with NIL having both null.
 * mergeWith keeps each side already set and fills only null sides from the candidate, so
 * (null*10px) merged with (5px*7px) gives (5px*10px).
 */
package com.quanonia.core.model;

import com.quanonia.core.model.types.Kwunit;

import org.jetbrains.annotations.NotNull;

public class Duvdim {
    public static Duvdim NIL = new Duvdim(null, null);

    public final Duv duvW;
    public final Duv duvH;

	public Duvdim(Duv duvW, Duv duvH) {
        this.duvW = duvW;
        this.duvH = duvH;
    }

    public Duvdim(int duW, int duH, Kwunit kwunit) {
        this(new Duv(duW, kwunit), new Duv(duH, kwunit));
    }

    /** values which are already set in 'this' will take precedence over the values set in candidate */
    public Duvdim mergeWith(@NotNull Duvdim candidate) {
        Duv duvWMerged = this.duvW != null ? this.duvW : candidate.duvW;
        Duv duvHMerged = this.duvH != null ? this.duvH : candidate.duvH;
        Duvdim result = new Duvdim(duvWMerged, duvHMerged);
        return result;
    }

    @Override
    public String toString() {
        return "(" + duvW + "*" + duvH + ")";
    }

    public void assertNoNull() {
    }
}
