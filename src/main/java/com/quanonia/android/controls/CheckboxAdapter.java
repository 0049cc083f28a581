/*
 * Two-way link between a checkbox node and its CheckboxControl. A user toggle copies the control's
 * checked state into the node. Model changes are pushed to the control one property at a time.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

class CheckboxAdapter extends AdapterBase<CheckboxData, CheckboxControl> {
    public CheckboxAdapter(CheckboxControl control, Noc model) {
        super(control, model);
    }

    @Override
    protected void updateModelFromCntChanges() {
        nodeGet().setPlsprmChecked(getControl().isChecked());
    }

    @Override
    protected void updateCnt(Pl plModel) {
        CheckboxControl control = getControl();
        CheckboxData checkbox = nodeGet();

        // Each property is pushed only when fPlChanged reports it in plModel.
        if (fPlChanged(Plsfoid.SylCrown, plModel))
            control.setSylCrown(checkbox.sylCrownGet());
        if (fPlChanged(Plsfoid.Checked, plModel))
            control.setChecked(checkbox.fChecked());
        // Label and Text both feed the one setLabel call, so a change to either refreshes it.
        if (fPlChanged(Plsfoid.Label, plModel) || fPlChanged(Plsfoid.Text, plModel))
            control.setLabel(U.stFirstNotEmpty(checkbox.ustLabel(), checkbox.ustText()));
        if (fPlChanged(Plsfoid.ValidationMessage, plModel))
            control.setValidatorText(checkbox.ustValidatorText());
        if (fPlChanged(Plsfoid.ShowErrIndicator, plModel))
            control.setShowErrorIndicator(checkbox.fShowErrorIndicator());
        if (fPlChanged(Plsfoid.Enabled, plModel))
            control.setEnabled(checkbox.fEnabled());
    }
}
