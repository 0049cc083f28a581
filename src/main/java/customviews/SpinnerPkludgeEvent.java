/*
 * Spinner that reports selection changes to spinnerListener as old and new positions, but only
 * when the position differs from the last one seen. Each setSelection call records whether a
 * dropdown item click caused it, along with a timestamp and a stack-capturing Exception. Both
 * item-selected callbacks run handleChange, which notifies on a changed position. When the
 * position is unchanged but some recorded call came from the user, it logs every record instead.
 * It then clears the records and stores the position. posIgnoredSet_Pkludge sets that stored
 * position directly, so a later callback reporting it does not notify.
 */
package customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Spinner that reports selection changes through {@link SpinnerListener} only when the
 * selected position actually changes, and logs the recorded setSelection calls when a
 * user-triggered selection did not change the position.
 */
public class SpinnerPkludgeEvent extends AppCompatSpinner {
    private static final Logger LOG = AndroidMobilDeviceAPI.getInstance().getLogger(SpinnerPkludgeEvent.class);
    private SpinnerPkludgeEvent.OnItemSelectedListener itemSelectedListener = new SpinnerPkludgeEvent.OnItemSelectedListener();
    /**
     * Negative start matching no position getSelectedItemPosition returns (those are at least -1),
     * so the first callback always notifies.
     */
    private int pos = -2989;
    public SpinnerListener spinnerListener;
    private List<SpinnerPkludgeEvent.SelectionRecord> rgsev = new Vector<>();

    public SpinnerPkludgeEvent(Context context) {
        super(context);
        this.setOnItemSelectedListener(this.itemSelectedListener);
    }

    public SpinnerPkludgeEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnItemSelectedListener(this.itemSelectedListener);
    }

    public SpinnerPkludgeEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnItemSelectedListener(this.itemSelectedListener);
    }

    private void handleChange() {
        boolean bError = false;

        for (SpinnerPkludgeEvent.SelectionRecord sev : this.rgsev) {
            // True when at least one setSelection since the last callback came from a dropdown
            // click.
            bError |= sev.fUserEvent;
        }

        int posNew = this.getSelectedItemPosition();
        if(posNew != this.pos) {
            if(this.spinnerListener != null) {
                this.spinnerListener.onChanged(this.pos, posNew);
            }
        } else if(bError) {
            for (SpinnerPkludgeEvent.SelectionRecord sev1 : this.rgsev) {
                LOG.error("setSelection @ " + sev1.dt.toString() + (sev1.fUserEvent?" from user":""), sev1.er);
            }
        }

        this.rgsev = new Vector<>();
        this.pos = posNew;
    }

    /**
     * Stores posSet and drops pending records, so a callback that reports posSet neither notifies
     * nor logs.
     */
    public void posIgnoredSet_Pkludge(int posSet) {
        this.rgsev = new Vector<>();
        this.pos = posSet;
    }

    @Override
    public void setSelection(int position) {
        this.rgsev.add(new SpinnerPkludgeEvent.SelectionRecord(this.fUserEvent()));
        super.setSelection(position);
    }

    private boolean isOnclickEvent(int istackPos, StackTraceElement ste) {
        return "onItemClick".equals(ste.getMethodName()) && ste.getClassName().contains("$DropdownPopup$1");
    }

    /**
     * Walks the stack from the innermost frame. A dropdown click frame means true, and reaching a
     * frame in the application package first means false. If neither is found, it prints a stack
     * trace and returns false.
     */
    private boolean fUserEvent() {
        String szStorepkg = QuanoniaApplication.class.getPackage().getName();
        StackTraceElement[] rgste = Thread.currentThread().getStackTrace();

        for(int istack = 0; istack < rgste.length; ++istack) {
            StackTraceElement ste = rgste[istack];
            if(this.isOnclickEvent(istack, ste)) {
                return true;
            }

            if(ste.getClassName().startsWith(szStorepkg)) {
                return false;
            }
        }

        new Exception().printStackTrace();
        return false;
    }

    private class OnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerPkludgeEvent.this.handleChange();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            SpinnerPkludgeEvent.this.handleChange();
        }
    }

    private class SelectionRecord {
        final boolean fUserEvent;
        final Exception er;
        final Date dt;

        public SelectionRecord(boolean fUserEvent) {
            this.fUserEvent = fUserEvent;
            // Created here so the log entry shows the stack of the setSelection call, not that of
            // the later callback.
            this.er = new Exception();
            this.dt = new Date();
        }
    }

    public interface SpinnerListener {
        void onChanged(int posOld, int posNew);
    }
}
