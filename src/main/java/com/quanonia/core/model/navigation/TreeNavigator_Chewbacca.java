/*
 * Keeps a current position, a node and its path, over a ModelTree and resolves path expressions
 * into lists of matching nodes. A path is split into segments, and each segment is classified as
 * parent, current, form root or a child name, which may be a regex. Resolution first checks
 * whether the path is the current one, then consults the tree's node cache, and otherwise walks
 * floor by floor from the current node or the root. The static fMatchingUnder methods decide
 * whether a path can reach something below a given node. They stop expanding at nodes whose
 * visibility is dirty.
 */
package com.quanonia.core.model.navigation;

import com.annimon.stream.Stream;
import com.quanonia.core.abstracts.IRegex;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.tools.Tmrn;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TreeNavigator_Chewbacca {

    /**
     * Segments are compared exactly and case-sensitively against these tokens: "." and "SELF" mean
     * the current node, "PARENT" and ".." its parent, "//" the form root, and anything else is a
     * child name.
     */
    public static final String ST_OP_FORM_ROOT = "//";
    public static final String ST_OP_SELF = "SELF";
    public static final String ST_OP_SELF2 = ".";
    public static final String ST_OP_PARENT_1 = "PARENT";
    public static final String ST_OP_PARENT_2 = "..";

    private ModelTree model = null;
    /**
     * Together with nodeCur this is the current position; both start null, and isValid needs both
     * set.
     */
    private Nptx npthCur = null;
    private DataNode nodeCur = null;

    public TreeNavigator_Chewbacca(ModelTree model) { this.model=model; }

    public Nptx npthGet() {return npthCur;}
    public DataNode getNode() {return nodeCur;}

    /**
     * A cached node takes its path from the cache; otherwise the path is derived from the previous
     * position, which is why nodeCur is overwritten only after the path is computed.
     */
    public void navigateTo(DataNode node)
    {
        if (model.nchGet().containsNode(node))
        {
            // node is linked in tree => its path is known to the cache
            npthCur = model.nchGet().npthGetByNode(node);
            nodeCur = node;
        }

        else
        {
            // node is not linked in tree => derive its path from the current position
            npthCur = npthFromNpthParentAndNode(node, null);
            nodeCur = node;
        }
    }

    /**
     * The path becomes nptx plus the node's nid, unless the node is the current node or a root,
     * which take precedence.
     */
    public void navigateTo(DataNode nodeCandy, Nptx nptx)
    {
        npthCur = npthFromNpthParentAndNode( nodeCandy, nptx );
        nodeCur = nodeCandy;
    }

    /**
     * Zero matches clear nodeCur but leave npthCur as it was, so isValid reports false. Several
     * matches, or a null result, leave the position untouched.
     */
    public void navigateToNptx(Nptx nptx)
    {
        List<DataNode> rgnode = rgnodeMatchingFromNptx(nptx, null, false, true);

        if (rgnode != null) {

            switch (rgnode.size()) {
                case 0:
                    nodeCur = null;
                    break;
                case 1:
                    nodeCur = rgnode.get(0);
                    break;
                default:
                    break;
            }

            if (nodeCur != null) { npthCur = Nptx.npthFromNode(nodeCur, nodeCur, npthCur); }
        }
    }

    /**
     * Passing nptx as its own parent path makes the cache lookup use it directly. With instance
     * creation enabled, a template node lacking the child inserts it.
     */
    public void ensureNodeByNpth(Nptx nptx)
    {
        List<DataNode> rgnode = rgnodeMatchingFromNptx(nptx, nptx, true, true);

        if (rgnode != null) {

            switch (rgnode.size()) {
                case 0:
                    nodeCur = null;
                    break;
                case 1:
                    nodeCur = rgnode.get(0);
                    break;
                default:
                    break;
            }

            if (nodeCur != null) { npthCur = Nptx.npthFromNode(nodeCur, nodeCur, npthCur); }
        }
    }

    /**
     * Resolves from the current position with invisible children included.
     */
    public List<DataNode> rgnodeFromNptx(Nptx nptx) { return rgnodeMatchingFromNptx(nptx, null, false, true); }

    /**
     * A null result passes through unchanged, and a null nodeAnc disables filtering; otherwise
     * only nodes having nodeAnc as ancestor are kept, in their original order.
     */
    public List<DataNode> rgnodeFromNptxUnder(Nptx nptx, Nptx nptxCur, DataNode nodeAnc, boolean fIgnoreInvisibility)
    {
        List<DataNode> rgnodeForward = rgnodeMatchingFromNptx(nptx, nptxCur, false, fIgnoreInvisibility);

        if (rgnodeForward != null && nodeAnc != null)
        {
            List<DataNode> rgnodeResult = new Vector<DataNode>();
            for (int inode = 0; inode < rgnodeForward.size(); inode++) {
                DataNode node = rgnodeForward.get(inode);

                if ( node.fHasAncestor(nodeAnc) )
                    rgnodeResult.add(node);
            }

            return rgnodeResult;
        }
        else
            return rgnodeForward;
    }

    public boolean isValid()
    { return nodeCur != null && npthCur != null; }

    /**
     * Checks run in order: null gives null, the current node gives the current path, and a root
     * gets a path from its nid alone. Otherwise a given parent path gets the nid appended, or the
     * path is derived relative to the current position.
     */
    private Nptx npthFromNpthParentAndNode(DataNode node, Nptx nptxParent)
    {
        if (node == null)
            return null;
        if (node == nodeCur)
            return npthCur;
        if (node.fRoot())
            return Nptx.npthFromNid(node.nidGet());

        if (nptxParent != null)
            return Nptx.NpthAppend(nptxParent, node.nidGet());

        return Nptx.npthFromNode(node, nodeCur, npthCur);
    }

    /**
     * Returns null only when an absolute path's head is neither "//" nor matches the root exactly
     * once; every other route returns a list, possibly empty.
     */
    private List<DataNode> rgnodeMatchingFromNptx(Nptx nptx, Nptx nptxParent, boolean fCreateMissingInstances, boolean fIgnoreInvisibility) {

        // Every Tmrn entry is closed by an exit in a finally block or before each return of its
        // section, so a new early return inside a section must exit its timer too.
        Tmrn.tmrTreeNavigator.entry();try{

            // already positioned on the requested path
            if (nptx.equals(npthCur))
            {Tmrn.tmrTreeNavigator0.entry();

                List<DataNode> rgnodeCur = new Vector<DataNode>(); rgnodeCur.add(nodeCur);
                Tmrn.tmrTreeNavigator0.exit();
                return rgnodeCur;
            }

            if ( nptxParent == null )
            {Tmrn.tmrTreeNavigator1.entry();

                // Without a current node there is no parent path, and the cache step is skipped
                // entirely.
                nptxParent = nodeCur == null ? null : nptx.npthOrNullFromNptx(model, nodeCur);

                Tmrn.tmrTreeNavigator1.exit();
            }

            // look the resolved path up in the node cache
            if ( nptxParent != null )
            {Tmrn.tmrTreeNavigator2.entry();try{

                // A cache hit returns an unmodifiable singleton, unlike the Vector results of the
                // other branches.
                DataNode nodeRelativeTo = model.nchGet().nodeGetByNpth(nptxParent);
                if (nodeRelativeTo != null)
                    return Collections.singletonList(nodeRelativeTo);

                // without creating instances, the nearest cached ancestor decides:
                // if it is not dirty, the path has no matching node
                if ( !fCreateMissingInstances )
                {
                    // Climbs the path's ancestors while they have segments; the first cached one
                    // decides. If its visibility is dirty the full walk follows, otherwise the
                    // result is empty. Example: a/b/c is not cached but a/b is cached and clean,
                    // giving an empty list without walking. With no cached ancestor the walk
                    // follows.
                    Nptx nptx2 = nptxParent.npthParentFromNpth();
                    for ( ; nptx2.cpx() > 0; nptx2 = nptx2.npthParentFromNpth() )
                    {
                        DataNode node2 = model.nchGet().nodeGetByNpth(nptx2);
                        if ( node2 != null )
                        {
                            if ( node2.fVsblDirty() ) break;
                            else return new Vector<DataNode>(0);
                        }
                    }
                }

                }finally{Tmrn.tmrTreeNavigator2.exit();}
            }

            // relative path
            if (nptx.fRelative())
            {Tmrn.tmrTreeNavigator3.entry();

                List<DataNode> rgnodeCur = rgnodeMatchingRelativeFromNodeNptx(nodeCur, nptx, fCreateMissingInstances, fIgnoreInvisibility);
                Tmrn.tmrTreeNavigator3.exit();
                return rgnodeCur;
            }

            {
                // absolute path
                String pxFirst = nptx.pxHeadGet();

                // path starting at form root
                if (pxFirst.equals(ST_OP_FORM_ROOT)) {Tmrn.tmrTreeNavigator4.entry();

                    // The "//" head is dropped and the remaining segments are walked from the
                    // model root.
                    List<DataNode> rgnodeCur = rgnodeMatchingRelativeFromNodeNptx(model.nodeRoot(), nptx.nptxTailGet(), fCreateMissingInstances, fIgnoreInvisibility);
                    Tmrn.tmrTreeNavigator4.exit();
                    return rgnodeCur;
                }

                // path starting with root
                Tmrn.tmrTreeNavigator5.entry();try{

                    if (fnodeMatchingPx(model.nodeRoot(), pxFirst))
                    {
                        // A lone segment must be answered here, because walking an empty tail
                        // would return an empty list rather than the root.
                        if (nptx.rgpxGet().length == 1) // Matches root
                        {
                            List<DataNode> rgnodeCur = new Vector<DataNode>();
                            rgnodeCur.add(model.nodeRoot());
                            return rgnodeCur;
                        }
                        else
                        return rgnodeMatchingRelativeFromNodeNptx(model.nodeRoot(), nptx.nptxTailGet(), fCreateMissingInstances, fIgnoreInvisibility);
                    }

                }finally{Tmrn.tmrTreeNavigator5.exit();}
            }
        }finally{Tmrn.tmrTreeNavigator.exit();}

        return null;
    }

    /**
     * Walks breadth-wise: each segment expands every node of the current floor into the next
     * floor, stopping early when a floor comes out empty. Example: from R with segments "..", "x",
     * the floors are R, then R's parent P, then P's children named x. With zero segments the
     * result is empty, not the start node.
     */
    private static List<DataNode> rgnodeMatchingRelativeFromNodeNptx(DataNode node, Nptx nptx, boolean fCreateMissingInstances, boolean fIgnoreInvisibility) {

        {Tmrn.tmrRgnodeMatchingRelativeFromNodeNptx.entry();

            List<DataNode> rgnodeRecentResult = new Vector<DataNode>();
            List<DataNode> rgnodeRecentFloor = new Vector<DataNode>(); rgnodeRecentFloor.add(node);

            String[] rgpx = nptx.rgpxGet();
            for (int ipx = 0; ipx < rgpx.length; ipx++) {
                // every px: visit nodes of the recent floor
                String pxCur = rgpx[ipx];

                rgnodeRecentResult = new Vector<DataNode>();
                {
                    for (int inode = 0; inode < rgnodeRecentFloor.size(); inode++) {
                        DataNode nodeFloor = rgnodeRecentFloor.get(inode);

                        collectRgnodeVisitNext(nodeFloor, pxCur, fCreateMissingInstances, rgnodeRecentResult, fIgnoreInvisibility );
                    }
                }
                if (rgnodeRecentResult.isEmpty())
                    break;
                rgnodeRecentFloor = rgnodeRecentResult;
            }

            Tmrn.tmrRgnodeMatchingRelativeFromNodeNptx.exit();

            if (rgnodeRecentResult.size() == 0)
                Tmrn.tmrTreeNavNull.add(Tmrn.tmrRgnodeMatchingRelativeFromNodeNptx.tsLastRunWithChildren);

            return rgnodeRecentResult;
        }
    }

    public static boolean fMatchingUnderClc(DataNode node, Nptx nptx, DataNode nodeAnc, boolean fReflexive)
    {
        // The first segment picks the start context and index. "//" starts at nodeAnc's root after
        // the head. A child head must match that root and is also skipped. Parent and current
        // heads start at nodeAnc from index 0.
        int kind = kindFromPx (nptx.rgpxGet()[0]);

        DataNode nodeCCFirstContext = nodeAnc;
        int ipxFirst = 1;

        switch (kind)
        {
            //ST_OP_FORM_ROOT
            case kindRoot:
                nodeCCFirstContext = nodeAnc.nodeRootGet();
                break;

            case kindChild:
                nodeCCFirstContext = nodeAnc.nodeRootGet();
                if (!fnodeMatchingPx (nodeCCFirstContext, nptx.pxHeadGet()))
                    return false;
                break;

            default: //kindParent, kindCurrent:
                ipxFirst = 0;
                break;
        }

        return fMatchingUnder1 (node, nptx, ipxFirst, nodeCCFirstContext, fReflexive);
    }

    // follows nptx from position i starting at nodeCCFirstContext and
    // tells whether any reached node lies under node
    public static boolean fMatchingUnder1 (DataNode node, Nptx nptx, int i, DataNode nodeCCFirstContext,
                                                boolean fReflexive)
    {
        // Uses the same floor expansion as the walk, but never creates instances and includes
        // invisible children. A child segment on a node with dirty visibility is handed to
        // fMatchingUnder2 instead of being expanded, and contributes nothing to the next floor
        // when that check fails.
        List<DataNode> rgnodeCur = new Vector<DataNode>();
        rgnodeCur.add(nodeCCFirstContext);

        String[] rgpx = nptx.rgpxGet();
        for (; i < rgpx.length; i++) {

            List<DataNode> rgnodeNext = new Vector<DataNode>();
            for (int inode = 0; inode < rgnodeCur.size(); inode++) {
                DataNode node2 = rgnodeCur.get(inode);

                String pxCur = rgpx[i];
                if (kindFromPx (pxCur) == kindChild && node2.fVsblDirty())
                {
                    if (fMatchingUnder2 (node, nptx, i, node2, fReflexive ))
                        return true;
                }
                else
                {
                    collectRgnodeVisitNext (node2, pxCur, false, rgnodeNext, true );
                }
            }

            rgnodeCur = rgnodeNext;
            if (rgnodeCur.isEmpty())
                return false;
        }

        for (int inode = 0; inode < rgnodeCur.size(); inode++) {
            DataNode node3 = rgnodeCur.get(inode);

            // The reflexive form also accepts a reached node equal to node itself.
            if (fReflexive ? node3.fHasAncestorOrSelf(node) : node3.fHasAncestor(node)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Sums the remaining segments from i, child +1 and parent -1, ignoring current and root,
     * stopping as soon as the sum goes negative. Example: "x", "..", ".." gives 1, 0, -1, so
     * matching resumes from the dirty node's parent just after the second "..". Otherwise every
     * reachable node stays at or below the dirty node, so its own ancestry decides.
     */
    private static boolean fMatchingUnder2 (DataNode node, Nptx nptx, int i, DataNode nodeBelowAnyCC,
                                            boolean fReflexive)
    {
        int cpxParent = 0;

        for (String[] rgpx = nptx.rgpxGet(); i < rgpx.length && cpxParent >= 0; ++i)
        {
            switch (kindFromPx (rgpx[i]))
            {
                case kindParent: --cpxParent; break;
                case kindChild: ++cpxParent; break;
            }
        }

        if (cpxParent < 0)
        {
            // the path climbs above nodeBelowAnyCC: continue matching from its parent
            DataNode nodeNotBelow = nodeBelowAnyCC.nodeParentGet();
            return nodeNotBelow != null && fMatchingUnder1 (node, nptx,i, nodeNotBelow, fReflexive);
        }

        return fReflexive ? nodeBelowAnyCC.fHasAncestorOrSelf(node) : nodeBelowAnyCC.fHasAncestor(node);
    }

    // node matches px exactly once
    private static boolean fnodeMatchingPx(DataNode node, String px)
    {
        // Given a single node, this is true exactly when its nid equals px or fully matches px as
        // a regex.
        List<DataNode> rgnode = new Vector<DataNode>();
        rgnode.add(node);
        Iterator<DataNode> itnode = rgnodeMatchingFromRgnodePx(rgnode.iterator(), px);
        if (!itnode.hasNext())
            return false;
        itnode.next();
        return !itnode.hasNext();
    }


    // nulls are left out of rgnodeResult
    private static void collectRgnodeVisitNext(DataNode nodeAnc, String pxFirstAndReally, boolean fCreateMissingInstances,
                                               List<DataNode> rgnodeResult, boolean fIgnoreInvisibility)
    {
        // A "//" segment is not special-cased here and falls into the default branch, matched as a
        // child name.
        switch (kindFromPx (pxFirstAndReally))
        {
            case kindParent:
                // jump to parent
                {
                    DataNode node = nodeAnc.nodeParentGet();
                    if (node != null)
                        rgnodeResult.add(node);
                }
                break;

            case kindCurrent:
                // Only this branch checks nodeAnc for null; the parent and child branches call
                // methods on it directly.
                if (nodeAnc != null)
                    rgnodeResult.add(nodeAnc);
                break;

            default:
            {
                Iterator<DataNode> itcd = rgnodeMatchingFromRgnodePx(nodeAnc.getVsblChildNodes(fIgnoreInvisibility), pxFirstAndReally);

                // a template without a matching visible child either creates the instance
                // or falls back to its template children
                if (nodeAnc.getClass() == TemplateNode.class && !itcd.hasNext()) {

                    if (fCreateMissingInstances) {
                        DataNode nodeCloned = ((TemplateNode) nodeAnc).insertInstance(pxFirstAndReally);
                        if (nodeCloned != null)
                            rgnodeResult.add(nodeCloned);
                    }

                    else {
                        itcd = Stream.of(rgnodeMatchingFromRgnodePx(((TemplateNode) nodeAnc).getTmplChildNodes(), pxFirstAndReally)).withoutNulls().toList().iterator();
                    }
                }

                rgnodeResult.addAll(Stream.of(itcd).withoutNulls().toList());

            }
        }
    }

    /**
     * The regex object comes from MobileDeviceAPI and its pattern is reset on every call. Regex
     * segments collect every child whose whole nid matches. A literal segment keeps only the first
     * equal nid, so children a, b, a with "a" yield the first a alone.
     */
    private static Iterator<DataNode> rgnodeMatchingFromRgnodePx(Iterator<DataNode> rgnodeFloor, String pxFirstAndReally) {

        Tmrn.tmrRgnodeMatchingFromRgnodePx.entry();

        boolean fRegex = Nptx.fRegexFromPx(pxFirstAndReally);

        IRegex regex = MobileDeviceAPI.getInstance().getRegex();
        if (fRegex) {
            regex.setPattern(pxFirstAndReally);
        }

        List<DataNode> rgnodeResultLocal = new Vector<DataNode>();

        while (rgnodeFloor.hasNext()) {
            DataNode nodeCur = rgnodeFloor.next();

            if (fRegex) {
                // possibly more than one match
                if (regex.matchEntire(nodeCur.nidGet())) {

                    rgnodeResultLocal.add(nodeCur);
                }
            } else {
                // only the first match
                if (pxFirstAndReally.equals(nodeCur.nidGet())) {

                    rgnodeResultLocal.add(nodeCur);
                    break;
                }
            }
        }

        Tmrn.tmrRgnodeMatchingFromRgnodePx.exit();

        if (rgnodeResultLocal.size() == 0)
            Tmrn.tmrRgnodeMatchingFromRgnodePxNull.add(Tmrn.tmrRgnodeMatchingFromRgnodePx.tsLastRunWithChildren);

        return rgnodeResultLocal.iterator();
    }

    private static final int kindParent = 0;
    private static final int kindCurrent = 1;
    private static final int kindChild = 2;
    private static final int kindRoot = 3;

    /**
     * Matching is exact and case-sensitive, so "self" or "parent" in lowercase count as child
     * names.
     */
    private static int kindFromPx(String px) {
        if (px.compareTo(ST_OP_SELF2) == 0 || (px.compareTo(ST_OP_SELF) == 0))
            return kindCurrent;

        if (px.compareTo(ST_OP_PARENT_1) == 0 || (px.compareTo(ST_OP_PARENT_2) == 0))
            return kindParent;

        if (px.compareTo(ST_OP_FORM_ROOT) == 0)
            return kindRoot;

        return kindChild;
    }
}
