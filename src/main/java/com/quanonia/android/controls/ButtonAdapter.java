/*
 * Keeps a button control in step with its ButtonData node and fires the node's button clicked
 * event when the control reports a change and the node's validator group passes.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;

public class ButtonAdapter extends AdapterBase<ButtonData, ButtonControl> {
    public ButtonAdapter(ButtonControl cntbtn, Noc noc) {
        super(cntbtn, noc);
    }

    //region model change
    @Override
    protected void updateModelFromCntChanges() {
        if (!model().checkValidator(nodeGet().hlmValgr()))
            return;

        nodeGet().fireButtonClickedEvent();
    }
    //endregion

    //region updateScreen from model
    @Override
    protected void updateCnt(Pl plid) {
        ButtonControl cntbtn = getControl();
        ButtonData nodbtn = nodeGet();

        if (fPlChanged(Plsid.Size, plid)) {
            cntbtn.setSize(nodbtn.getSize());
            // After a size change plid becomes null, so style, label, text and enabled state are
            // all re-sent.
            plid = null;
        }

        if (fPlChanged(Plsfoid.SylCrown, plid)) {
            cntbtn.setSylCrown(nodbtn.sylCrownGet());
        }

        if (fPlChanged(Plsfoid.Label, plid)) {
            cntbtn.setLabel(nodbtn.ustLabel());
        }

        if (fPlChanged(Plsfoid.Text, plid)) {
            cntbtn.setText(nodbtn.ustText());
        }

        // A change to either enabled property refreshes the control from fEnabled().
        if (fPlChanged(Plsfoid.EnabledFromTarget, plid) ||
                fPlChanged(Plsfoid.Enabled, plid)) {
            cntbtn.setEnabled(nodbtn.fEnabled());
        }
    }
    //endregion
}
