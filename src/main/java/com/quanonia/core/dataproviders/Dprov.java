/*
 * Base for all data providers, tying one node and its model to a lifecycle. start and stop are
 * guarded by fRunning, so repeated calls have no effect. They subscribe and unsubscribe binder
 * descriptors for refargsi, which subclasses must set before calling start. Subclasses override
 * the empty hooks for activation, update and target-value computation. updateTargetValue wraps its
 * hook in the node's timer stack.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.DynamicReferenceBinder;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nob;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.tools.Tmr;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.Tmrstack;

import java.util.Iterator;
import java.util.List;

public abstract class Dprov
{
    public boolean fFuckedupNulls;
    /**
     * Descriptors returned by the binder at subscription; kept so that stop can remove exactly
     * those.
     */
    private List<DynamicReferenceBinder.Refdsc> rgrefdsc;
    /**
     * Null means no value subscriptions; it must be set before start to take effect.
     */
    protected Refargs refargsi = null;

    protected boolean fRunning = false;

    public final DataNode nodeo;
    public final ModelTree model;

    protected Dprov(DataNode ploo)
    {
        this.nodeo = ploo;
        model = ploo.model();
    }

    public void modelActivated() {} // dummy virtual

    public void start() {
        if (!fRunning)
        {
            subscribeToValueChanges();
            fRunning = true;
        }
    }


    public void stop() {
        //GIGO: prevent any one closed control to unsubscribe global handlers from other still running controls.
        if (fRunning)
        {
            unsubscribeFromValueChanges();
            fRunning = false;
        }
    }

    protected void initializeRefargsi(final Expression expr, Refargs refargs)
    {
        // The expression is ignored here; empty refargs become null, so start subscribes to
        // nothing.
        this.refargsi = refargs.fEmpty() ? null : refargs;
    }

    public static void initTmrs(DataNode static_nodeo)
    {
        // Resets the last-compute timer of every node in the subtree, then the global timer stack.
        Iterator<Nob> rgnobs = static_nodeo.getAllNobsInSubtreeClc();
        while (rgnobs.hasNext())
            ((DataNode) rgnobs.next()).tmrLastCompute.reset();
        Tmrstack.reset();
    }

    public void processNodeiCreated(DataNode nodeNew)
    {
        // Attaches this provider to every new node except its own.
        if (nodeNew != nodeo)
            nodeNew.fAttachDprovo(this);
    }

    public void processNodeiDestroyed(DataNode nodeDstr)
    {
        if (nodeDstr != nodeo)
            nodeDstr.fDetachDprovo(this);
    }

    public void update() {} // dummy virtual

    protected void updateTargetValue()
    {
        Tmrn.tmrUpdateTargetValue.entry();
        Tmr tmrLastCompute = nodeo.tmrLastCompute;
        // A previous compute time above zero means the node is being computed again, so that time
        // is added to the wasted-time total.
        if (tmrLastCompute.tsRunWithChildren > 0)
            Tmrn.tmrWastedBecauseOfReupdate.add(tmrLastCompute.tsRunWithChildren);

        tmrLastCompute.reset();
        // The hook runs inside a fresh timer frame for this node, so its children's time is
        // counted in tsRunWithChildren.
        Tmrstack.entry(tmrLastCompute);
        {
            updateTargetValueI();
        }
        Tmrstack.exit();

        Tmrn.tmrUpdateTargetValue.exit();
    }

    protected void updateTargetValueI() {} // really dummy virtual

    private void subscribeToValueChanges()
    {
        if (refargsi != null)
            rgrefdsc = this.nodeo.model().getBinder().rgrefdscCreateAdd(this, refargsi);
    }

    private void unsubscribeFromValueChanges()
    {
        if (rgrefdsc != null)
            this.nodeo.model().getBinder().removeRgrefdsc(rgrefdsc);
    }
}
