/*
 * Keeps a list tree of Noc entries in step with a DataNode model for the panel on show, and a
 * navigation stack of panels with a Scrp stored beside each. pushStackNode and popStack change the
 * top of the stack, drop the old Noc root, build a fresh one and call repopulate. repopulate runs
 * a Noprc pass that matches visible model nodes in order against existing Noc children, inserts
 * new ones and removes stale ones. Standard inline panels are flattened into their parent's list,
 * while tables and table rows get their own Noc subtree with a separate Noprst cursor. Everything
 * reads the top of stacknode as the displayed root, so the stacks are state that all these methods
 * share.
 */
package com.quanonia.core.model;

import com.quanonia.android.formfill.ModelTreeListAdapter;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.tools.Tmrn;

import java.util.Iterator;
import java.util.Stack;

/**
 * OCXF Control tree builder
 */

public class Ocxf {
    /**
     * Notified after each repopulate; its footerUpdaterAdapter is attached to the root Noc by
     * popStack always and by pushStackNode unless the pushed panel has TABLE layout.
     */
    private ModelTreeListAdapter modelTreeAdapter;
    /**
     * Null until the first pushStackNode; getPositionForNode checks for that, but killNoc and
     * popStack do not.
     */
    private Noc nocRoot;
    /**
     * The top entry is the displayed root for every repopulate; each push and pop also touches
     * stackscrp, so the two stacks stay the same height.
     */
    private Stack<DataNode> stacknode;
    private Stack<Scrp> stackscrp;

    //CONSTRUCTOR
    public Ocxf(ModelTreeListAdapter modelTreeAdapter) {
        this.modelTreeAdapter = modelTreeAdapter;
        this.stacknode = new Stack<>();
        this.stackscrp = new Stack<>();
    }

    //BASIC GETTERS

    public Noc nocRootGet() {
        return nocRoot;
    }

    public static int cnocUnderNocGet(Noc noc) {
        return noc.cnocChildGet();
    }

    public static Noc nocUnderNocGet(Noc noc, int index) {
        return noc.nocChildAt(index);

    }

    /**
     * Returns -1 before any panel has been pushed; otherwise the root Noc reports the node's child
     * position.
     */
    public int getPositionForNode(DataNode node){
        if(nocRoot == null){
            return -1;
        }
        return nocRoot.iChildGetFromNode(node);
    }

    //STACK GETTERS

    public boolean fVisibleRootStackRoot() {
        // True when only the first pushed node is left; popStack needs more than this, because its
        // peek after the pop would throw EmptyStackException.
        return stacknode.size() == 1;
    }

    public DataNode nodeStackLastGet() {
        return stacknode.peek();
    }

    public DataNode nodeStackFirstGet() {
        // Bottom of the stack, i.e. the first node pushed.
        return stacknode.elementAt(0);
    }

    //STACK SETTERS

    public void pushStackNode(DataNode node, Scrp scrp) {
        // Only PanelData may be pushed, as the cast fails for any other DataNode. A TABLE panel
        // gets a root Noc with no data node and no footer adapter; every other panel gets a root
        // bound to itself. The old tree is detached before the new root replaces it, and both
        // stacks are pushed before initNocTree, because repopulate reads the new top as the
        // displayed root.
        PanelData paneldata = (PanelData) node;
        //kill old noc
        if (nocRoot != null)
            nocRoot.detachNocTreeFromNode();

        //create new noc
        nocRoot = Noc.nocCreate(paneldata.klayoutGet() == KLayout.TABLE ? null : node, 0);

        //push bookkeeping
        stackscrp.push(scrp);
        stacknode.push(node);
        if(!paneldata.klayoutGet().equals(KLayout.TABLE)) {
            nocRoot.attachAdapter(this.modelTreeAdapter.footerUpdaterAdapter);
        }
        //repopulate
        initNocTree();
    }

    public PanelData paneldataGet() {
            return (PanelData)stacknode.peek();
    }

    public void killNoc() {
        nocRoot.detachNocTreeFromNode();
    }

    /**
     * Rebuilds the Noc tree for the node now on top. Unlike pushStackNode, it always binds the
     * root to the node and attaches the footer adapter, even for a TABLE panel. Returns the Scrp
     * that was pushed together with the removed node.
     */
    public Scrp popStack() {
        stacknode.pop();
        DataNode node = stacknode.peek();
        nocRoot.detachNocTreeFromNode();
        nocRoot = Noc.nocCreate(node, 0);
        nocRoot.attachAdapter(this.modelTreeAdapter.footerUpdaterAdapter);
        initNocTree();
        return stackscrp.pop();
    }

