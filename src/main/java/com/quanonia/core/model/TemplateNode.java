/*
 * Manages a panel whose group 1 children are template nodes and whose group 0 children are
 * instances generated from them, each named by the parent nid plus its index in angle brackets,
 * such as grid<3>. An instance is made by deep-cloning every template child into a new
 * GeneratedPanelData, optionally followed by a remove button or an EmptyData placeholder.
 * Instances are appended, inserted in index order, or removed, and removal renumbers the Igp
 * positions of the rows that follow. The manual flag and the optional GeneratorAction decide
 * remove-button creation and the default navigation mode, and the schema declares the generator,
 * reference-argument, count and display properties.
 */
package com.quanonia.core.model;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.ControlType;
import com.quanonia.core.model.data.EmptyData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plmetid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.RemoveButtonData;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

import java.util.Iterator;
import java.util.List;

public class TemplateNode extends PanelData {

    /**
     * Set by setManual and never cleared. When there is no action, it decides whether rows get a
     * remove button, and for TABLE layouts whether they get an EmptyData placeholder instead.
     */
    private boolean fManualGen = false;
    /**
     * When null, navigation defaults to POPUP and the manual flag governs remove buttons; when
     * set, navigation defaults to INLINE and the action's own flag decides.
     */
    private GeneratorAction action = null;

    public static TemplateNode createTemplateNode(
            final Metr metrParent, final String nidChild,
            final List<Kdtyp> listRgkdtyp) {
        // Builds an empty TemplateNode and lets init call initPanelData with the TEMPLATE control
        // type, the child nid and the type list.
        return new TemplateNode().init(metrParent, model -> initPanelData(model, nidChild, ControlType.TEMPLATE, listRgkdtyp));
    }

    public void removeRow(
            final GeneratedPanelData pnd,
            final Ctl ctl) {

        // The generated panel's name serves as its nid for finding the live instance among the
        // visible children.
        final DataNode nd = nodeInstanceById(pnd.getName());

        // Dependants are invalidated first, while the node is still in the tree.
        ctl.invalidateDclcDependantsInSubtree(nd);

        // Captured before removal as the starting point for renumbering. It is null when the
        // removed row was the last one, and then nothing is renumbered.
        final GeneratedPanelData pndNext = (GeneratedPanelData) nd.nobSiblingAfter();

        removeInstance(nd);

        if (null != pndNext) {

            // Walks every instance from the first, counting positions, but rewrites Igp only from
            // pndNext onward, because earlier rows keep their positions. With rows at 0, 1 and 2
            // and row 1 removed, the former row 2 is found at position 1 and gets Igp 1.
            boolean fLocated = false;
            int igp = 0;

            // renumber the instances from the one that followed the removed row
            for (GeneratedPanelData pndCur = (GeneratedPanelData) pndNext.nobParentGet().nobFirstUnder(0);
                 pndCur != null;
                 pndCur = (GeneratedPanelData) pndCur.nobSiblingAfter()) {

                fLocated |= (pndCur == pndNext);

                if (fLocated) {
                    pndCur.setPlsprmQux(Plsfoid.Igp, igp);
                }
                igp++;
            }
        }
    }

    /**
     * Exposes the group 1 children, the template nodes, as DataNode. remove is not overridden, so
     * the default Iterator.remove throws UnsupportedOperationException.
     */
    public Iterator<DataNode> getTmplChildNodes() {
        final Iterator<?> children = chgrEnsure(1).iterator();
        return new Iterator<DataNode>() {
            @Override
            public boolean hasNext() {
                return children.hasNext();
            }

            @Override
            public DataNode next() {
                return (DataNode) children.next();
            }
        };

    }

    /**
     * Creates the instance for the given nid and inserts it in order among the visible instances.
     **/
    public DataNode insertInstance(final String nid) {
        final int ichild = ichildFromNid(nid);
        final DataNode nd = createInstanceNode(ichild, null);

        model().ctl.invalidateDclcDependantsInSubtreeKludge(this, nd.nid);

        // Counts the visible instances whose index is not greater than the new one and stops at
        // the first larger. For example, visible grid<0>, grid<2>, grid<5> with new grid<3> gives
        // igp 2, so it lands before grid<5>; an equal index sorts after the existing one.
        int igp = 0;
        final Iterator<DataNode> it = getVsblChildNodes();
        while (it.hasNext() && ichild >= ichildFromNid(it.next().nidGet())) {
            igp++;
        }

        insertChildUnder(0, igp, nd);

        return nd;
    }

    public GeneratedPanelData addInstance() {
        // Uses the next index after the last instance together with the stored action, and always
        // appends to the end of group 0.
        final GeneratedPanelData ndNew = createInstanceNode(ichildNext(), action);
        addChildUnder(0, ndNew);

        return ndNew;
    }

    /**
     * Linear scan of the visible instances comparing nids. nid must be non-null, and null is
     * returned when nothing matches.
     */
    public DataNode nodeInstanceById(final String nid) {
        final Iterator<DataNode> it = getVsblChildNodes();
        while (it.hasNext()) {
            final DataNode nd = it.next();
            if (nd != null && nid.equals(nd.nidGet())) {
                return nd;
            }
        }
        return null;
    }

    public void removeInstance(final DataNode node) {
        // A null node is ignored. After a removal, the root's ocxf, if present, repopulates from
        // this template.
        if (node != null) {
            removeChild(node);

            final Ocxf ocxf = nodeRootGet().ocxf;
            if (ocxf != null) {
                ocxf.repopulate(this);
            }
        }
    }

