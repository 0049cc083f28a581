/*
 * Coordinates invalidation and recomputation of computed values in a ModelTree. Invalidation
 * spreads out from a changed Pl: each dependent Dclc or Nclc_Chewbacca is made dirty, a visible
 * Dclc also drops its generated children and invalidates the calculators below its node, and every
 * Pl a calculator produces is invalidated in turn. runCmd tracks nesting in ccmdBeingProcessed.
 * After each command it repopulates the attached Ocxf from the root and recomputes dirty Pls on
 * adapter-backed nodes and on the root. The ASSERT_ methods mirror this walk and return false at
 * the first provider left clean.
 */
package com.quanonia.core.model;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dataproviders.Dclc;
import com.quanonia.core.dataproviders.Dprov;
import com.quanonia.core.dataproviders.Iclc;
import com.quanonia.core.dataproviders.Nclc_Chewbacca;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ctl {
	
	private ModelTree model;
	private Ocxf ocxf;
	/**
	 * Raised before and lowered after each execute, so nested runCmd calls keep it positive until
	 * the outermost one ends; fInCommand and fProcessingCmd both read it.
	 */
	public int ccmdBeingProcessed;
	
	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(Ctl.class);
	
	/**
	 * Must be attached before any invalidation call, since those reach the binder through model.
	 */
	public void attachModel(ModelTree model) {
		this.model = model;
	}
	
	public void detachModel() {
		model = null;
	}
	
	public void attachOcxf(Ocxf ocxf) {
		this.ocxf = ocxf;
	}
	
	public void invalidateDclcDependantsInSubtree(DataNode nodeRoot) {
		Iterator<Dprov> en = model.getBinder().endclcoInSubtree(nodeRoot);
		invalidateEndclc(en);
	}
	
	public void invalidateEndclc(Iterator<Dprov> en) {
		while (en.hasNext()) {
			Dclc dclco = (Dclc)en.next();
			if (dclco.nodeo().model() != null) { // skip providers whose node is no longer in a model
				invalidateDclc(dclco);
			}
		}
	}
	
	/**
	 * Adds a temporary panel at child index 0 of nodeQuill with a visibility calculator that only
	 * runs computePl on itself and yields no children. It then invalidates that panel's subtree
	 * through the controller of the model the panel joined, and removes the panel again.
	 */
	public void invalidateDclcDependantsInSubtreeKludge(TemplateNode nodeQuill, String stName) {
		DataNode nodeMaterialize = PanelData.createPanelData(nodeQuill.metr(), stName, null);
		nodeQuill.addChildUnder(0, nodeMaterialize);
		nodeMaterialize.attachDclciVsbl(new Dclc(nodeMaterialize, new ArrayList<>(), true) {
			@Override
			protected Iterator<GeneratedPanelData> rgnodeVsblComputeI() {
				Ctl.computePl(this);
				return U.enNil();
			}

			@Override
			protected void computePlI() {
				return;
			}
		});
		nodeMaterialize.model().ctl.invalidateDclcDependantsInSubtree(nodeMaterialize);
		nodeMaterialize.removeSelf();
		
	}
	
	public void invalidatePlDependants(Pl pl) {
		Iterator<Dprov> en = model.getBinder().rgdclcoFromPli(pl);
		invalidateEndclc(en);
		Iterator<Nclc_Chewbacca> chewbaccas = pl.rgnclco();
		while (chewbaccas.hasNext()) {
			invalidateNclc(chewbaccas.next());
		}
	}
	
	@SuppressWarnings("unused")
	private boolean ASSERT_invalidatedPlDependants(Pl pl) {
		Iterator<Dprov> en = model.getBinder().rgdclcoFromPli(pl);
		while (en.hasNext()) {
			if (!ASSERT_invalidatedDclc((Dclc)en.next()))
				return false;
		}
		Iterator<Nclc_Chewbacca> chewbaccas = pl.rgnclco();
		while (chewbaccas.hasNext()) {
			if (!ASSERT_invalidatedNclc(chewbaccas.next()))
				return false;
		}
		return true;
	}
	
	public void invalidateNclc(Nclc_Chewbacca nclco) {
		nclco.makeDirty();
		invalidateRgploFromClc(nclco);
	}
	
	public boolean ASSERT_invalidatedNclc(Nclc_Chewbacca nclco) {
		if (!nclco.fDirtyPl())
			return false;
		if (!ASSERT_invalidatedRgploFromClc(nclco))
			return false;
		return true;
	}
	
	/**
	 * For a visible Dclc on node N: mark it dirty, drop N's children under index 0, invalidate the
	 * Dclcs bound below N, then invalidate every Pl this Dclc produces.
	 */
	public void invalidateDclc(Dclc dclco) {
		dclco.makeDirty();
		if (dclco.fvsblo) {
			dclco.nodeo.removeAllUnderClc(0);
			Iterator<Dprov> en = model.getBinder().endclcoUnderNode(dclco.nodeo);
			invalidateEndclc(en);
		}
		invalidateRgploFromClc(dclco);
	}
	
	@SuppressWarnings("unused")
	public boolean ASSERT_invalidatedDclc(Dclc dclco) {
		if (!dclco.fDirtyPl())
			return false;
		if (dclco.fvsblo) {
			if (!dclco.fDirtyVsbl())
				return false;
			if (dclco.nodeo.fHasChgrClc(0))
				return false;
			Iterator<Dprov> en = model.getBinder().endclcoUnderNode(dclco.nodeo);
			while (en.hasNext()) {
				Dclc dclcoChild = (Dclc)en.next();
				if (!ASSERT_invalidatedDclc(dclcoChild))
					return false;
			}
		}
		if (!ASSERT_invalidatedRgploFromClc(dclco))
			return false;
		return true;
	}

	/**
	 * Together with invalidatePlDependants this forms the recursive walk: calculator, then its
	 * output Pls, then their dependants.
	 */
	private void invalidateRgploFromClc(Iclc clco) {
		for (Iplid plido : clco.rgplido()) {
			Pl pl = clco.nodeo().plGet(plido);
			invalidatePlDependants(pl);
		}
	}

	@SuppressWarnings("unused")
	private boolean ASSERT_invalidatedRgploFromClc(Iclc clco) {
		for (Iplid plido : clco.rgplido()) {
			Pl pl = clco.nodeo().plGet(plido);
			if (!ASSERT_invalidatedPlDependants(pl))
				return false;
		}
		return true;
	} 
	
	// non-recursive: recomputes only the dirty pls of this node
	private void revalidatePls(DataNode node) {
		for (Iplid plid : node.enplidGet()) {
			Pl pl = node.plGet(plid);
			// Only dirty Pls are recomputed, each through the calculator that owns it.
			if (pl.fDirty()) {
				Iclc clc = pl.clci();
				computePl(clc);
			}
		}
	}
	
	public boolean fInCommand() {
		return ccmdBeingProcessed > 0;
	}
	
	public void runCmd(Cmd cmd) {
		if(model != null) {
			// OR-ing keeps the flag set once any user-changing command has run, even if later
			// commands are not user changes.
			model.fUserMadeChanges |= cmd.fUserChange();
		}	
		ccmdBeingProcessed++;
		// The finally block runs the refresh and restores the counter even when execute throws. It
		// runs after every command, nested ones included.
		try {
			cmd.execute();
		} finally {
			if (ocxf != null) {
				ocxf.repopulate(model.nodeRoot());
				
				// revalidate pls of nodes that have an adapter
				Iterator<Nob> en = ocxf.nocRootGet().getAllNobsInSubtree();
				while (en.hasNext()) { 
					Noc noc = (Noc)en.next();
					DataNode cuNode = noc.nodeGet();
					if(noc.adapterGet() !=null && cuNode != null) {
						revalidatePls(cuNode);
					}
					// ControlData nodes are validated whether or not they have an adapter.
					if(cuNode instanceof ControlData) {
						((ControlData)cuNode).validateOnChange();
					}
				}
				// The root is recomputed last, after the pass over nodes with adapters.
				revalidatePls(model.nodeRoot());
			}
			
			ccmdBeingProcessed--;
		}
	}
	
	public void revalidateSubtree(final DataNode node) {
		// Blocks the caller until the UI thread has recomputed every node under child group 0 of
		// node.
		MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(new Runnable() {
			@Override
			public void run() {		
				Iterator<Nob> en = node.getAllNobsInSubtreeUnderChgr(0);
				while(en.hasNext()) {
					revalidatePls((DataNode)en.next());
				}
			}
		});

	}
	
    public boolean fProcessingCmd() {
    	return ccmdBeingProcessed > 0;
    }
    
    public static boolean fVsbloFromClc(Iclc clc) {
    	// True only for a Dclc with fvsblo set; any other Iclc, such as Nclc_Chewbacca, gives
    	// false.
    	return (clc instanceof Dclc) && (((Dclc)clc).fvsblo);
    }
    
    @SuppressWarnings("unused")
	private static Void ASSERT_NotDirty(boolean fCond, DataNode nobo, Iterable<? extends Pl> rgslot) {
    	if (fCond)
    		return null;
    	if (rgslot != null) {
	    	for (Pl slot : rgslot) {
	    		
	    	}
    	}
    	return null;
    }

	public static void computePl(Iclc clc) {
		// Each call passes a new AtomicBoolean, so separate computations share no flag.
		clc.computePl_DONTCALLME(new AtomicBoolean());
	}
}