    private void initNocTree() {
        // repopulate notifies the adapter only when the Noc tree changed, so the unchanged case is
        // notified here; either way the list is refreshed once.
        if (!repopulate(stacknode.peek()))
            this.modelTreeAdapter.notifyDataSetChanged();
    }

    //VISIBILITY AND RELATIONSHIP PREDICATES

    private static boolean fStandardInline(DataNode node) {
        if (!(node instanceof PanelData))
            return false;
        PanelData panelData = (PanelData) node;
        if (panelData.klayoutGet().equals(KLayout.STANDARD) &&
                panelData.knavGet().equals(KNav.INLINE))
            return true;
        return false;
    }

    public static boolean fTableNode(DataNode node) {
        if (!(node instanceof PanelData))
            return false;
        PanelData panelData = (PanelData) node;
        if (panelData.klayoutGet().equals(KLayout.TABLE))
            return true;
        return false;
    }

    private static boolean fTableRowNode(DataNode node) {
        // A generated panel is a row when its parent, which must be PanelData, has TABLE layout; a
        // TemplateNode never is. Any other TABLE panel counts as its own row, so it is both a
        // table node and a table row node, which createSingleRowIfNeeded relies on.
        if (node instanceof GeneratedPanelData)
            return (((PanelData) node.nodeParentGet()).klayoutGet().equals(KLayout.TABLE));
        else if (node instanceof TemplateNode)
            return false;
        else if (node instanceof PanelData) {
            PanelData panelData = (PanelData) node;
            if (panelData.klayoutGet().equals(KLayout.TABLE))
                return true;
        }
        return false;
    }

    private static boolean fTableAndNotPopupPanelNode(DataNode node) {
        if (!(node instanceof PanelData))
            return false;
        PanelData panelData = (PanelData) node;
        //now it's a PanelData
        if (panelData.klayoutGet().equals(KLayout.TABLE) && !panelData.knavGet().equals(KNav.POPUP))
            return true;
        return false;
    }

    private static boolean fPopupPanelNode(DataNode node) {
        if (!(node instanceof PanelData))
            return false;
        PanelData panelData = (PanelData) node;
        //now it's a PanelData
        if (panelData.knavGet().equals(KNav.POPUP))
            return true;
        return false;
    }

    private static int knocFromNodeVisibleGet(DataNode node, DataNode rootNode) {
        // Picks the Noc kind for a newly visible node. The popup test comes first, so a popup
        // table other than the displayed root gets 2. A plain TABLE panel passes both the table
        // and the row test but stops at the table test and gets 3.
        if (!node.equals(rootNode) && fPopupPanelNode(node))
            return 2;
        else if (fTableNode(node))
            return 3;
        else if (fTableRowNode(node))
            return 4;
        else
            return 2;
    }

    public static boolean fTransitiveNode(DataNode node) {
        // Marks the nodes whose children the traversal walks: non-popup tables, table rows and
        // standard inline panels. Other panels are listed as one entry, and their subtree is not
        // walked.
        return fTableAndNotPopupPanelNode(node) || fTableRowNode(node) || fStandardInline(node);
    }

    private static boolean fTransitiveReachable(DataNode nodeChild, DataNode nodeRootPosition) {
        // True when every ancestor strictly between nodeChild and nodeRootPosition is transitive.
        // Example: a control inside an inline panel inside the displayed root is reachable, while
        // one inside a STANDARD popup panel is not. The walk also returns true if it reaches the
        // top of the tree without meeting nodeRootPosition.
        if (nodeChild.equals(nodeRootPosition))
            return true;
        DataNode nodeParent = nodeChild.nodeParentGet();
        while (nodeParent != null && !nodeParent.equals(nodeRootPosition)) {
            if (!fTransitiveNode(nodeParent))
                return false;
            nodeParent = nodeParent.nodeParentGet();
        }
        return true;
    }

    public static boolean fVisibleNode(DataNode node, DataNode nodeDisplayedRoot) {
        // Hidden controls are never listed. Id 8 is never listed, ids 4, 6 and 10 must be
        // PanelData for the cast below, and any other id is listed.
        if (node instanceof ControlData && (!((ControlData) node).isVisible()))
            return false;
        switch (node.getControlType().getId()){
            case 8:
                return false;
            case 10:
            case 6:
            case 4:
                PanelData panelData = (PanelData) node;
                //inline panels and the displayed root only show their children, unless they are tables or table rows
                boolean fVisible = !((panelData.klayoutGet().equals(KLayout.STANDARD) && panelData.knavGet().equals(KNav.INLINE)) || (node.equals(nodeDisplayedRoot))) ||
                        fTableNode(node) || fTableRowNode(node);
                if (!(node instanceof TemplateNode))
                    return fVisible;
                return (fVisible && ((TemplateNode) node).getShowTemplateNode());
        }
        return true;
    }


