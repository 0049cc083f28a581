/*
 * Immutable snapshot holding dtuNow, the current ofst value, and optional previous and next values
 * with their transition dates. Only dtuNow is checked: a null value throws NullPointerException at
 * construction. The boxed Integer and Date fields may be null, while ofstCurrent is a primitive
 * int and is always set.
 */
package com.quanonia.core.serv.comm.entities;

import java.util.Date;

public class Otif {
    public final Date dtuNow;

    public final Integer oofstPrevious;
    public final Date odtuPreviousTransition;
    public final int ofstCurrent;
    public final Integer oofstNext;
    public final Date odtuNextTransition;

    public Otif(
            Date dtuNow,
            Integer oofstPrevious, Date odtuPreviousTransition,
            int ofstCurrent,
            Integer oofstNext, Date odtuNextTransition
    ) {
        if (dtuNow==null){
            throw new NullPointerException("dtuNow must not be null");
        }
        this.dtuNow = dtuNow;

        this.oofstPrevious = oofstPrevious;
        this.odtuPreviousTransition = odtuPreviousTransition;
        this.ofstCurrent = ofstCurrent;
        this.oofstNext = oofstNext;
        this.odtuNextTransition = odtuNextTransition;
    }
}
