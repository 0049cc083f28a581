package com.quanonia.android.mantu;

/**
 * Uploaded and GaveUpReported are final states: the file is deleted and the record removed.
 */
public enum Kuplst
    {
    Upload, // waiting or uploading
    Uploaded, // the server has received the gem
    GaveUp, // giving up
    GaveUpReported, // server has been notified about giving up
    Manual; // Manual recording
    }
