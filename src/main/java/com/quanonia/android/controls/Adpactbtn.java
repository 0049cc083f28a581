/*
 * Keeps an action button control in step with its ActButtonData node and, when the control reports
 * a change, calls copyEvalToVal on the node once the node's validator group passes. The base
 * constructor calls updateCnt(null), so every property is pushed once at creation.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ActButtonData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;

/**
 * Updates the action button control on screen.
 */
public class Adpactbtn extends AdapterBase<ActButtonData, Cntactbtn> {

    public Adpactbtn(Cntactbtn cntactbtn, Noc noc) {
        super(cntactbtn, noc);
    }

    //region model changes
    @Override
    protected void updateModelFromCntChanges() {
        // Needs an attached Noc, since nodeGet() is null when detached; a rejected validator group
        // leaves the node untouched.
        if (!model().checkValidator(nodeGet().hlmValgr()))
            return;

        nodeGet().copyEvalToVal();
    }
    //endregion

    //region updateScreen from model
    @Override
    protected void updateCnt(Pl plid) {
        Cntactbtn cntactbtn = getControl();
        ActButtonData nodactbtn = nodeGet();

        if (fPlChanged(Plsid.Size, plid)) {
            cntactbtn.setSize(nodactbtn.sizeGet());
            // Clearing plid makes every later fPlChanged test true, so a size change re-sends all
            // properties.
            plid = null;
        }

        if (fPlChanged(Plsfoid.Text, plid)) {
            cntactbtn.setText(nodactbtn.ustText());
        }

        if (fPlChanged(Plsfoid.Label, plid)) {
            cntactbtn.setLabel(nodactbtn.ustLabel());
        }

        if (fPlChanged(Plsfoid.SylCrown, plid)) {
            cntactbtn.setSylCrown(nodactbtn.sylCrownGet());
        }

        if (fPlChanged(Plsfoid.Enabled, plid)) {
            cntactbtn.setEnabled(nodactbtn.fEnabled());
        }
    }
    //endregion

}
