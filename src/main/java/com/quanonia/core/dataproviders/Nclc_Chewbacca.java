/*
 * Base for node computations with a fixed list of input pls and output pls. A computation starts
 * dirty, and makeDirty marks it again when inputs change. computePl_DONTCALLME runs the subclass's
 * computeI between the node's beginComputingPls and endComputingPls, then clears the dirty flag.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Iplido;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmrn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Nclc_Chewbacca implements Iclc {
    private final List<Iplid> rgplidiI;
    private final List<Iplido> rgplidoI;
    /**
     * True at construction, so the first check reports that a compute is needed.
     */
    private boolean fDirty = true;
    private final DataNode nodeo;


    protected Nclc_Chewbacca(DataNode nodeo, List<Iplid> rgplidi, List<Iplido> rgplido) {
        this.nodeo = nodeo;
        // Read-only wrappers: callers of rgplidi and rgplido cannot add or remove pls through
        // them.
        this.rgplidiI = Collections.unmodifiableList(rgplidi);
        this.rgplidoI = Collections.unmodifiableList(rgplido);
    }

    @Override
    public DataNode nodeo() {
        return this.nodeo;
    }

    @Override
    public List<Iplido> rgplido() {
        return this.rgplidoI;
    }

    @Override
    public void makeDirty() {
        fDirty = true;
    }

    @Override
    public boolean fDirtyPl() {
        return fDirty;
    }

    @Override
    public Iterable<? extends Pl> rgpliGet_DEBUG() {
        List<Pl> rgdvID = new ArrayList<Pl>();
        for (Iplid iplidT : rgplidi()) {
            rgdvID.add(nodeo.plGet(iplidT));
        }
        return rgdvID;
    }

    @Override
    public void computePl_DONTCALLME(AtomicBoolean fSuspendOut) {
        // Cleared on entry; this class never sets it to true.
        fSuspendOut.set(false);
        Tmrn.tmrNclcComputePl.entry();

        nodeo.beginComputingPls();
        computeI();
        // Cleared only after computeI returns, so an exception leaves the computation dirty.
        fDirty = false;

        nodeo.endComputingPls();
        Tmrn.tmrNclcComputePl.exit();
    }

    public List<Iplid> rgplidi() {
        return rgplidiI;
    }

    public String TSTO() {
        return "[" + StringTool.join(", ", rgplidiI) + "]->[" + StringTool.join(", ", rgplidoI) + "] on " +
                getClass().getSimpleName() + nodeo.TSTO_QualifiedNameGet();
    }


    protected abstract void computeI();

}
