package com.quanonia.core.sync;

/**
 * Flow kind of a sync step's result: Ses success, Nos nothing to do, Car general failure, Ner
 * network failure, Aer authentication failure.
 */
public enum Ksyr {
    Ses,
    Nos,
    Car,
    Ner,
    Aer;

    /**
     * True for Ses and Nos, so a step with nothing to do lets the following steps run.
     */
    public boolean fSes() {
        return this == Ses || this == Nos;
    }
}