    /**
     * Immutable pair given to pushStackNode and handed back by popStack for the same stack level;
     * this class never reads its fields.
     */
    public static class Scrp {
        public final int iNode;
        public final int numYOffset;

        public Scrp(int iNode, int numYOffset) {
            this.iNode = iNode;
            this.numYOffset = numYOffset;
        }
    }

    public PanelData getDisplayedPanelData() {
        DataNode stackNode = nodeStackLastGet();
        // A RootNodeData on top is unwrapped to its root panel; any other top node must be
        // PanelData for the cast.
        return stackNode instanceof RootNodeData ? ((RootNodeData) stackNode).paneldataRootGet() : (PanelData) stackNode;
    }

    public boolean repopulate(DataNode rootNode) {
        Tmrn.tmrOcxfRepopulate.entry();
        // The walk always starts at the displayed root; rootNode only decides, through the
        // reachability test, whether the walk runs. Notification and focus restore depend only on
        // the root-level cursor's counts; table subtrees notify their own Noc instead.
        Noprc noprc = new Noprc(nocRoot, nodeStackLastGet());
        noprc.validateNocTree(rootNode);


        if (noprc.fModified()) {
            this.modelTreeAdapter.notifyDataSetChanged();
            this.modelTreeAdapter.restoreFocus();
        }
        Tmrn.tmrOcxfRepopulate.exit();
        return noprc.fModified();

    }

    /**
     * One sync pass for a single displayed root; repopulate makes a new instance each time, so no
     * state carries over between passes.
     */
    private static class Noprc {
        Noc nocRoot;
        DataNode nodeDisplayedRoot;
        Noprst noprstRoot;

        public boolean fModified() {
            //no traversal happened when the node was not reachable
            return noprstRoot != null && noprstRoot.fModified();
        }

        public Noprc(Noc nocRoot, DataNode nodeDisplayedRoot) {
            this.nocRoot = nocRoot;
            this.nodeDisplayedRoot = nodeDisplayedRoot;
        }

        private void validateNocTree(DataNode rootNode) {
            // The level is raised around the root walk, so the tail cleanup inside processNodeR
            // does nothing at the root. The root list is trimmed once here, after decLevel brings
            // the level back to 0.
            if (fTransitiveReachable(rootNode, nodeDisplayedRoot)) {
                //start traversing the node tree
                noprstRoot = new Noprst(nocRoot);
                noprstRoot.incLevel();
                processNodeR(nodeDisplayedRoot, noprstRoot);

                noprstRoot.decLevel();
                noprstRoot.removeUnusedNocFromTail();
            }
        }

        private void processNodeR(DataNode iterDN, Noprst noprst) {
            Noc nocVsbl;
            // Matches visible nodes to Noc children in model order. An existing child is reused;
            // otherwise a new Noc goes right after the last match. removedUnusedNocUpto then drops
            // the skipped siblings. Example: with children [A,B,C], A as last match and C next, B
            // is removed and C becomes the last match.
            if (fVisibleNode(iterDN, nodeDisplayedRoot)) {
                if (noprst.nocCurrentRootGet().fHasChildNode(iterDN))
                    nocVsbl = iterDN.nocGet();
                else {
                    int knocType = knocFromNodeVisibleGet(iterDN, nodeDisplayedRoot);
                    nocVsbl = Noc.nocCreate(iterDN, knocType);

                    noprst.nocCurrentRootGet().addChildAfter(nocVsbl, noprst.nocLastFoundGet());
                    noprst.cAdded++;
                }
                if (nocVsbl != null)
                    noprst.removedUnusedNocUpto(nocVsbl);
            }
            // Only the displayed root and transitive nodes have their children walked; an inline
            // panel's children join the current list, which flattens them into it.
            if (iterDN.equals(nodeDisplayedRoot) || fTransitiveNode(iterDN)) {
                if (fTableRowNode(iterDN) || fTableNode(iterDN)) {
                    // Tables and rows start a fresh cursor on their own Noc, so their children
                    // nest beneath it. The reassignment is local, so the caller's cursor is
                    // untouched and this cursor's counts never reach noprstRoot.
                    noprst = new Noprst(iterDN.nocGet());
                    createSingleRowIfNeeded(iterDN, noprst);
                }
                // The level pairing lets tail cleanup act only when the cursor's owner finishes.
                // Inline children share the cursor at a deeper level, and their end must not
                // delete siblings that later nodes still have to match.
                noprst.incLevel();
                Iterator<DataNode> eniter = iterDN.getVsblChildNodes();
                //PERFORMANCE: turn into foreach
                while (eniter.hasNext()) {
                    DataNode ucn = eniter.next();
                    processNodeR(ucn, noprst);
                }
                noprst.decLevel();
                noprst.removeUnusedNocFromTail();
            }
        }