    /**
     * Parses the text between the first '<' and the final character, e.g. grid<12> gives 12; this
     * is the inverse of nidFromIchild.
     */
    private int ichildFromNid(final String nid) {
        final int ich = nid.indexOf('<');
        return Integer.parseInt(nid.substring(ich + 1, nid.length() - 1));
    }

    public String nidFromIchild(final int ichild) {
        return nidGet() + '<' + Integer.toString(ichild) + '>';
    }

    public GeneratedPanelData createInstanceNode(final int ichild, final GeneratorAction action) {
        final String nidNew = nidFromIchild(ichild);
        // The child style is taken from this node only when the model's fSyl flag is off;
        // otherwise null is passed.
        final Syl sylChild = !model().fSyl ? sylChildGet() : null;
        final GeneratedPanelData pndNew =
                GeneratedPanelData.createGeneratedPanelData(
                        metr(), nidNew, ichild, rgkdtyp, sylChild);

        // Each template child is added to group 0 of the new instance as a nodeDeepClone copy, not
        // as the template node itself.
        for (final Iterator<DataNode> it = getTmplChildNodes(); it.hasNext(); ) {
            final DataNode ndChildSource = it.next();
            pndNew.addChildUnder(0, ndChildSource.nodeDeepClone());
        }

        // A remove button gets a GUID-suffixed name, so each button's name is distinct. The
        // EmptyData branch applies only to manual TABLE templates whose row gets no button.
        if (fCreateRemoveButton(ichild, action)) {
            pndNew.addChildUnder(0, RemoveButtonData.createRemoveButtonData(model(),
                    metr(), "__removeButton__" + MobileDeviceAPI.getInstance().newGUID(), pndNew, action));
        } else if (fManualGen && KLayout.TABLE.equals(klayoutGet())) {
            pndNew.addChildUnder(0, EmptyData.createEmptyData(metr()));
        }

        return pndNew;
    }

    private boolean fCreateRemoveButton(int ichild, GeneratorAction action) {
        // True when the action allows a button (or, with no action, the manual flag does) and the
        // index lies past the Count rows. With Count 2, indices 0 and 1 get no button and index 2
        // does.
        return (((action == null && fManualGen) || (action != null && action.fCreateRemoveButton)) && ichild > getCount()-1);
    }

    // Plsfo

    public boolean getShowTemplateNode() {
        // The cast requires the stored value to be a Boolean, which matches the Boolean type
        // declared for ShowTemplateNode in declarePlSchema.
        return (Boolean) Yafo.quxObject(plsfoGet(Plsfoid.ShowTemplateNode).fopl(), true);
    }

    public void setPlsprmShowTemplateNode(boolean fValue) {
        setPlsprmQux(Plsfoid.ShowTemplateNode, fValue);
    }

    public String getGenerator() {
        return getSimpleValue(Plsid.Generator, "");
    }

    public String getRefArg() {
        return getSimpleValue(Plsid.Refarg, "");
    }

    public Integer getCount() {
        return getSimpleValue(Plsid.Count, 0);
    }

    @Override
    protected KNav knavDefaultGet() {
        return action == null ? KNav.POPUP : KNav.INLINE;
    }

    @Override
    protected void declarePlSchema(final Pldscman pldscman) {
        // The superclass schema is declared first, and Generator is then also registered as the
        // Recordset meta property.
        super.declarePlSchema(pldscman);
        pldscman.declarePlSimple(Plsid.Generator, String.class, "", Flgpl.Meta);

        pldscman.declarePlmet(Plmetid.Recordset, Plsid.Generator);

        pldscman.declarePlSimple(Plsid.Refarg, String.class, "", Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.Count, Integer.class, 1, Flgpl.Meta);

        pldscman.declarePlsfo(Plsfoid.ShowTemplateNode, Boolean.class, true, Flgpl.NONE);
        pldscman.declarePlsfo(Plsfoid.CompatibleModeKey, String.class, "", Flgpl.CompatibleKey);
        pldscman.declarePlsfo(Plsfoid.CompatibleModeValue, String.class, "", Flgpl.CompatibleValue);
    }

    public int ichildNext() {
        // Gives one past the id of the last instance, or 0 when there is no instance group. Ids
        // freed by removing middle rows are not refilled, e.g. ids 0, 1 and 4 give 5.
        return fHasChgr(0)
                ? ((GeneratedPanelData) nobLastUnder(0)).id() + 1 : 0;
    }

    public int igpFromChild(final GeneratedPanelData pnd) {
        // Finds the position by identity among the group 0 children, returning -1 when pnd is not
        // one of them.
        int n = 0;
        for (Nob nd = nobFirstUnder(0); nd != null; nd = nd.nobSiblingAfter(), n++) {
            if (nd == pnd) {
                return n;
            }
        }
        return -1;
    }

    @Override
    public TemplateNode toTemplateNode_Chewbacca() {
        return this;
    }

    public Class<?>[] rgstgcGetExpression() {
        // Returns null when the node is untyped; otherwise it maps rgkdtyp through Kdtyp.
        if (!fTyped()) {
            return null;
        }
        return Kdtyp.rgstgcFromRgkdtyp(rgkdtyp);
    }

    /**
     * A one-way switch, read when each instance is created, so it affects only instances made
     * afterwards.
     */
    public void setManual() {
        fManualGen = true;
    }

    public boolean isfManualGen() {
        return fManualGen;
    }

    /**
     * Takes effect for instances added later and for the default navigation; existing rows keep
     * what they were built with.
     */
    public void setGeneratorAction(GeneratorAction action) {
        this.action = action;
    }

    public GeneratorAction getGeneratorAction() {
        return action;
    }
}
