/*
 * Keeps an UnknownControl in step with its data node: on each update, and only when the SylCrown
 * property changed, it copies the node's SylCrown value to the control.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class UnknownControlAdapter extends AdapterBase<DataNode, UnknownControl> {

    public UnknownControlAdapter(UnknownControl cnt, Noc noc) {
        super(cnt, noc);
    }

    @Override
    protected void updateCnt(Pl pl) {
        UnknownControl cnt = getControl();
        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            // The cast requires the node to be a ControlData.
            cnt.setSylCrown(((ControlData)nodeGet()).sylCrownGet());
        }
    }

}
