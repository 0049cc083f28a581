/*
 * A labelled checkbox that inflates its layout and attaches its click listener as soon as it is
 * built, and turns each click into a command through cntChanged. applySylCrown restyles the box
 * and label from sylCrown. The box's button drawable switches between the normal one and an error
 * one. applySylCrown and setShowErrorIndicator both recompute that drawable, so style changes keep
 * the error colour in step.
 */
package com.quanonia.android.controls;

import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.CheckBox;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.tools.Tmrn;

public class CheckboxControl extends Cnt<CheckboxAdapter> implements View.OnClickListener {
    private boolean fErrorIndicator = false;

    public CheckboxControl(XipForm xipForm) {
        super(xipForm);

        // inflate here uses no size, so null is passed.
        ensureInflated(null);
        connectAdapterToUserValueChange();
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_checkbox, this);
        Tmrn.tmrCntInflate.exit();
        setBaselineAlignedChildIndex(0);
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        ((CheckBox) findViewById(R.id.checkbox)).setOnClickListener(this);
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        ((CheckBox) findViewById(R.id.checkbox)).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        cntChanged(new CmdControl(this, "checkbox toggle") {
            @Override
            public String TSTO(DataNode node) {
                // Reads the box's state when the description is built, not when the click
                // happened.
                return "checked: " + (((CheckBox) CheckboxControl.this.findViewById(R.id.checkbox)).isChecked() ? "true" : "false")
                        + "";
            }
        });
    }

    @Override
    public void setEnabled(boolean fEnable) {
        findViewById(R.id.checkbox).setEnabled(fEnable);
        // Restyles after enabling, because applySylCrown also refreshes the error drawable.
        applySylCrown();
    }

    public void setChecked(boolean fChecked) {
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setChecked(fChecked);
        checkBox.invalidate();
    }

    public boolean isChecked() {
        return ((CheckBox) findViewById(R.id.checkbox)).isChecked();
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        applySylg(findViewById(R.id.checkbox), sylCrown, sylCrown.sylgValue);
        applySylg(findViewById(R.id.label), sylCrown, sylCrown.sylgLabel);
        updateErrorIndicator();
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.checkbox;
    }

    public void setShowErrorIndicator(boolean fShowErrIndicator) {
        fErrorIndicator = fShowErrIndicator;
        updateErrorIndicator();
    }

    private void updateErrorIndicator() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);

        // the invalid drawable's colour follows the validation colour picked for the effective background
        int clrValue = ColorUtils.compositeColors(sylCrown.sylgValue.clrBg.intValue(), sylCrown.clrBgControl.intValue());
        // When the validation colour for that background is 0xFFFFFF00 the yellow drawable is
        // used; any other value gets the red one.
        int errDrawable = Sylg.clrVldFromClrBg(clrValue) == 0xFFFFFF00
                ? R.drawable.btn_check_invalid_yellow
                : R.drawable.btn_check_invalid_red;
        // Without the error flag the normal drawable is always restored, so clearing the flag
        // undoes the error look.
        checkBox.setButtonDrawable(!fErrorIndicator ? R.drawable.btn_check : errDrawable);
    }
}
