package com.quanonia.core.validation;

import com.quanonia.core.tools.events.AssertNotInDb;

/**
 * Specifies the events when validation should be propagated.
 */
@AssertNotInDb
public class Kvryevt extends com.quanonia.core.tools.Enum {

    /**
     * SUBMIT applies when the form is submitted and CHANGE applies when an input's value changes.
     */
    public static final int SUBMIT_VALUE = 1;
    public static final int CHANGE_VALUE = 2;

    /**
     * Only for form validation on submit.
     */
    public static final Kvryevt SUBMIT = createValue(SUBMIT_VALUE, "Submit", Kvryevt.class);

    /**
     * Only for direct input validation on change.
     */
    public static final Kvryevt CHANGE = createValue(CHANGE_VALUE, "Change", Kvryevt.class);

}
