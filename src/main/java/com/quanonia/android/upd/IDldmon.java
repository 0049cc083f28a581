/*
 * Receives download progress as bytes so far and the reported total.
 */
package com.quanonia.android.upd;

public interface IDldmon {
    void notifyDownloaded(int cByteDownloaded, int cByteTotal);
}
