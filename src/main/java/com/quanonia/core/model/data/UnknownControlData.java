/*
 * Represents a control of unrecognised type: the factory initialises the node with its nid and
 * ControlType.UNKNOWN through an init callback, and isSubmited always returns false.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;

public class UnknownControlData extends ControlData {

    public static UnknownControlData createUnknownControlData(Metr metr, String nid)
    {
        return new UnknownControlData().init(metr, new DataNode.Init<UnknownControlData>() { @Override public void init(UnknownControlData nodeTflo) {
            initDataNode(nodeTflo, nid, ControlType.UNKNOWN); }});
    }
    
    @Override
    public Boolean isSubmited()
    {
        return false;
    }
}
