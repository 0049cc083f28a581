/*
 * Pushes a validation node's style and validator message onto its control, marking the control
 * inflated on every refresh.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Nodvald;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class Adpvald extends AdapterBase<Nodvald, Cntvald> {

    public Adpvald(Cntvald cvald, Noc noc) {
        super(cvald, noc);
    }

    //region updateScreen from model
    @Override
    protected void updateCnt(Pl plid) {
        Cntvald cvald = getControl();
        Nodvald nvald = nodeGet();

        cvald.setInflated();

        // Runs on each refresh whatever property changed, and before the message is read; the
        // result of quxText is discarded.
        ensureTextComputed(nvald);

        if (fPlChanged(Plsfoid.SylCrown, plid)) {
            cvald.setSylCrown(nvald.sylCrownGet());
        }

        if (fPlChanged(Plsfoid.ValidationMessage, plid)) {
            cvald.setValidatorText(nvald.ustValidatorText());
        }
    }

    private void ensureTextComputed(Nodvald nodctl) {
        nodctl.quxText(null);
    }
    //endregion

}
