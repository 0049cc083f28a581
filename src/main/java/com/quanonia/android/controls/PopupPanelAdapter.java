/*
 * Copies PanelData changes into a PopupPanelControl: style, the caption and the validation
 * message, each when its property is reported in pl.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

class PopupPanelAdapter extends AdapterBase<PanelData, PopupPanelControl> {

    public PopupPanelAdapter(PopupPanelControl control, Noc noc) {
        super(control, noc);
    }

    @Override
    protected void updateCnt(final Pl pl) {
        final PopupPanelControl control = getControl();
        final PanelData modelPanelData = nodeGet();

        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            control.setSylCrown(modelPanelData.sylCrownGet());
        }

        // The caption depends on both text and label, so either change refreshes it; text is taken
        // first, and the label is used only when text is empty.
        if (fPlChanged(Plsfoid.Label, pl) || fPlChanged(Plsfoid.Text, pl)) {
            control.setLabel(U.stFirstNotEmpty(modelPanelData.ustText(), modelPanelData.ustLabel()));
        }


        if (fPlChanged(Plsfoid.ValidationMessage, pl)) {
            control.setValidatorText(modelPanelData.ustValidatorText());
        }
    }
}
