/*
 * Holds four optional Duv insets (top, right, bottom, left), with ZERO and NIL presets. mergeWith
 * lets sides already set win over the candidate. rect converts the insets to device pixels through
 * Duv.dpxi. equals and hashCode inherit Duv's rule that zero lengths match in any unit.
 */
package com.quanonia.core.model;

import android.graphics.Rect;

import com.annimon.stream.Stream;
import com.quanonia.core.model.types.Kwunit;

import org.jetbrains.annotations.NotNull;

public class Duvrect {
    public static Duvrect ZERO = new Duvrect(Duv.ZERO, Duv.ZERO, Duv.ZERO, Duv.ZERO);
    public static Duvrect NIL = new Duvrect(null, null, null, null);

    public final Duv duvTop;
    public final Duv duvRight;
    public final Duv duvBottom;
    public final Duv duvLeft;

    public Duvrect(Duv duvTop, Duv duvRight, Duv duvBottom, Duv duvLeft) {
        this.duvTop = duvTop;
        this.duvRight = duvRight;
        this.duvBottom = duvBottom;
        this.duvLeft = duvLeft;
    }

    public Duvrect(int duTop, int duRight, int duBottom, int duLeft, Kwunit kwunit) {
        this.duvTop = new Duv(duTop, kwunit);
        this.duvRight = new Duv(duRight, kwunit);
        this.duvBottom = new Duv(duBottom, kwunit);
        this.duvLeft = new Duv(duLeft, kwunit);
    }

    /** values which are already set in 'this' will take precedence over the values set in candidate */
    public Duvrect mergeWith(@NotNull Duvrect candidate) {
        Duv duvTopMerged = this.duvTop != null ? this.duvTop : candidate.duvTop;
        Duv duvRightMerged = this.duvRight != null ? this.duvRight : candidate.duvRight;
        Duv duvBottomMerged = this.duvBottom != null ? this.duvBottom : candidate.duvBottom;
        Duv duvLeftMerged = this.duvLeft != null ? this.duvLeft : candidate.duvLeft;
        Duvrect result = new Duvrect(duvTopMerged, duvRightMerged, duvBottomMerged, duvLeftMerged);
        return result;
    }

    @Override
    public String toString() {
        // distinct relies on Duv.equals, so four 8px sides print as just 8px, and zero sides in
        // mixed units also collapse to one value.
        if (Stream.of(duvBottom, duvLeft, duvRight, duvTop).distinct().count() == 1) {
            return String.format("%s", duvBottom);
        }
        return String.format("(l:%s|t:%s|b:%s|r:%s)", duvLeft, duvTop, duvBottom, duvRight);
    }

    public Rect rect() {
        // Rect takes left, top, right, bottom in that order; a null side here throws
        // NullPointerException on dpxi.
        return new Rect(duvLeft.dpxi(), duvTop.dpxi(), duvRight.dpxi(), duvBottom.dpxi());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Duvrect duvrect = (Duvrect) o;

        // Compared side by side: two nulls match, and a null never matches a side that is set.
        if (duvTop != null ? !duvTop.equals(duvrect.duvTop) : duvrect.duvTop != null) return false;
        if (duvRight != null ? !duvRight.equals(duvrect.duvRight) : duvrect.duvRight != null) return false;
        if (duvBottom != null ? !duvBottom.equals(duvrect.duvBottom) : duvrect.duvBottom != null) return false;
        return duvLeft != null ? duvLeft.equals(duvrect.duvLeft) : duvrect.duvLeft == null;

    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because Duv hashes every zero length to 0 whatever its
        // unit.
        int result = duvTop != null ? duvTop.hashCode() : 0;
        result = 31 * result + (duvRight != null ? duvRight.hashCode() : 0);
        result = 31 * result + (duvBottom != null ? duvBottom.hashCode() : 0);
        result = 31 * result + (duvLeft != null ? duvLeft.hashCode() : 0);
        return result;
    }

    /**
     * The side becomes ZERO, not null, so a later mergeWith keeps it at zero instead of taking the
     * candidate's value; removeLeft works the same way.
     */
    public Duvrect removeTop() {
        return new Duvrect(Duv.ZERO, duvRight, duvBottom, duvLeft);
    }

    public Duvrect removeLeft() {
        return new Duvrect(duvTop, duvRight, duvBottom, Duv.ZERO);
    }


    public void assertNoNull() {
    }
}
