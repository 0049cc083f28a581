package com.quanonia.android.mobildeviceapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The unique failures shown by AssertionFailedDialog, in the order they first came; mailed as one
 * report.
 */
public class Afdsag extends Rep implements Iterable<Afds> {
    private final List<Afds> rgafds = new ArrayList<>();

    public Afdsag() {
    }

    /**
     * A failure equal to one already held is not added again.
     */
    public void add(Afds afds) {
        if (!rgafds.contains(afds))
            rgafds.add(afds);
    }

    public int cafds() {
        return rgafds.size();
    }

    /**
     * 0-based position, -1 when not held.
     */
    public int iafds(Afds afds) {
        return rgafds.indexOf(afds);
    }

    @Override
    public Iterator<Afds> iterator() {
        return rgafds.iterator();
    }

    /**
     * The count and the first message, e.g. "2 assertion failure(s): Wrong value".
     */
    @Override
    public String stMessage() {
        return cafds() + " assertion failure(s)" + (rgafds.isEmpty() ? "" : ": " + rgafds.get(0).stMessage());
    }

    /**
     * Every failure's message and details, separated by rulers.
     */
    @Override
    public String stTechnicalDetails() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Afds afds : rgafds) {
            if (i > 0)
                sb.append("\n------------------------------------------------------------\n\n");
            i++;
            sb.append(i).append("/").append(cafds()).append(" ").append(afds.stMessage()).append("\n\n");
            sb.append(afds.stTechnicalDetails()).append("\n");
        }
        return sb.toString();
    }
}
