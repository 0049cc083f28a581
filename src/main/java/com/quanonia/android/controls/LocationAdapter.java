/*
 * Shows LocationData on a LabelControl. updateCnt pushes style, text and label from the model,
 * each only when fPlChanged reports that property in pl.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

class LocationAdapter extends AdapterBase<LocationData, LabelControl> {

    public LocationAdapter(LabelControl labelControl, Noc noc) {
        super(labelControl, noc);
    }

    @Override
    protected void updateCnt(final Pl pl) {
        final LabelControl labelControl = getControl();
        final LocationData model = nodeGet();

        // Style is applied before text and label, the same order LabelAdapter uses.
        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            labelControl.setSylCrown(model.sylCrownGet());
        }
        if (fPlChanged(Plsfoid.Text, pl)) {
            labelControl.setText(model.ustText());
        }
        if (fPlChanged(Plsfoid.Label, pl)) {
            labelControl.setLabel(model.ustLabel());
        }
    }
}