        private void createSingleRowIfNeeded(DataNode iterDN, Noprst noprst) {
            Noc nocRow;
            // Applies only to a panel that is both table and row, i.e. a TABLE PanelData that is
            // neither generated nor a template. Its children go into one row Noc: the first
            // existing child is reused, or a kind-4 Noc with no data node is added. The cursor is
            // then re-rooted on that row with no last match yet.
            if (fTableNode(iterDN) && fTableRowNode(iterDN)) {
                Iterator<Noc> enRowIter = iterDN.nocGet().ennocChildNodesGet();
                if (enRowIter.hasNext()) {
                    nocRow = enRowIter.next();
                } else {
                    nocRow = Noc.nocCreate(null, 4);
                    iterDN.nocGet().addChild(nocRow);
                    noprst.cAdded++;
                }
                noprst.nocCurrentRoot = nocRow;
            }
        }

    }

    /**
     * Cursor over one Noc's child list. nocCurrentRoot is the parent being filled and nocLastFound
     * the last matched child (null before the first). ilevel is the nesting depth of shared use,
     * and cAdded and cRemoved are what fModified reports.
     */
    public static class Noprst {
        private Noc nocCurrentRoot;
        private Noc nocLastFound;
        private int ilevel;
        int cAdded = 0;
        int cRemoved = 0;

        public Noprst(Noc nocRoot) {
            nocCurrentRoot = nocRoot;
            this.ilevel = 0;
        }

        public Noc nocCurrentRootGet() {
            return nocCurrentRoot;
        }

        public Noc nocLastFoundGet() {
            return nocLastFound;
        }

        public void setNocLastFound(Noc noc) {
            this.nocLastFound = noc;
        }

        public void incLevel() {
            this.ilevel++;
        }

        public void decLevel() {
            this.ilevel--;
        }

        public boolean fLevel0() {
            return this.ilevel == 0;
        }

        public boolean fModified() {
            return cAdded > 0 || cRemoved > 0;
        }

        private void removeUnusedNocFromTail() {
            // At level 0 only, removes every child after the last match, or all children if
            // nothing matched. The next link is read before removeChildTree. The Noc is notified
            // if this cursor counted any change during its pass.
            if (this.fLevel0()) {
                Noc nocTmp = null;
                if (this.nocLastFound == null) {
                    if (this.nocCurrentRoot != null)
                        nocTmp = nocCurrentRoot.nocFirstChildGet();
                } else
                    nocTmp = this.nocLastFound.nocAfterGet();
                Noc nocNext;
                while (nocTmp != null) {
                    nocNext = nocTmp.nocAfterGet();
                    this.nocCurrentRoot.removeChildTree(nocTmp);
                    cRemoved++;
                    nocTmp = nocNext;
                }
                if (this.fModified()) {
                    this.nocCurrentRoot.notifyDataChanged();
                }
            }
        }

        public void removedUnusedNocUpto(Noc nocLimit) {
            Noc tmpnoc;

            if (this.nocLastFoundGet() == null)
                tmpnoc = this.nocCurrentRootGet().nocFirstChildGet();

            else
                tmpnoc = this.nocLastFoundGet().nocAfterGet();

            // Removes siblings from just after the last match up to nocLimit, then makes nocLimit
            // the last match. A Noc just inserted after the last match is met first, so nothing is
            // removed; if nocLimit is not among the following siblings, the loop runs to the end
            // of the list.
            while (tmpnoc != null && !tmpnoc.equals(nocLimit)) {
                Noc nocNext = tmpnoc.nocAfterGet();
                this.nocCurrentRootGet().removeChildTree(tmpnoc);
                cRemoved++;
                tmpnoc = nocNext;
            }
            this.setNocLastFound(nocLimit);
        }
    }

}
