/*
 * Base for providers that compute node properties and can list visible generated panels. Two dirty
 * flags drive it: one for computed property values and one for the visible-node list. The
 * constructor calls makeDirty, so every instance starts needing computation. computePl_DONTCALLME
 * wraps the subclass's computePlI with timing, the node's begin/end computing calls and a
 * circular-dependency guard. The guard uses a stack shared by the whole model, so nested
 * computations of different providers see each other.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Iplido;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmrn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Dclc extends Dprov implements Iclc
{
    /**
     * fDirtyVsbl can only become true when fvsblo is true, because makeDirty copies fvsblo into
     * it.
     */
    private boolean fDirtyPl, fDirtyVsbl;
    /**
     * True while this provider is somewhere on the model's computing stack; a second entry while
     * it is true is treated as a cycle.
     */
    private boolean fComputing = false;
    private final List<Iplido> rgplidoI;
    public final boolean fvsblo;
    /**
     * Copied from the root node at construction, and passed to queries by subclasses.
     */
    protected boolean fFuckedupNulls;

    protected Dclc(DataNode ploo, List<Iplido> rgplid, boolean fvsblo)
    {
        super(ploo);
        this.rgplidoI = Collections.unmodifiableList(rgplid);
        this.fvsblo = fvsblo;
        fFuckedupNulls = ploo.nodeRootGet().fFuckedupNulls();
        makeDirty();
    }

    public DataNode nodeo() { return nodeo; }

    public List<Iplido> rgplido() { return rgplidoI; }

    /**
     * Marks property values stale always, but marks the visible list stale only for providers
     * built with fvsblo true.
     */
    final public void makeDirty() { fDirtyPl = true; fDirtyVsbl = fvsblo; }

    public boolean fDirtyPl() { return fDirtyPl; }

    public boolean fDirtyVsbl() { return fDirtyVsbl; }

    protected Iterator<GeneratedPanelData> rgnodeVsblComputeI()
    {
        // Default for providers with no generated panels: an empty iterator.
        return ((List<GeneratedPanelData>)new ArrayList<GeneratedPanelData>()).iterator();
    }

    final public Iterator<GeneratedPanelData> rgnodeVsblCompute()
    {
        Tmrn.tmrDclcComputeVsbl.entry();
        Iterator<GeneratedPanelData> rgnodeVsbl = rgnodeVsblComputeI();
        // Cleared only after the subclass has built its iterator; if rgnodeVsblComputeI throws,
        // the flag stays set.
        fDirtyVsbl = false;
        Tmrn.tmrDclcComputeVsbl.exit();
        return rgnodeVsbl;
    }

    public Iterable<? extends Pl> rgpliGet_DEBUG()
    {
        return refargsi == null ? null : refargsi.rgplsfoFlattened(nodeo);
    }

    public void computePl_DONTCALLME(final AtomicBoolean afCircular)
    {
        try
        {
            Tmrn.tmrDclcComputePl.entry();
            nodeo.beginComputingPls();
            // The guard pushes onto the stack even when it reports a cycle, so the pop in the
            // finally block stays balanced.
            afCircular.set(guardCircularDependencyBegin(this));
            if (!afCircular.get())
            {
                computePlI();
            }

            // Cleared even when a cycle skipped computePlI, so a cyclic provider is not retried
            // until something marks it dirty again.
            fDirtyPl = false;
        }
        finally
        {
            // The finally block always ends the node's computing state and pops the guard, even if
            // computePlI throws.
            nodeo.endComputingPls();
            guardCircularDependencyEnd();
            Tmrn.tmrDclcComputePl.exit();
        }
    }

    private Stack<Dclc> stckDclcComputingGet()
    {
        return nodeo.model().stckDclcComputingGet();
    }

    private boolean guardCircularDependencyBegin(Dclc dclc)
    {
        stckDclcComputingGet().push(dclc);
        // Re-entry found. For example, if A computes, B then asks for A, the stack is [A, B, A].
        // The message reads "pathA -> pathB -> pathA", built in stack order.
        if (dclc.fComputing)
        {
            StringBuilder bld = new StringBuilder();
            boolean fFirst = true;
            for (Dclc dclcII : stckDclcComputingGet())
            {
                if (!fFirst)
                    bld.append(" -> ");

                bld.append(dclcII.nodeo().TSTO_NidPathGet());
                fFirst = false;
            }

            Ctl.log.warn("Circular dependency in form: " + bld.toString());
            MobileDeviceAPI.getInstance().showAlert(
                    Corst.FormFillScreen.InvalidFormDialogDebug.CircularDependency.Mst(bld.toString()).UstGet());

            return true;
        }

        dclc.fComputing = true;
        return false;
    }

    private void guardCircularDependencyEnd()
    {
        Dclc dclcPopped = stckDclcComputingGet().pop();
        // Recomputed rather than set to false. In the [A, B, A] case, popping the inner A leaves A
        // on the stack, so A stays marked until its outer call ends.
        fComputing = stckDclcComputingGet().contains(this);
    }

    public String TSTO()
    {
        // Gives the property ids, joined by commas, then " on ", the simple class name and the
        // node's qualified name.
        return StringTool.join(", ", rgplidoI) + " on " + getClass().getSimpleName() + nodeo.TSTO_QualifiedNameGet();
    }

    protected abstract void computePlI();
}
