package com.quanonia.core.validation;

import com.quanonia.core.tools.events.AssertNotInDb;

/**
 * Specifies the form submission policy, for example if the form has errors need to prevent sending it, or allow it but
 * warning the user that there was an error or such.  Sometimes more than one policy match the error so the priorities
 * are important
 * For some error is should be forbidden to send form, for some other not.
 * There can be errors that allows the user to submit the form, but the data should not be sent to server, just stored
 * locally.
 */
@AssertNotInDb
public class Kpolsub extends com.quanonia.core.tools.Enum {

    /**
     * The numbers rise with strictness, but kpolsubSelectStronger compares instances, not these
     * numbers.
     */
    public static final int PERMIT_SUBMISSION_VALUE = 1;
    public static final int DELAYED_SUBMISSION_VALUE = 2;
    public static final int FORBID_SUBMISSION_VALUE = 3;

    /**
     * Permits to send the form. This is normal behaviour.
     */
    public static final Kpolsub PERMIT_SUBMISSION = createValue(PERMIT_SUBMISSION_VALUE, "PermitSubmission", Kpolsub.class);

    /**
     * Permits to send the form but instead of sending the data to the server, only locally.
     * What should actually happen with the data, it depends on the function which call it.
     */
    public static final Kpolsub DELAYED_SUBMISSION = createValue(DELAYED_SUBMISSION_VALUE, "DelayedSubmission", Kpolsub.class);

    /**
     * Blocks the sending or saving of the form.
     */
    public static final Kpolsub FORBID_SUBMISSION = createValue(FORBID_SUBMISSION_VALUE, "ForbidSubmission", Kpolsub.class);

    /**
     * Returns the more restrictive policy, ranked PERMIT < DELAYED < FORBID. For equal policies or
     * any other pair, the first argument is returned. For example, (DELAYED, PERMIT) gives DELAYED
     * and (PERMIT, FORBID) gives FORBID.
     */
    public static Kpolsub kpolsubSelectStronger(Kpolsub kpolsub, Kpolsub kpolsub1) {

        if (PERMIT_SUBMISSION.equals(kpolsub) && DELAYED_SUBMISSION.equals(kpolsub1) ||
              DELAYED_SUBMISSION.equals(kpolsub) && FORBID_SUBMISSION.equals(kpolsub1) ||
              PERMIT_SUBMISSION.equals(kpolsub) && FORBID_SUBMISSION.equals(kpolsub1))
            return kpolsub1;
        else
            return kpolsub;
    }

}
