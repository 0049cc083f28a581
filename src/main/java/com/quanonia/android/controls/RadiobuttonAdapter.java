/*
 * Connects RadioGroupData with a RadiobuttonControl both ways. User selections are written to the
 * model as the checked button's id, and model changes rebuild options, move the selection and
 * refresh label, validator text, style and enabled state. Option positions and radio button ids
 * are the same numbers, and that is what makes the index exchange work.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.RadioGroupData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

class RadiobuttonAdapter extends AdapterBase<RadioGroupData, RadiobuttonControl> {
    public RadiobuttonAdapter(RadiobuttonControl control, Noc noc) {
        super(control, noc);
    }

    @Override
    protected void updateModelFromCntChanges() {
        final RadiobuttonControl control = getControl();
        final RadioGroupData queueNodeData = nodeGet();
        // the checked radio button's id is its index in the option list
        int icControl = control.getSelectedItemPosition();
        // getCheckedRadioButtonId gives -1 when nothing is checked, and that -1 is stored as is.
        queueNodeData.setPrmSelected(icControl);
    }

    @Override
    protected void updateCnt(final Pl pl) {
        final RadiobuttonControl control = getControl();
        final RadioGroupData modelRadioGroupData = nodeGet();

        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            control.setSylCrown(modelRadioGroupData.sylCrownGet());
        }

        if (fPlChanged(Plsfoid.Label, pl) || fPlChanged(Plsfoid.Text, pl)) {
            // Label is preferred here; text is used only when the label is empty.
            control.setLabel(U.stFirstNotEmpty(modelRadioGroupData.ustLabel(), modelRadioGroupData.ustText()));
        }

        if (fPlChanged(Plsfoid.ValidationMessage, pl)) {
            control.setValidatorText(modelRadioGroupData.ustValidatorText());
        }

        // update options and change selection if model values are modified
        if (fPlChanged(Pllfoid.Values, pl)) {
            // setOptions clears the group's check, which is why the selection block below also
            // runs when the values change.
            control.setOptions(modelRadioGroupData.pllGetValues().rgustValue());
        }
        // set selection when it or the options change
        if (fPlChanged(Plsfoid.IitemSelected, pl) || fPlChanged(Pllfoid.Values, pl)) {
            // The model index is passed straight through as the radio id; for example, index 2
            // checks the third option.
            int selectedIc = modelRadioGroupData.getIitemSelected();
            control.setSelectedItemPosition(selectedIc);
        }

        if (fPlChanged(Plsfoid.Enabled, pl)) {
            // Enabling is applied to each radio button separately in the control.
            control.setEnabled(modelRadioGroupData.fEnabled());
        }
    }
}
