package com.quanonia.android.mobildeviceapi;

import android.content.Intent;

/**
 * One form error or assertion failure: its message and technical details (a stack trace). It
 * travels in intents as the extras "message" and "stacktrace", which AssertionFailedDialog reads.
 */
public class Afds extends Rep {
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_STACKTRACE = "stacktrace";

    private final String stMessage;
    private final String stTechnicalDetails;

    /**
     * Either value may be null.
     */
    public Afds(String stMessage, String stTechnicalDetails) {
        this.stMessage = stMessage;
        this.stTechnicalDetails = stTechnicalDetails;
    }

    public static Afds fromIntent(Intent intent) {
        return new Afds(intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_STACKTRACE));
    }

    /**
     * Puts both values into the intent and returns the same intent.
     */
    public Intent toIntent(Intent intent) {
        intent.putExtra(EXTRA_MESSAGE, stMessage);
        intent.putExtra(EXTRA_STACKTRACE, stTechnicalDetails);
        return intent;
    }

    @Override
    public String stMessage() {
        return stMessage;
    }

    @Override
    public String stTechnicalDetails() {
        return stTechnicalDetails;
    }

    /**
     * One line for the log: the message and the first line of the details.
     */
    public String TSTO() {
        String stFirstLine = stTechnicalDetails;
        if (stFirstLine != null) {
            stFirstLine = stFirstLine.trim();
            int ich = stFirstLine.indexOf('\n');
            if (ich >= 0)
                stFirstLine = stFirstLine.substring(0, ich);
        }
        return "message: " + stMessage + ";\tdetails: " + stFirstLine;
    }

    /**
     * Equal when both the message and the details are equal; Afdsag keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Afds))
            return false;
        Afds afds = (Afds) o;
        return stEq(stMessage, afds.stMessage) && stEq(stTechnicalDetails, afds.stTechnicalDetails);
    }

    @Override
    public int hashCode() {
        return 31 * (stMessage == null ? 0 : stMessage.hashCode())
                + (stTechnicalDetails == null ? 0 : stTechnicalDetails.hashCode());
    }

    private static boolean stEq(String st1, String st2) {
        return st1 == null ? st2 == null : st1.equals(st2);
    }
}
