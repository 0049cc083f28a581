package com.quanonia.android.controls;

import android.content.Intent;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.IAdapter;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.tools.events.IEventListener;

/**
 * Keeps one control in step with one model node: model property changes reach the control through
 * updateCnt, and control edits reach the model through updateModelFromCntChanges.
 */
abstract public class AdapterBase<NodeT extends DataNode, CntT extends Cnt> implements IAdapter {
    public static final Logger LOGGER = MobileDeviceAPI.getInstance().getLogger(AdapterBase.class);
    

    //region fields and properties
    //region control

    /**
     * Invariant.
     */
    private CntT control;

    @Override
    public CntT getControl() {
        return control;
    }
    //endregion
    //region noc

    /**
     * The Noc this adapter is associated with, or null when detached.
     */
    private Noc<NodeT, CntT, IAdapter<NodeT, CntT>> noc;

    @Override
    public Noc nocGet() {
        return noc;
    }
    //endregion

    /**
     * True if startSa has been called without any consequent onSaClosed.
     */
    private boolean fSaRunning = false;

    /**
     * The control is given its adapter before updateCnt(null) pushes every property onto it.
     * User-value listeners are connected only after that first full refresh.
     */
    public AdapterBase(CntT control, Noc noc) {
        super();
        this.control = control;
        this.noc = noc;
        control.initAdapter(this);
        updateCnt(null);

        control.connectAdapterToUserValueChange();
    }
    //endregion

    @Override
    public void attachNoc(Noc noc) {
        this.noc = noc;
        control.connectAdapterToUserValueChange();
    }

    /**
     * After detaching, nodeGet and ctl return null, and model() throws a NullPointerException
     * until a noc is attached again.
     */
    @Override
    public void detachNoc(Noc noc) {
        this.noc = null;
        control.disconnectAdapterFromUserValueChange();
    }

    public void tryDetachFromNode() {
        if (noc != null)
            noc.tryDetachAdapter_Chewbacca(this);
    }

    //region read model
    protected boolean fPlChanged(Iplid plid, Pl oval) {
        return oval == null || plid.equals(oval.plidGet());
    }

    @Override
    public void processPlChanged(ValueChangedEventArgs args) {
        updateCnt(args.plGet());
    }
    //endregion

    //region model readers
    public NodeT nodeGet() {
        return noc == null ? null : noc.nodeGet();
    }

    public ModelTree model() {
        return nodeGet().model();
    }
    public Ctl ctl() {
        if (noc == null)
            return null;
        else
            return nodeGet().model().ctl;
    }
    //endregion

    @Override
    public void reattachedToNoc() {
        // fReattach is true only for the duration of this full refresh.
        fReattach = true;
        updateCnt(null);    // We update absolutely everything! Not only what's changed.
        fReattach = false;

    }
    boolean fReattach;

    //region write model
    public void cntChanged() {
        updateModelFromCntChanges();
    }

    /**
     * Inheriting adapters override only if want to update the model based on control changes.
     */
    protected void updateModelFromCntChanges() { /* noop */ }
    //endregion

    //region startSa
    public void startSa(Intent intent, IEventListener onsaclosed) {
        // The form runs one subactivity at a time. A second request while one is open is logged
        // and dropped, and fSaRunning is left as it was.
        XipForm xipform = control.xipForm;

        if (xipform.fSaOpen()) {
            LOGGER.warn("skipping startSa for intent '" + intent + "' as another subactivity is already running");
            return;
        }

        xipform.startSa_Chewbacca(this, intent, onsaclosed);
        // Set only after the form accepted the start; onSaClosed clears it.
        fSaRunning = true;
    }

    public void onSaClosed() {
        fSaRunning = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { /* noop */ }
    //endregion

    //region child added or removed
    @Override
    public void notifyChildAddedOrRemoved() {
        /* noop */ // Override if need to take hierarchic measures.
    }
    //endregion

    //region updateScreen

    /**
     * @param plid the changed property, or null to update everything
     */
    protected abstract void updateCnt(Pl plid);
    //endregion

}
