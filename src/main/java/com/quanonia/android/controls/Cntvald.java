/*
 * A validator control that inflates its own layout and shows a validator text next to the control
 * box. Inside a table cell the text view is always visible and setValidatorText writes the text
 * directly; elsewhere the base class handles the text and the control is restyled. applySylCrown
 * picks between the crown style and the in-table default, depending on the cell case and on
 * whether the text is visible. dxEmGet gives a shared em width measured once from the layout's
 * text paint.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

public class Cntvald extends Cnt<Adpvald> {

    /**
     * Cached across instances; -1 means not yet measured.
     */
    private static int dxEm = -1;

    public Cntvald(XipForm xipForm) {

        super(xipForm);
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_cntvald, this);
        Tmrn.tmrCntInflate.exit();
        //allows to align validator to baseline of control box through attribute layout_alignBaseline
        setBaselineAlignedChildIndex(0);
        // In a table cell the validator text is shown whatever the base setup chose.
        if(fTableCell())
            twValidatorGet().setVisibility(View.VISIBLE);
    }

    /**
     * forces the control to be inflated
     */
    public void setInflated() {
        // Inflates with the MEDIUM custom size.
        ensureInflated(CustomSize.MEDIUM);
    }
    public static int dxEmGet(Context context) {
        if (dxEm == -1) {
            View vControl = inflate(context, R.layout.control_cntvald, null);
            TextView twValidator = (TextView) vControl.findViewById(R.id.validatortext);
            // The em width is the paint width of "M" in the validator text view.
            dxEm = (int) twValidator.getPaint().measureText("M");
        }
        return dxEm;
    }

    @Override
    protected void connectAdapterToUserValueChange() {
    }
    @Override
    protected void disconnectAdapterFromUserValueChange() {
    }

    @Override
    public void setValidatorText(String validatortext) {

        if(!fTableCell()) {
            super.setValidatorText(validatortext);
            applySylCrown();
        }
        else
            twValidatorGet().setText(validatortext);
    }


    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.validator;
    }

    @Override
    protected void applySylCrown() {
        sylCrown.assertNoNull();
        TextView twValidator = twValidatorGet();
        boolean isValidatorLeftAligned = fTableCell();
        // The validator text gets the crown style only when visible, while the control box also
        // gets it in a table cell, where the validator is left-aligned; otherwise each falls back
        // to the in-table default.
        boolean fValidatorBoxVisible = isValidatorLeftAligned || (twValidator.getVisibility() == VISIBLE);
        boolean fShowValidatorText = twValidator.getVisibility() == VISIBLE;

        applySylgVld(fShowValidatorText ? sylCrown : Syl.sylDefaultInTable);
        applySylgControl(fValidatorBoxVisible ? sylCrown : Syl.sylDefaultInTable);
    }
}
