/*
 * Builds a label-style node of type SEPARATOR with a single String value kind, and reports that it
 * produces no form result.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;

import java.util.Arrays;

public class SeparatorData extends LabelData {

    public static SeparatorData createSeparatorData(final Metr metr, final String nid, final boolean fTyped) {
        return (new SeparatorData()).init(metr, new DataNode.Init<SeparatorData>() {
            @Override
            public void init(final SeparatorData noMe) {
                LabelData.initLabelData(noMe, nid, ControlType.SEPARATOR, Arrays.asList(new Kdtyp[]{Kdtyp.String}), false, fTyped);
            }
        });
    }

    /**
     * Returning false leaves the separator out of form results.
     */
    @Override public boolean fHasResult() { return false; }
}
