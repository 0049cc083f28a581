package com.quanonia.core.model;

import android.app.Dialog;

import com.quanonia.android.controls.Cnt;
import com.quanonia.core.abstracts.IAdapter;
import com.quanonia.core.model.data.CommonControlData;
import com.quanonia.core.tools.U;

import java.util.Iterator;

/**
 *
 * @param <NodeT> Data Node type.
 * @param <CntT> Android Frontend Control type.
 * @param <AdapterT> Android Adapter type.
 */
public class Noc<NodeT extends DataNode, CntT extends Cnt, AdapterT extends IAdapter<NodeT, CntT>> extends Nob {

    private boolean fAlive = false;

    /**
     * Controlled Data node.
     */
    NodeT node = null;

    /**
     * Current in-use adapter.
     */
    private AdapterT adapter = null;
    /**
     * Adapter kept after tryDetachAdapter_Chewbacca, for reattachCachedAdapter.
     */
    private AdapterT adapterCached = null;

    private boolean fNotifyOnReattach = false;

    /**
     * Kind of this noc, one of the {@link Knoc} values.
     */
    private int knoc = -1;
    private Dialog dlg;

    private Noc() {
    }

    public static Noc nocCreate(DataNode node, int knoc) {
        Noc noc = new Noc();
        noc.node = node;
        // node.attachNoc runs before fAlive and knoc are set, so during that call knocGet returns
        // -1.
        if (node != null) {
            node.attachNoc(noc);
        }
        noc.fAlive = true;
        noc.knoc = knoc;
        return noc;
    }

    public NodeT nodeGet() {
        return this.node;
    }

    public AdapterT adapterGet() {
        return this.adapter;
    }

    /**
     * Attaches the adapter, detaching the current one first.
     */
    public void attachAdapter(AdapterT adapter) {
        if (this.adapter != null) {
            detachAdapter(this.adapter);
        }

        this.adapter = adapter;
        this.adapter.attachNoc(this);

        // Drop any cached adapter.
        this.adapterCached = null;
        this.fNotifyOnReattach = false;
    }

    /**
     * Requires a cached adapter. With none, attachAdapter gets null and throws
     * NullPointerException at adapter.attachNoc.
     */
    public void reattachCachedAdapter() {
        reattachCachedAdapterR();
    }

    private void reattachCachedAdapterR() {
        // Read before attachAdapter, which resets fNotifyOnReattach.
        boolean fNotify = this.fNotifyOnReattach;

        // Note that this.adapterCached is cleared.
        attachAdapter(this.adapterCached);

        this.adapter.reattachedToNoc();

        // Reattach cached adapters of child nocs as well.
        Iterator<? extends Nob> ch = this.ennocChildNodesGet();
        // A child without a cached adapter is skipped together with its whole subtree.
        while (ch.hasNext()) {
            Noc nobCh = (Noc) ch.next();
            if (nobCh.fHasAdapterCached()) {
                nobCh.reattachCachedAdapterR();
            }
        }

        // Notifies only after the child nocs have been reattached.
        if (fNotify) {
            // Deliver the notification that arrived while the adapter was detached.
            this.fNotifyOnReattach = false;
            this.notifyDataChanged();
        }
    }

    public boolean fHasAdapterCached() {
        return adapterCached != null;
    }

    /**
     * Always detaches the current adapter, whatever adapter is passed. With no current adapter it
     * throws NullPointerException.
     */
    public void detachAdapter(AdapterT adapter) {
        this.adapter.detachNoc(this);
        this.adapter = null;
    }

    /**
     * Nil all adapters.
     */
    public void killAdapters() {
        if (adapter != null)
        {
            adapter.detachNoc(this);
            adapter = null;
        }

        // The cached adapter was already detached in tryDetachAdapter_Chewbacca, so it is only
        // dropped here.
        if (adapterCached != null) {
            adapterCached = null;
            fNotifyOnReattach = false;
        }
    }

    /**
     * Detaches the given adapter if it is the current one and keeps it cached.
     *
     * @param adapterCached
     */
    public void tryDetachAdapter_Chewbacca(AdapterT adapterCached) {
        // Identity test. Only the current adapter moves to the cache, after detachNoc has been
        // called on it.
        if (adapter == adapterCached) {
            detachAdapter(adapterCached);
            this.adapterCached = adapterCached;
            // Only changes reported after this detach are replayed on reattach.
            this.fNotifyOnReattach = false;
        }
        else {
            // The adapter is not the attached one, e.g. on a repeated detach.
            U.log.warn("orphaned adapter/control attempted to detach");
        }
    }

    public void addChild(Noc noc) {
        addChildUnder(2, noc);
    }

    public void insertChild(Noc noc, int iChild) {
        // iChild 0 inserts first. Otherwise the noc goes after child iChild - 1.
        insertChildUnder(2, iChild, noc);
    }

    public Noc nocParentGet() {
        return ((Noc) nobParentGet());
    }

    public Noc nocChildAt(int iChild) {
        return (Noc) this.chgrChildNodesGet().nobAt(iChild);
    }

