/*
 * Action button control that inflates one of three button layouts by size and, on click, runs a
 * command through the control's controller. setSize is its entry point: it inflates and then
 * attaches the click listener, and setEnabled restyles the inner views so they use their disabled
 * colors.
 */
package com.quanonia.android.controls;

import android.view.View;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

public class Cntactbtn extends Cnt<Adpactbtn> {
    public Cntactbtn(XipForm xipForm) {
        super(xipForm);
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        // Sizes are matched by reference; any other value, null included, throws.
        if (size == CustomSize.SMALL)
            inflate(getContext(), R.layout.control_button_small, this);
        else if (size == CustomSize.MEDIUM)
            inflate(getContext(), R.layout.control_button_medium, this);
        else if (size == CustomSize.LARGE)
            inflate(getContext(), R.layout.control_button_large, this);
        else
            throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
        Tmrn.tmrCntInflate.exit();

        // Baseline alignment follows the first inflated child.
        setBaselineAlignedChildIndex(0);
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        ((TextView) findViewById(R.id.button_background)).setOnClickListener(v -> cntChanged(new CmdControl(this, "action button click") {
            @Override
            public String TSTO(DataNode node) {
                return "";
            }
        }));
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        ((TextView) findViewById(R.id.button_background)).setOnClickListener(null);
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        // After the base styling, the button text, icon and background are restyled from sylCrown.
        applySylgButton();
    }

    @Override
    public View oviewValueBox() {
        return findViewById (R.id.icon_text_button);
    }

    @Override
    public Kcnt kcntGet() {
        return Kcnt.actBtn;
    }

    public void setSize (CustomSize size) {
        ensureInflated (size);
        // The listener is attached on every call, since re-inflation drops the views that held the
        // previous one.
        connectAdapterToUserValueChange ();
    }

    public void setText (String val) {
        TextView tw = (TextView) findViewById (R.id.button_texticon);
        tw.setText (val);
    }

    @Override
    public void setEnabled(boolean val) {
        // Only the inner views change state, since super.setEnabled is not called; restyling
        // afterwards lets applyClrFont read their new isEnabled values.
        findViewById (R.id.button_background).setEnabled(val);
        findViewById (R.id.button_texticon).setEnabled(val);
        applySylCrown();
    }

    @Override
    protected Syl sylDefault() {
        // Button defaults are layered over the base default.
        return Syl.sylButtonDefault.mergeWith(super.sylDefault());
    }
}
