/*
 * Base command for control events. execute hands the change to the control's adapter. TSTO builds
 * a log line from the description, the control class, the node id, the subclass's TSTO(node)
 * detail and the node's qualified name. fUserChange defaults to true.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.DataNode;

public abstract class CmdControl extends Cmd {
    protected final Cnt cnt;

    public CmdControl(Cnt cnt, String stDescription) {
        super(stDescription);
        this.cnt = cnt;
    }

    @Override
    public void execute() {
        cnt.getAdapter().cntChanged();
    }

    @Override
    public final String TSTO() {
        DataNode node = cnt.getAdapter().nodeGet();
        return super.TSTO() + "; " + cnt.getClass().getSimpleName() + " for '" + node.nidGet() + "' " + TSTO(node)
                + "   | model location: " + node.TSTO_QualifiedNameGet();
    }

    public abstract String TSTO(DataNode node);

    @Override
    public boolean fUserChange() {
        return true;
    }
}