    public Iterator<? extends Nob> ennocChildNodesGet() {
        return this.chgrEnsure(2).iterator();
    }

    /**
     * Returns -1 when node has no noc or its noc is not a child here. Otherwise returns its
     * position among the child nocs, found by a linear scan.
     */
    public int iChildGetFromNode(NodeT node) {
        int iChild = -1;
        Noc ochTest = node.nocGet();
        if (ochTest == null) {
            return iChild;
        }

        iChild = 0;
        Iterator<? extends Nob> ch = this.ennocChildNodesGet();
        while (ch.hasNext()) {
            Noc och = (Noc) ch.next();
            if (och == ochTest) {
                return iChild;
            }

            iChild ++;
        }

        return -1;
    }

    /**
     * Whether the noc of the given node is a child of this noc.
     *
     * @param node
     * @return
     */
    public boolean fHasChildNode(NodeT node) {
        return node.nocGet() != null && node.nocGet().nocParentGet() == this;
    }

    /**
     * The subtree is killed before removal, so each noc detaches from its node while the child
     * links are still intact.
     */
    public void removeChildTree(Noc och) {
        och.detachNocTreeFromNode();
        och.removeSelf();
    }

    public Noc nocChildGetFromNode(NodeT node) {
        Noc noc = null;

        int iChild = this.iChildGetFromNode(node);
        if (iChild > -1) {
            // Walks the child list a second time to fetch the noc at that index.
            noc = (Noc) this.chgrChildNodesGet().nobAt(iChild);
        }

        return noc;
    }

    /**
     * Nil the whole thing.
     */
    public void kill() {

        // kill leaves this noc linked in the tree and does not touch child nocs.
        if (dlg!=null){
            dlg.dismiss();
        }

        if (this.node != null) {
            this.node.detachNoc(this);
        }

        this.node = null;

        this.killAdapters();

        this.fAlive = false;
    }

    /**
     * Kills this noc and all nocs below it, detaching them from their data nodes.
     */
    public void detachNocTreeFromNode() {
        this.detachNocTreeFromNodeR();
    }

    /**
     * Post-order: children are killed before this noc. kill does not unlink nocs from the tree.
     */
    private void detachNocTreeFromNodeR() {
        Iterator<? extends Nob> ch = this.ennocChildNodesGet();
        while (ch.hasNext()) {
            Noc nobCh = (Noc) ch.next();
            nobCh.detachNocTreeFromNodeR();
        }

        this.kill();
    }

    /**
     * Kills the child noc trees and removes them from this noc.
     */
    public void detachAndRemoveChildrenFromNode() {
        Iterator<? extends Nob> ch = this.ennocChildNodesGet();
        while (ch.hasNext()) {
            Noc nobCh = (Noc) ch.next();
            nobCh.detachNocTreeFromNodeR();
        }

        this.removeAllUnder(2);
    }

    public String toString() {
        // After kill, node is null and prints as "null".
        return Knoc.toString(knoc) + " noc of " + this.node;
    }

    public int cnocChildGet() {
        return this.chgrChildNodesGet().cnobGet();
    }

    /**
     * Child nocs are kept in child group 2.
     */
    private Chgr chgrChildNodesGet() {
        // Creates an empty group 2 when absent. Checks by nobFirst or cnob still treat it as
        // having no children, and nobAt throws IndexOutOfBoundsException on it.
        return this.chgrEnsure(2);
    }

    public int knocGet() {
        return this.knoc;
    }

    public void addChildAfter(Noc nocChild, Noc nocSibling)
    {
        if (nocSibling == null) {
            // A null sibling inserts as first child. Otherwise nocSibling must be a child of this
            // noc.
            this.insertI(this.chgrChildNodesGet(), this, Kplace.FirstChild, nocChild);
        } else {
            this.insertI(this.chgrChildNodesGet(), nocSibling, Kplace.After, nocChild);
        }
    }

    public Noc nocAfterGet() {
        return (Noc) nobSiblingAfter;
    }
    public Noc nocFirstChildGet() {
        return this.chgrChildNodesGet() == null ? null : (Noc) this.chgrChildNodesGet().nobFirst;
    }

    public void print()
    {
        t("", Integer.MAX_VALUE);
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyChildAddedOrRemoved();
        }

        // While the adapter is detached and cached, remember to notify on reattach.
        else if (adapterCached != null) {
            this.fNotifyOnReattach = true;
        }
    }

    public String stLabelGet() {
        if (this.nodeGet() instanceof CommonControlData) {
            return ((CommonControlData) this.nodeGet()).ustLabel();
        }
        return "";
    }

    public void setDlg(Dialog dlg) {
        this.dlg = dlg;
    }

    public static class Knoc {
        public final static int root = 0;
        public final static int formvalidator = 1;
        public final static int inline = 2;
        public final static int table = 3;
        public final static int tablerow = 4;

        public static String toString(int k) {
            switch (k) {
                case root:
                    return "root";
                case formvalidator:
                    return "form validator";
                case inline:
                    return "inline";
                case table:
                    return "table";
                case tablerow:
                    return "table row";
                default:
                    return "???";
            }
        }
    }
}
