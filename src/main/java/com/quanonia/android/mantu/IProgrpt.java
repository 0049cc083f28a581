package com.quanonia.android.mantu;

/**
 * Receives one progress line per call.
 */
public interface IProgrpt
    {
    public void log (String stLine);
    }
