/*
 * Refreshes a generic control's style and validator text from its ControlData node; it does no
 * size handling and leaves the model untouched when the control changes.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class Adpfval extends AdapterBase<ControlData, Cnt> {

    public Adpfval(Cnt cnt, Noc noc) {
        super(cnt, noc);
    }

    @Override
    protected void updateCnt(Pl plid) {
        ControlData nodctldat = nodeGet();

        if (fPlChanged(Plsfoid.SylCrown, plid)) {
            getControl().setSylCrown(nodctldat.sylCrownGet());
        }

        // A null plid refreshes both properties.
        if (fPlChanged(Plsfoid.ValidationMessage, plid)) {
            getControl().setValidatorText(nodctldat.ustValidatorText());
        }
    }
}
