/*
 * Abstract tree node that holds a per-node array of Pl values laid out by a schema shared per key
 * inside the Metr, plus lazily derived fields (owning model, transitive visibility) copied down
 * from ancestors. Creation runs through init, which resolves or builds the schema, allocates the
 * array and fills it with default values. Tree attach and detach hooks invalidate the derived
 * fields so they are recomputed from the new parent on next read. Value-change notifications are
 * either handled at once or queued between beginComputingPls and endComputingPls and replayed when
 * the outermost batch ends. Data providers attached to a node can be driven across the visible
 * subtree through the Inpr visitors.
 */
package com.quanonia.core.model;

import com.annimon.stream.Stream;
import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dataproviders.Dclc;
import com.quanonia.core.dataproviders.Dprov;
import com.quanonia.core.dataproviders.Nclc_Chewbacca;
import com.quanonia.core.model.data.ControlType;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plmetid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.model.values.Pls;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.tools.INav;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmr;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public abstract class DataNode extends Nob implements Ifmtcx {
    protected String nid;
    private ControlType controlType;
    protected Init<?> init;
    private Metr metr;
    /**
     * Cache flag for modelD and fUnderVsblTransitiveD; a computed node always has computed
     * ancestors, because computing walks upward first.
     */
    private boolean fDFieldsComputed = false;
    /**
     * Derived field: for a root it is set directly, for any other node it is copied from the
     * parent when recomputed.
     */
    private ModelTree modelD;
    private boolean fUnderVsblTransitiveD;
    private Dclc dclciVsbl;
    /**
     * Indexed by the schema's plid index; sized by init to the schema's plid count.
     */
    private Pl[] rgpl;
    private Noc noc;
    /**
     * Filled on the first hashCode call and never cleared in this class.
     */
    private Integer cachedHashCode = null;
    private List<Dprov> rgdprovi;
    /**
     * Separate from rgdprovi; only the attach and detach methods use it, and the Inpr visitors
     * never iterate it.
     */
    private HashSet<Dprov> hlmdprovo;
    /**
     * Resolved once by nufGet and then reused.
     */
    private Nuf nuf;
    protected Cumet[] rgcumet;
    /**
     * Nesting depth of beginComputingPls calls; rgvceaClc is non-null exactly while this is above
     * zero.
     */
    int cComputingPls = 0;
    List<ValueChangedEventArgs> rgvceaClc;
    public Pldscman pldscman;
    public Tmr tmrLastCompute;

    protected static void initDataNode(DataNode dataNode, String nid, ControlType controlType) {
        dataNode.nid = nid;
        dataNode.controlType = controlType;
    }

    protected Metr metr() {
        return metr;
    }

    /**
     * Order matters: initBatch runs before the schema lookup so it can set state that
     * pldscmankeyGet depends on, and the array must exist before createValues fills it. The first
     * node with a given key builds the schema and runs declarePlSchema; later nodes with that key
     * reuse it without calling declarePlSchema. The derived fields are reset last so the fresh
     * node acts as its own crown.
     */
    protected <T> T init(Metr metr, Init<T> initBatch) {
        this.init = initBatch;
        this.metr = metr;
        tmrLastCompute = new Tmr("LastCompute");
        tmrLastCompute.enable();
        initBatch.init((T) this);
        if (!metr().mppldscmanBypldscmankey.containsKey(pldscmankeyGet())) {
            pldscman = new Pldscman();
            declarePlSchema(pldscman);
            metr().mppldscmanBypldscmankey.put(pldscmankeyGet(), pldscman);
        } else {
            pldscman = metr().mppldscmanBypldscmankey.get(pldscmankeyGet());
        }
        makeRgplBySchema();
        createValues();
        DFieldsInitializeCrown(this);
        return (T) this;
    }

    private void makeRgplBySchema() {
        rgpl = new Pl[pldscman.cplidGet()];
    }

    /**
     * Requires an accessible no-argument constructor; reflection failures become
     * IllegalStateException. The clone shares the same Cumet array reference, has no children, and
     * gets default values from the schema rather than this node's values.
     */
    protected final DataNode nodeShallowClone() {
        DataNode node;
        try {
            node = getClass().newInstance();
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        } catch (InstantiationException ex) {
            throw new IllegalStateException(ex);
        }
        node.init(metr(), init);
        node.setRgcumet(rgcumet);
        return node;
    }

    /**
     * The class object by default, so every node of one class shares a schema; overriding splits
     * or merges schemas.
     */
    protected Object pldscmankeyGet() {
        return getClass();
    }

    @Override
    public boolean fFree() {
        return super.fFree() && model() == null;
    }

    public RootNodeData nodeRootGet() {
        return model().nodeRoot();
    }

    public DataNode nodeParentGet() {
        return (DataNode) nobParentGet();
    }

    public DataNode nodeFirstUnder(int kchgr) {
        return (DataNode) super.nobFirstUnder(kchgr);
    }

    /**
     * Creates the set on first use; returns false and changes nothing when the provider is already
     * present.
     */
    public boolean fAttachDprovo(Dprov dprov) {
        if (hlmdprovo == null) {
            hlmdprovo = new HashSet<Dprov>();
        } else if (hlmdprovo.contains(dprov)) {
            return false;
        }
        hlmdprovo.add(dprov);
        return true;
    }

    public boolean fDetachDprovo(Dprov dprov) {
        if (hlmdprovo == null || !hlmdprovo.contains(dprov)) {
            return false;
        }
        hlmdprovo.remove(dprov);
        return true;
    }

    public boolean fHasDprovi() {
        return rgdprovi != null && !rgdprovi.isEmpty();
    }

    /**
     * Returns an empty iterator when no provider was ever added, so callers need no null check.
     */
    public Iterator<Dprov> endproviGet() {
        return rgdprovi == null ? new ArrayList<Dprov>().iterator() : rgdprovi.iterator();
    }

    @Override
    public IDtust dtustGet() {
        // Uses this node's own Dtf value when set, otherwise inherits the root's.
        return dtfGet() == null ? nodeRootGet().dtustGet() : new DtustDtf(dtfGet());
    }

    public Dtf dtfGet() {
        return (Dtf) getSimpleValue(Plsid.Dtf, null);
    }

    /**
     * An unparsable Nufs string shows an alert and caches Nuf.Inv, so the alert appears once per
     * node. An inherited root value is cached too, and nothing in this class clears the cache.
     */
    @Override
    public Nuf nufGet() {
        if (nuf == null) {
            try {
                nuf = onufsGet() == null ? nodeRootGet().nufGet() : Nuf.create(onufsGet());
            } catch (IllegalArgumentException e) {
                MobileDeviceAPI.getInstance().showAlert("Invalid nuf: " + onufsGet() + " Details: " + e.getMessage());
                nuf = Nuf.Inv;
            }
        }

        return nuf;
    }

    public String onufsGet() {
        return (String) getSimpleValue(Plsid.Nufs, null);
    }

    @Override
    public boolean fTyped() {
        return nodeRootGet().fTyped();
    }

    @Override
    public boolean fUstWithTypeInfo() {
        return model().fUstWithTypeInfo();
    }

    public void setRgcumet(Cumet[] rgcumet) {
        this.rgcumet = rgcumet;
    }

    /**
     * Linear scan returning the first entry matching both namespace and name, or null when none
     * does.
     */
    public Cumet cumetGet(String ns, String n) {
        for (Cumet cumet : rgcumet) {
            if (cumet.ns.equals(ns) && cumet.cumetn.equals(n)) {
                return cumet;
            }
        }
        return null;
    }

    public List<Cumet> rgcumetGet(String ns) {
        List<Cumet> res = new ArrayList<Cumet>();
        for (Cumet cumet : rgcumet) {
            if (cumet.ns.equals(ns)) {
                res.add(cumet);
            }
        }
        return res;
    }

    /**
     * Immutable namespace, name and string value triple; instances are held in the array shared by
     * shallow clones.
     */
    public static class Cumet {
        public final String ns;
        public final String cumetn;
        public final String stValue;

        public Cumet(String ns, String cumetn, String stValue) {
            this.ns = ns;
            this.cumetn = cumetn;
            this.stValue = stValue;
        }

        @Override
        public String toString() {
            return ns + ":" + cumetn + " = " + stValue;
        }
    }

    public Noc nocGet() {
        return noc;
    }

    public void attachNoc(Noc noc) {
        this.noc = noc;
    }

    public void detachNoc(Noc noc) {
        this.noc = null;
    }

    public String nidGet() {
        return nid;
    }

    /**
     * Invalidating first forces descendants to recompute from this node; ensuring this node is
     * computed before the assignment keeps a later lazy recompute from overwriting the new model
     * with the parent's.
     */
    public void assignToModel(ModelTree mdDocNew) {
        DFieldsInvalidateSubtree(this);
        DFieldsEnsureComputed(this);

        this.modelD = mdDocNew;
    }

    public boolean fInModel() {
        return model() != null;
    }

    @Override
    public ModelTree model() {
        DFieldsEnsureComputed(this);

        return modelD;
    }

    /**
     * True only if every link from the root down to this node is in child group 0. For example, a
     * node under group 0 of a parent that sits under group 3 gives false.
     */
    public boolean fUnderVsblTransitive() {
        DFieldsEnsureComputed(this);

        return fUnderVsblTransitiveD;
    }

    public Iterator<DataNode> getVsblChildNodes() {
        return getVsblChildNodes(true);
    }

    /**
     * Each element is cast to DataNode, so every child in group 0 must be a DataNode.
     */
    public Iterator<DataNode> getVsblChildNodes(boolean fOptimizeComputedProvider) {
        final Iterator<Nob> ennob = chgrEnsure(0, fOptimizeComputedProvider).iterator();

        return new Iterator<DataNode>() {
            @Override
            public boolean hasNext() {
                return ennob.hasNext();
            }

            @Override
            public DataNode next() {
                return (DataNode) ennob.next();
            }
        };
    }

    /**
     * Runs before the detach so the model is still reachable through the parent chain.
     */
    @Override
    protected void detachingTree() {
        if (fInModel()) {
            model().detachingTreeFromModel(this);
        }
    }

    /**
     * The detached node becomes a crown with no model and visible true until it is attached again.
     */
    @Override
    protected void detachedTree() {
        DFieldsInvalidateSubtree(this);
        DFieldsInitializeCrown(this);
    }

    /**
     * Invalidates first so that fInModel reads the model inherited from the new parent.
     */
    @Override
    protected void attachedTree() {
        DFieldsInvalidateSubtree(this);

        if (fInModel()) {
            model().attachedTreeToModel(this);
        }
    }

    /**
     * Recurses toward the root, so the depth equals the tree height; a root keeps whatever values
     * were set on it directly.
     */
    private static void DFieldsEnsureComputed(DataNode nod) {
        if (nod.fDFieldsComputed) {
            return;
        }
        DataNode nodP = nod.nodeParentGet();
        if (nodP != null) {
            DFieldsEnsureComputed(nodP);
            DFieldsFromParentCrown(nod, nodP);
        }
        nod.fDFieldsComputed = true;
    }

    /**
     * Stops at a node that is already invalid, because its descendants cannot be computed while it
     * is not.
     */
    private static void DFieldsInvalidateSubtree(DataNode nod) {
        if (!nod.fDFieldsComputed) {
            return;
        }
        nod.fDFieldsComputed = false;

        Iterator<Nob.Chgr> ennchgr = nod.enchgrGet(true);
        while (ennchgr.hasNext()) {
            Nob.Chgr chgr = ennchgr.next();

            Iterator<Nob> ennobChild = nod.getChildrenUnderClc(chgr.kchgr);
            while (ennobChild.hasNext()) {
                DFieldsInvalidateSubtree((DataNode) ennobChild.next());
            }
        }
    }

    private static void DFieldsInitializeCrown(DataNode nod) {
        nod.modelD = null;
        nod.fUnderVsblTransitiveD = true;
    }

    private static void DFieldsFromParentCrown(DataNode nod, DataNode nodP) {
        nod.modelD = nodP.modelD;
        // Visibility survives only through group 0; any other group turns it off for this node and
        // everything below it.
        nod.fUnderVsblTransitiveD = nodP.fUnderVsblTransitiveD && nod.kchgrParentGet() == 0;
    }

    /**
     * Group, parent and previous sibling are captured before removeSelf because the node's
     * position cannot be recovered afterwards.
     */
    protected void nodeReplaceWith_Chewbacca(DataNode nodOther) {
        checkFreeness(nodOther);

        int kchgrThis = kchgrParentGet();
        DataNode nodParentThis = (DataNode) nobParentGet();
        DataNode nobPrev = (DataNode) nobSiblingBefore;

        removeSelf();

        // 1: insert after the previous sibling, 2: insert as first child of the parent
        if (nobPrev != null) {
            insertI(nodParentThis.chgrEnsure(kchgrThis), nobPrev, 1, nodOther);
        } else {
            insertI(nodParentThis.chgrEnsure(kchgrThis), nodParentThis, 2, nodOther);
        }

        Ocxf ocxf = nodParentThis.nodeRootGet().ocxf;
        if (ocxf != null) {
            ocxf.repopulate(this);
        }
    }

    /**
     * Children are cloned recursively group by group in order, then every value slot is replaced
     * by a copy bound to the clone; setPl_Chewbacca detaches the default value the shallow clone
     * created.
     */
    public DataNode nodeDeepClone() {
        DataNode nodClone = nodeShallowClone();

        Iterator<Nob.Chgr> ennchgr = enchgrGet();
        while (ennchgr.hasNext()) {
            Nob.Chgr chgr = ennchgr.next();
            Iterator<Nob> ennobChild = getChildrenUnder(chgr.kchgr);
            while (ennobChild.hasNext()) {
                DataNode nodChild = (DataNode) ennobChild.next();
                nodClone.addChildUnder(chgr.kchgr, nodChild.nodeDeepClone());
            }
        }
        for (Iplid plid : enplidGet()) {
            Pl pl = plGet(plid);
            nodClone.setPl_Chewbacca(plid, pl.plClone(nodClone));
        }

        return nodClone;
    }


    /**
     * Pre-order over group 0 only; children are collected into a list before recursing so changes
     * made by process do not disturb the walk.
     */
    public void applyInprRecursiveClc(Inpr inpr) {
        inpr.process(this);
        if (fHasChgrClc(0)) {
            for (DataNode nodChild : Stream.of(getVsblChildNodes()).toList()) {
                nodChild.applyInprRecursiveClc(inpr);
            }
        }
    }

    /**
     * Equal when both nodes have the same depth and the same nid at every level up to and
     * including the root, with two null nids counting as equal. For example, a/b/c and x/b/c
     * differ at the top level.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataNode)) return false;

        DataNode nod2 = (DataNode) other;
        DataNode nod1 = this;
        boolean fEqual = true;

        // Compares the nid paths up to the root
        while (fEqual && nod1 != null && nod2 != null) {
            fEqual = (nod1.nidGet() == null && nod2.nidGet() == null) || (nod1.nidGet() != null && nod2.nidGet() != null && nod1.nidGet().equals(nod2.nidGet()));
            if (fEqual) {
                nod1 = nod1.nodeParentGet();
                nod2 = nod2.nodeParentGet();
            }
        }
        fEqual = fEqual && nod1 == null && nod2 == null;

        return fEqual;
    }

    /**
     * Weighted sum of nid hashes with weights 13, 91, 637 and so on, each reduced modulo
     * 0x7FFFFFFF, excluding the root's nid. For example, a node with nid hash 5 under a parent
     * with nid hash 2 that sits under the root gives 5*13 + 2*91 = 247. Equal nodes share every
     * non-root nid, so their hashes match.
     */
    @Override
    public int hashCode() {
        if (cachedHashCode == null) {
            long m = 0x7FFFFFFF;
            long base = 13;
            DataNode nod = this;
            int y = 0;

            while (nod != null && !nod.fRoot()) {
                y = (int) (y + (nod.nidGet() == null ? 0 : nod.nidGet().hashCode()) * base % m);
                base = base * 7 % m;
                nod = nod.nodeParentGet();
            }

            cachedHashCode = y;
        }

        return cachedHashCode;
    }

    @Override
    public String toString() {
        return Nptx.npthFromNode(this).stnptxGet() + " (" + com.quanonia.core.tools.Enum.tsto(getControlType()) + ")";
    }

    @Override
    public String TSTO_NameGet() {
        return com.quanonia.core.tools.Enum.tsto(getControlType()) + " '" + nidGet() + "'";
    }

    public String TSTO_QualifiedNameGet() {
        return TSTO_NameGet() + " [" + TSTO_NidPathGet() + "]";
    }

    /**
     * Built from this node upward, inserting each name at the front; nodes outside group 0 are
     * prefixed with their group name. For example, root r, child a in group 0 and grandchild b in
     * group k give "r/a/k: b".
     */
    public String TSTO_NidPathGet() {
        List<String> rgchPath = new Vector<String>();
        DataNode nod = this;
        while (nod != null) {
            String strNodeName = nod.nid;
            if (nod.chgrParent != null && nod.chgrParent.kchgr != 0) {
                strNodeName = Kchgr.toString(nod.chgrParent.kchgr) + ": " + strNodeName;
            }
            rgchPath.add(0, strNodeName);
            nod = nod.nodeParentGet();
        }
        return StringTool.join("/", rgchPath);
    }

    /**
     * Called once per schema key, only when the schema is first created; overrides declare further
     * values into the same schema.
     */
    protected void declarePlSchema(Pldscman pldscman) {
        pldscman.declarePlSimple(Plsid.Dtf, Dtf.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.Nufs, String.class, null, Flgpl.Meta);
    }

    /**
     * Navigates group 0 only, so children held in other groups are not visited.
     */
    static public class ChildNodeProvider implements INav {
        @Override
        public Nob nobChildFirst(Nob nob) {
            return nob.nobFirstUnder(0);
        }

        @Override
        public Nob nobParent(Nob nob) {
            return nob.nobParentGet();
        }

        @Override
        public Nob nobSiblingNext(Nob nob) {
            return nob.nobSiblingAfter();
        }
    }

    /**
     * Each singleton applies one lifecycle call to every input provider of a single node;
     * applyInprRecursiveClc spreads it over the visible subtree.
     */
    public static abstract class Dprovpr implements Inpr {
        public static final Dprovpr dprovprStart = new Dprovpr() {
            @Override
            protected void process(Dprov dprov) {
                dprov.start();
            }
        };
        public static final Dprovpr dprovprModelActivated = new Dprovpr() {
            @Override
            protected void process(Dprov dprov) {
                dprov.modelActivated();
            }
        };
        public static final Dprovpr dprovprStop = new Dprovpr() {
            @Override
            protected void process(Dprov dprov) {
                dprov.stop();
            }
        };
        public static final Dprovpr dprovprUpdate = new Dprovpr() {
            @Override
            protected void process(Dprov dprov) {
                dprov.update();
            }
        };

        @Override
        public void process(DataNode dataNode) {
            if (dataNode.fHasDprovi()) {
                for (Iterator<Dprov> enDprov = dataNode.endproviGet(); enDprov.hasNext(); ) {
                    process(enDprov.next());
                }
            }
        }

        protected abstract void process(Dprov dprov);
    }

    public interface Inpr {
        public void process(DataNode dataNode);
    }

    public interface Init<T> {
        void init(T dgx);
    }

    public ControlType getControlType() {
        return controlType;
    }

    public Collection<Iplid> enplidGet() {
        return pldscman.enplidGet();
    }

    /**
     * True for any Plmetid, otherwise the schema decides.
     */
    public boolean fMetaFromPlid(Iplid plid) {
        return plid instanceof Plmetid || pldscman.fMeta_Chewbacca(plid);
    }

    public Plsid plidRefForPlid(Iplid plid) {
        return pldscman.plidRefForPlid(plid);
    }

    public Pldscman.Kspl ksplFromPlid(Iplid plid) {
        return pldscman.ksplGet(plid);
    }

    public Class<?> stgcValueFromPlid(Iplid plid) {
        return pldscman.stgcValue(plid);
    }

    /**
     * Null when the schema declares no provider output value.
     */
    public Pl plDataProviderOutputGet() {
        return pldscman.plidDataProviderOutputGet() == null ? null : plGet(pldscman.plidDataProviderOutputGet());
    }

    public Plsfo plsfoCompatibleKeyGet() {
        return (Plsfo) (pldscman.plidCompatibleKeyGet() == null ? null : plGet(pldscman.plidCompatibleKeyGet()));
    }

    public boolean fHasCompatibleKey() {
        return pldscman.plidCompatibleKeyGet() != null;
    }

    public Plsfo plsfoCompatibleValueGet() {
        return (Plsfo) (pldscman.plidCompatibleValueGet() == null ? null : plGet(pldscman.plidCompatibleValueGet()));
    }

    public boolean fHasCompatibleValue() {
        return pldscman.plidCompatibleValueGet() != null;
    }

    public Iplid plidFromMeta(String plidStr) {
        return pldscman.plidFromMeta(plidStr);
    }

    public Iplid plidFromStplid(String plidStr) {
        return pldscman.plidFromSt(plidStr);
    }

    /**
     * The plid must belong to this node's schema, since its index is taken from it.
     */
    public Pl plGet(Iplid plid) {
        return rgpl[pldscman.iPlid(plid)];
    }

    public Plsfo plsfoGet(Plsfoid plsfoid) {
        return (Plsfo) plGet(plsfoid);
    }

    /**
     * The previous value, if any, is detached before being replaced so it no longer refers to this
     * node.
     */
    public void setPl_Chewbacca(Iplid plid, Pl pl) {
        if (rgpl[pldscman.iPlid(plid)] != null) {
            plGet(plid).detachNode_Chewbacca();
        }
        rgpl[pldscman.iPlid(plid)] = pl;
    }

    /**
     * Throws ClassCastException when the plid does not name a Pls value.
     */
    public Object getSimpleValue(Plsid plsid) {
        return ((Pls<?>) plGet(plsid)).payloadGet();
    }

    @SuppressWarnings("unchecked")
    public <T> T getSimpleValue(Plsid plsid, T defaultValue) {
        return (T) ((Pls) plGet(plsid)).payloadGetOrDefault(defaultValue);
    }

    protected Pll getListValue(Pllfoid pllfoid) {
        return (Pll) plGet(pllfoid);
    }

    public void setPlsstp(Iplid plid, Object value) {
        ((Pls) plGet(plid)).setIfChangedStp(value);
    }

    public void setPlsfostp(Plsfoid plid, Object value) {
        plsfoGet(plid).setIfChangedStp(value);
    }

    public void setPlsprm(Iplid plid, Object value) {
        ((Pls) plGet(plid)).setIfChangedPrm(value);
    }

    public void setPlsprmUst(Plsfoid plid, String valueStr) {
        plsfoGet(plid).setIfChangedUst(valueStr);
    }

    public void setPlsprmQux(Plsfoid plid, Object value) {
        plsfoGet(plid).setIfChangedPrm(value);
    }

    public void setPlsfoclc(Plsfoid plid, Object value) {
        plsfoGet(plid).setIfChangedClc(value);
    }

    /**
     * Writes nothing when the schema declares no result value, and an empty attribute when the
     * result string is null.
     */
    public void toResultXml(XmlSerializer ser) throws IOException {
        Iplid plid = pldscman.plidResultGet();
        if (plid != null) {
            String valueStr = ((Plsfo) plGet(plid)).stGetResult();
            ser.attribute(null, "value", valueStr == null ? "" : valueStr);
        }
    }

    public void fromResultXml(Attributes atts, HandlerManager handlerManager) {
        Iplid plid = pldscman.plidResultGet();
        if (plid != null) {
            ((Plsfo) plGet(plid)).fromResultXml(atts.getValue("value"));
        }
    }

    /**
     * Each schema kind maps to one value class; any other kind throws, so a new kind needs a
     * branch here.
     */
    private void createValues() {
        for (Iplid plid : pldscman.enplidGet()) {
            Pldscman.Kspl kspl = pldscman.ksplGet(plid);
            Pl pl;
            if (kspl == Pldscman.Kspl.Simple) {
                pl = new Pls(this, (Plsid) plid, (Class) pldscman.stgcValue(plid), pldscman.defaultGet(plid));
            } else if (kspl == Pldscman.Kspl.Plsfo) {
                pl = new Plsfo(this, (Plsfoid) plid, (Class) pldscman.stgcValue(plid), pldscman.defaultGet(plid));
            } else if (kspl == Pldscman.Kspl.List) {
                pl = new Pll(this, (Pllfoid) plid, pldscman.ostgcKey(plid), pldscman.stgcValue(plid));
            } else {
                throw new IllegalStateException("Unknown kspl: " + kspl);
            }

            rgpl[pldscman.iPlid(plid)] = pl;
        }
    }

    /**
     * Mode 1 is queued only while a compute batch is open; outside one it is handled at once. Any
     * other mode value is ignored.
     */
    public final void notifyPlChanged(ValueChangedEventArgs vcea, int plnc) {
        // 0: process immediately, 1: enqueue while values are being computed
        switch (plnc) {
            case 0:
                processPlChanged(vcea, plnc);
                break;
            case 1:
                if (rgvceaClc != null) {
                    rgvceaClc.add(vcea);
                } else {
                    processPlChanged(vcea, plnc);
                }
                break;
        }
    }

    /**
     * Only mode 0 invalidates dependants in the model, so replayed queued events reach the adapter
     * without triggering invalidation.
     */
    protected void processPlChanged(ValueChangedEventArgs vcea, int nplc) {
        if (noc != null && noc.adapterGet() != null) {
            noc.adapterGet().processPlChanged(vcea);
        }

        if (nplc == 0) {
            model().ctl.invalidatePlDependants(vcea.plGet());
        }
    }

    /**
     * Nested calls share one queue created by the outermost begin.
     */
    public void beginComputingPls() {
        if (cComputingPls == 0) {
            rgvceaClc = new Vector<ValueChangedEventArgs>();
        }
        cComputingPls++;
    }

    /**
     * The queue is detached before replay, so mode 1 notifications raised during replay are
     * handled at once. For example, begin, begin, two changes and one end keep both queued; the
     * second end replays them in order.
     */
    public void endComputingPls() {
        cComputingPls--;
        if (cComputingPls == 0) {
            List<ValueChangedEventArgs> rgvceaClc = this.rgvceaClc;
            this.rgvceaClc = null;

            for (int i = 0; i < rgvceaClc.size(); i++) {
                processPlChanged(rgvceaClc.get(i), 1);
            }
        }
    }

    public Pldscman TSTO_pldscmanGet() {
        return pldscman;
    }

    public Dclc dclciVsbl() {
        return dclciVsbl;
    }

    public boolean fVsblDirty() {
        return dclciVsbl != null && dclciVsbl.fDirtyVsbl();
    }

    @Override
    protected int kchgrDirty() {
        // Group 0 is reported dirty only while the visibility provider says so; otherwise -2 is
        // returned.
        return fVsblDirty() ? 0 : -2;
    }

    /**
     * Only groups 0 and -1 are ever computed, and only while visibility is dirty; everything else
     * yields an empty iterator.
     */
    @Override
    protected Iterator<GeneratedPanelData> ennobCompute(int kchgr) {
        return kchgr == 0 || kchgr == -1 ?
                fVsblDirty() ? dclciVsbl.rgnodeVsblCompute() : U.<GeneratedPanelData>enNil() : U.<GeneratedPanelData>enNil();
    }

    public void attachDclciVsbl(Dclc dclci) {
        this.dclciVsbl = dclci;
    }

    /**
     * A Dclc also attaches to each of its output values, and if fvsblo is set it becomes the
     * visibility provider, replacing any earlier one.
     */
    public void addDprovi(Dprov dprov) {
        if (rgdprovi == null) {
            rgdprovi = new Vector<Dprov>();
        }
        rgdprovi.add(dprov);

        if (dprov instanceof Dclc) {
            Dclc dclc = (Dclc) dprov;
            for (Iplid plid : dclc.rgplido()) {
                plGet(plid).attachClci(dclc);
            }
            if (dclc.fvsblo) {
                attachDclciVsbl(dclc);
            }
        }
    }

    /**
     * Output values attach the calculator, and input values register it.
     */
    public void addNclc(Nclc_Chewbacca nclc) {
        for (Iplid plid : nclc.rgplido()) {
            plGet(plid).attachClci(nclc);
        }
        for (Iplid plid : nclc.rgplidi()) {
            plGet(plid).addNclco(nclc);
        }
    }

    /**
     * Null slots are skipped; the output provider set in hlmdprovo is left untouched.
     */
    public void detachAllClci() {
        for (Pl pl : rgpl) {
            if (pl != null) {
                pl.detachAllClci();
            }
        }
        this.dclciVsbl = null;
        this.rgdprovi = null;
    }

    public int cnodeUnderChgr(int kchgr) {
        // chgrEnsure may create the group, so asking for an unused group gives its count rather
        // than failing.
        return chgrEnsure(kchgr).cnob;
    }

    protected Plsfoid oplsfoidSyspFromPlid(Iplid plid) {
        return pldscman.mpplsfoidByPlid.get(plid);
    }

    public Plsfo plsfoGetSysp(Plsfoid plsfoid) {
        return plsfoGet(plsfoid);
    }

    public Plsfo plsfoGetCol(Plsfoid plsfoid) {
        return plsfoGet(plsfoid);
    }

    public boolean fHasPlid(Iplid plid) {
        return pldscman.fPlid(plid);
    }

    public TemplateNode toTemplateNode_Chewbacca() {
        return null;
    }

    public boolean fHasResult() {
        return true;
    }
}
