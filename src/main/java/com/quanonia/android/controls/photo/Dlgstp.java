package com.quanonia.android.controls.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * This dialog acts like {@link AlertDialog} with one difference: it calls its {@link OnStopListener} when
 * its {@link #onStop()} method is called.
 */
public class Dlgstp extends AlertDialog {
    private OnStopListener onStopListener = null;

    public interface OnStopListener {
        void onStop(Dialog dialog);
    }

    public Dlgstp(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Dlgstp(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Dlgstp(Context context) {
        super(context);
    }

    /**
     * super.onStop() runs first. The listener is optional, and when it is null nothing more
     * happens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (onStopListener != null) {
            onStopListener.onStop(this);
        }
    }

    /**
     * @param onStopListener listener for this dialog being stopped
     */
    public void setOnStopListener(OnStopListener onStopListener) {
        // Only one listener is kept. Setting a new one replaces the old one, and passing null
        // clears it.
        this.onStopListener = onStopListener;
    }
}
