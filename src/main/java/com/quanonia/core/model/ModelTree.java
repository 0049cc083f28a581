/*
 * Keeps the root of a node tree together with the per-model state around it: a two-way lookup
 * between nodes and their paths (nch), a style map, a Refargs cache, change events, and a mode
 * (Kms) that decides whether data providers are created and started. setRoot attaches the root
 * through attachedTreeToModel, which registers nodes, fires an ADDED event, then creates and
 * starts providers according to the mode; detachingTreeFromModel undoes this in the reverse order.
 * activateAndNotify moves the model to ACTIVE and notifies the whole tree. check, checkValidator,
 * the submit queries and the photo query all read the root, so setRoot must run before them.
 */
package com.quanonia.core.model;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dataproviders.DataProviderFactory;
import com.quanonia.core.dataproviders.Dclc;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.IPhotoBase;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Ksubmit;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.AssertNotInDb;
import com.quanonia.core.tools.events.Event;
import com.quanonia.core.validation.Kpolsub;
import com.quanonia.core.validation.ValidatorChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ModelTree {

    /**
     * Modes are ordered by id and compared with >=, so each mode adds to the ones below it: 2
     * creates providers, while 3 and 4 also start them. The *_VALUE constants must stay equal to
     * the ids passed to createValue.
     */
    @AssertNotInDb
    public static class Kms extends com.quanonia.core.tools.Enum {
        public static final int ACTIVE_VALUE = 4;
        public static final int CREATE_AND_START_DPROVS_VALUE = 3;
        public static final int CREATE_DPROVS_VALUE = 2;
        public static final int NO_DPROVS_VALUE = 1;
        public static final Kms NO_DPROVS = createValue(1, "No dprovs", Kms.class);
        public static final Kms CREATE_DPROVS = createValue(2, "Create dprovs", Kms.class);
        public static final Kms CREATE_AND_START_DPROVS = createValue(3, "Create and start dprovs", Kms.class);
        public static final Kms ACTIVE = createValue(4, "Active", Kms.class);
    }

    /**
     * Fired by attachedTreeToModel with ADDED and by detachingTreeFromModel with REMOVING, with
     * the affected subtree as source.
     */
    private Event modelChanged = new Event();
    private Event validatorMessageChanged = new Event();

    public void fireModelChangedEvent(DataNode a_doRecord, ModelChangedEventArgs args) {
        modelChanged.fire(a_doRecord, args);
    }
    public Event getModelChangedEvent() {
        return modelChanged;
    }
    public Event getValidatorMessageChangedEvent() {
        return validatorMessageChanged;
    }

    private RootNodeData nodeRoot;

    public final Ctl ctl;
    /**
     * Created on first call to getBinder and then reused for the model's lifetime.
     */
    private DynamicReferenceBinder binder; //Lazy inicializovana

    /**
     * The constructor always overwrites this default with its argument.
     */
    private Kms kms = Kms.NO_DPROVS;
    public final String[] rgfopar;

    private boolean fLocation = false;
    public boolean fUserMadeChanges;
	boolean fSyl;

    private boolean fUstWithTypeInfo = false;

    private Stack<Dclc> stckDclcComputing = new Stack<Dclc>();

    private Nch nch = new Nch();

    private HashMap<String, Syl> mpSylBySyln = new HashMap<>();

    public ModelTree(Ctl ctlParam, Kms a_kms, String[] a_rgfopar) {
        ctl = ctlParam;
        kms = a_kms;
        rgfopar = a_rgfopar;
    }

    public RootNodeData nodeRoot() {
        return nodeRoot;
    }

    /**
     * assignToModel runs before attachedTreeToModel, so the root already belongs to this model
     * when listeners and providers see it.
     */
    public void setRoot(RootNodeData nodeRootNew) {
        nodeRoot = nodeRootNew;
        nodeRoot.assignToModel(this);
        attachedTreeToModel(nodeRoot);
    }

    public DynamicReferenceBinder getBinder() {
        //Lazy inicializacia
        if (binder == null) {
            binder = new DynamicReferenceBinder(this);
        }
        return binder;
    }

    public void notifyProviders(DataNode.Dprovpr a_dprovpr) {
        notifyProviders(a_dprovpr, nodeRoot);
    }

    public void notifyProviders(DataNode.Dprovpr a_dprovpr, DataNode a_doSubtree) {
        a_doSubtree.applyInprRecursiveClc(a_dprovpr);
    }

    public TreeNavigator_Chewbacca createNavigator() {
        return new TreeNavigator_Chewbacca(this);
    }

    public void setKms(Kms a_kms) {
        kms = a_kms;
    }

    /**
     * The mode is set before notifying, so fActive already returns true while providers handle
     * dprovprModelActivated.
     */
    public void activateAndNotify() {
        setKms(Kms.ACTIVE);
        notifyProviders(DataNode.Dprovpr.dprovprModelActivated, nodeRoot());
    }

    public boolean fActive() {
        return kms == Kms.ACTIVE;
    }

    /**
     * Example: CREATE_DPROVS has id 2, and 2 >= 2 is true; NO_DPROVS has id 1, which gives false.
     */
    private boolean fCreateDprovs() {
        return kms.getId() >= Kms.CREATE_DPROVS_VALUE;
    }

    private boolean fStartDprovs() {
        return kms.getId() >= Kms.CREATE_AND_START_DPROVS_VALUE;
    }

    public void createDprovsR(DataNode a_doSubtree) {
        // Subtrees for which fUnderVsblTransitive is false get no providers; otherwise every node
        // from getAllNobsInSubtreeUnderChgrClc(0) is cast to DataNode and passed to the factory.
        if (a_doSubtree.fUnderVsblTransitive()) {
            Iterator<Nob> apoc;
            for (apoc = a_doSubtree.getAllNobsInSubtreeUnderChgrClc(0); apoc.hasNext(); ) {
                DataProviderFactory.createDataProviders((DataNode) apoc.next());
            }
        }
    }

    public void attachedTreeToModel(DataNode a_doSubtree) {
        Tmrn.tmrAttachedTreeToModel.entry();

        if (a_doSubtree.fUnderVsblTransitive()) {
            // register nodes in nch
            Iterator<Nob> apoc;
            for (apoc = a_doSubtree.getAllNobsInSubtreeUnderChgrClc(0); apoc.hasNext(); ) {
                DataNode apocCur = (DataNode) apoc.next();
                // Each node is keyed by the path Nptx.npthFromNode computes at attach time.
                nch.put(Nptx.npthFromNode(apocCur), apocCur);
            }
        }

        // Fired for every subtree, visible or not, after nch registration but before providers
        // exist.
        fireModelChangedEvent(a_doSubtree, new ModelChangedEventArgs(a_doSubtree, ModelChangedEventArgs.ActionTypes.ADDED));

        // create dprovs
        if (fCreateDprovs()) {
            createDprovsR(a_doSubtree);
        }

        if (fStartDprovs()) {
            notifyProviders(DataNode.Dprovpr.dprovprStart, a_doSubtree);
        }

        Tmrn.tmrAttachedTreeToModel.exit();
    }

    public void detachingTreeFromModel(DataNode a_doSubtree) {
        Tmrn.tmrDetachingTreeFromModel.entry();

        // REMOVING is fired before providers stop and nodes leave nch, so listeners can still
        // resolve the subtree's nodes and paths.
        fireModelChangedEvent(a_doSubtree, new ModelChangedEventArgs(a_doSubtree, ModelChangedEventArgs.ActionTypes.REMOVING));

        if (a_doSubtree.fUnderVsblTransitive()) {
            // stop dprovs
            if (fStartDprovs()) {
                // Stopping only in modes that start providers mirrors the start condition in
                // attachedTreeToModel.
                notifyProviders(DataNode.Dprovpr.dprovprStop, a_doSubtree);
            }
            // unregister nodes from nch
            Iterator<Nob> apoc;
            for (apoc = a_doSubtree.getAllNobsInSubtreeUnderChgrClc(0); apoc.hasNext(); ) {
                DataNode apocCur = (DataNode) apoc.next();
                // Each node's clci are detached before the node is dropped from nch.
                apocCur.detachAllClci();
                nch.remove(apocCur);
            }
        }

        Tmrn.tmrDetachingTreeFromModel.exit();
    }

    public boolean fUstWithTypeInfo()
    {
        return fUstWithTypeInfo;
    }

    public void setFUstWithTypeInfo(boolean a_fustWithTypeInfo) {
        fUstWithTypeInfo = a_fustWithTypeInfo;
    }

    public Nch nchGet() {
        return nch;
    }

    public Iterator<Iplid> enplidsyspGet() {
        // Yields the plid entries that the root's pldscman holds under flag Sysp.
        return nodeRoot().pldscman.enplidByFlgpl(Flgpl.Sysp);
    }

    public Plsfo plsfoSyspFromPlsfoidSysp(Plsfoid a_plsfoid) {
        return nodeRoot().plsfoGetSysp(a_plsfoid);
    }

    public void setfLocation() {
        fLocation = true;
    }

    public boolean fLocationGet() {
        return fLocation;
    }

    /**
     * Validates the structure of the form root and its single root panel.
     */
    public void check() {
        validateRootPanel(nodeRoot);
    }

    private void validateRootPanel(DataNode root) {
        // Checks run in order and the first failure throws a RuntimeException. An empty root has a
        // null first child, which fails the instanceof test and reports "control under root is not
        // PanelData".
        if (!(root instanceof RootNodeData))
            throw new RuntimeException("Form root is not RootNodeData");
        DataNode child = root.nodeFirstUnder(0);
        if (!(child instanceof PanelData))
            throw new RuntimeException("control under root is not PanelData");
        if (child.nobSiblingAfter() != null)
            throw new RuntimeException("root has more than one child controls");
        PanelData panelData = (PanelData) child;
        if (panelData.klayoutGet() != KLayout.STANDARD || panelData.knavGet() != KNav.INLINE)
            throw new RuntimeException("root panel must be layout:standard and navigation:inline");
    }

    public Stack<Dclc> stckDclcComputingGet() {
		return stckDclcComputing;
	}

	public boolean fKsubmitDiscardable() {
        // Discardable unless ksubmit is ALWAYS or NOBUTTON. Example: NEVER makes the form
        // discardable but not submitable.
        return !U.fContains(nodeRoot().ksubmitGet(), new Ksubmit[] { Ksubmit.ALWAYS, Ksubmit.NOBUTTON } );
    }
    
    public boolean fKsubmitSubmitable() {
        // Submitable unless ksubmit is NEVER or NOBUTTON. Example: ALWAYS is submitable and not
        // discardable.
        return !U.fContains(nodeRoot().ksubmitGet(), new Ksubmit[] { Ksubmit.NEVER, Ksubmit.NOBUTTON } );
    }

    /**
     * Gets the cache of Refargs objects keyed by their reference string.
     * @return map of reference strings to Refargs objects
     */
    public Map<String, Refargs> mpRefargsByStRefargsCacheGet() {
		return mpRefargsByStRefargsCache;
	}
    
    /**
     * Every call to the getter returns this same final map; callers fill and read it directly.
     */
    private final Map<String,Refargs> mpRefargsByStRefargsCache = new HashMap<String, Refargs>();

    /**
     * Add and register style in style Map
     */
    public void addSyl(Syl a_syl) {
        // A second style with the same syln replaces the first one.
        mpSylBySyln.put(a_syl.syln, a_syl);
    }

    /**
     * Return style from style Map
     */
    public Syl sylFromSyln(String a_sSyln) {
        return mpSylBySyln.get(a_sSyln);
    }

    public void setFSyl() {
        this.fSyl = true;
    }

    public boolean fSyl() {
        return this.fSyl;
    }

    public String guidResult() {
        return nodeRoot().guidGet();
    }

    public HashSet<String> hlmguidPhotoFromModelTree() {
        HashSet<String> rs = new HashSet<String>();

        Iterator<Nob> apoc;
        // Walks the whole tree through getAllNobsInSubtreeUnderChgr, not the Clc variant used when
        // attaching. Each IPhotoBase node is also cast to ControlData, and only submitted controls
        // contribute their attachment GUIDs; the set drops duplicates.
        for (apoc = nodeRoot().getAllNobsInSubtreeUnderChgr(0); apoc.hasNext(); ) {
            Object obj = apoc.next();
            if (obj instanceof IPhotoBase) {
                IPhotoBase photoControl = ((IPhotoBase) obj);
                ControlData ctd = (ControlData) obj;
                if (ctd.isSubmited())
                    for (int i = 0; i < photoControl.getItemsCount(); i++)
                        rs.add(photoControl.getPhotoItem(i).getAttachmentGUID());
            }
        }

        return rs;
    }

    /**
     * Checks the current form with a ValidatorChecker. When the check needs secure time,
     * a certificate is acquired first; without one the check fails.
     * The check itself runs on the UI thread and this call blocks until it finishes.
     * @return false if no certificate could be acquired or the check result has id 3
	 */
    public boolean checkValidator(Set<String> polsubCheckerAsked) {
        ValidatorChecker vcheck = new ValidatorChecker(this, polsubCheckerAsked);

        // A certificate is requested only when secure time is needed and none is held yet; if none
        // exists after the request, the method returns false without running the check.
        if (vcheck.fSecureTimeValidationNeeded()) {
            if (!Sertman.getInstance().fHasSert()) {
                Sertman.getInstance().acquireSertForXipForm();

                if (!Sertman.getInstance().fHasSert())
                    return false;
            }
        }

        // The result is true for any check result id other than 3.
        return MobileDeviceAPI.getInstance().
        	executeInUIThreadAndBlock(() -> vcheck.kpolsubCheck()).getId() != 3;
    }
}
