/*
 * Pairs each sync outcome kind with a notification result; steps return these constants, and Syc
 * reads both fields to choose retries and notifications.
 */
package com.quanonia.core.sync.logic;

import com.quanonia.core.abstracts.Kntfr;
import com.quanonia.core.sync.Ksyr;

public enum Syr {
    SesOK(Ksyr.Ses, Kntfr.OK),
    Nos(Ksyr.Nos, Kntfr.OK),
    CarFAILED(Ksyr.Car, Kntfr.FAILED),
    NerFAILED(Ksyr.Ner, Kntfr.FAILED),
    SesPERMANENTLY_FAILED(Ksyr.Ses, Kntfr.PERMANENTLY_FAILED),
    SesDISK_FULL(Ksyr.Ses, Kntfr.DISK_FULL),
    Aer(Ksyr.Aer, Kntfr.AUTH_ERROR);

    public final Ksyr ksyr;
    public final Kntfr kntfr;

    Syr(Ksyr ksyr, Kntfr kntfr) {
        this.ksyr = ksyr;
        this.kntfr = kntfr;
    }
}
