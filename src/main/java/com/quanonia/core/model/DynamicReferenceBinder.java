/*
 * Tracks references from each provider's node to the target nodes that path expressions resolve
 * to, and keeps them bound as the model tree changes. New refdscs are registered as pending and
 * resolved at once from the root. Model events then bind pending ones under an added subtree or
 * unbind everything inside a subtree being removed. Four structures hold the state: the pending
 * set, pending by out-node, bound in-nodes by out-node and bound refdscs by in-node, and each bind
 * or unbind updates them together. Providers are notified while event handling is switched off, so
 * model changes they cause do not re-enter the binder.
 */
package com.quanonia.core.model;

import com.annimon.stream.Stream;
import com.quanonia.core.dataproviders.DclcAddButton;
import com.quanonia.core.dataproviders.Dprov;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.serv.tql.Refarg;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.tools.ListHashtable;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is responsible for maintaining relationship between {@link Dprov} and {@link Refdsc}.
 * Dynamically resolves all changes in model (node added/destroyed)
 */
public class DynamicReferenceBinder implements IEventListener {
	/**
	 * One Refarg paired with the provider that owns it; the out-node is always the provider's
	 * nodeo.
	 */
	public static class Refdsc {
		public boolean fButtonTarget_Chewbacca;
		public final Refarg refargIn;
		public final Dprov dprovOut;
		private boolean fNpthInSet = false;
		private Nptx npthIn;

		public Refdsc(Dprov dprovOut, Refarg refargIn) {
			this.dprovOut = dprovOut;
			this.refargIn = refargIn;
		}

		/**
		 * Resolved on first call relative to the out-node and its model, then cached even when
		 * null, which is why a flag rather than a null check marks it as computed.
		 */
		public Nptx npthInGet() {
			if (!fNpthInSet) {
				// Lazy initialization
				npthIn = refargIn.nptxGet().npthOrNullFromNptx(this.nodeOutGet().model(), this.nodeOutGet());
				fNpthInSet = true;
			}

			return npthIn;
		}

		public DataNode nodeOutGet() {
            return dprovOut.nodeo;
        }

		@Override public String toString() {
			return npthInGet() + " | " + refargIn + " -> " + dprovOut.nodeo;
		}

	}

	/** Set of refdscs whose dprovOut is not yet connected to nodeIn */
	private HashSet<Refdsc> hlmrefdscPending_Chewbacca = new HashSet<>();
	/** refdscs whose dprovOut is not yet connected to nodeIn, accessible by nodeOut */
	private ListHashtable<DataNode, Refdsc> mprgrefdscPendingByNodeOut = new ListHashtable<>();
	/** nodeIns already bound, accessible by nodeOut */
	private ListHashtable<DataNode, DataNode> mprgnodeInBoundByNodeOut = new ListHashtable<>();
	/** refdscs whose dprovOut is already connected to nodeIn, accessible by nodeIn */
	private ListHashtable<DataNode, Refdsc> mprgrefdscBoundByNodeIn = new ListHashtable<>();
	/**
	 * Cleared while a provider is being notified so that model events it triggers are ignored.
	 */
	private boolean fHandleModelChangedEvent = true;

	/**
	 * Subscribes at construction, so the binder reacts to tree changes as soon as it exists.
	 */
	public DynamicReferenceBinder(ModelTree model) {
		model.getModelChangedEvent().subscribe(this);
	}
	
	public List<Refdsc> rgrefdscCreateAdd(Dprov dprovOut, Refargs dclspc) {
		return rgrefdscCreateAdd(dprovOut, dclspc, false);
	}

	/** add target of a button to dynamic refdscs */
	public void addButtonTarget_Chewbacca(Dprov dprovButton, Refargs dclspc) {
		rgrefdscCreateAdd(dprovButton, dclspc, true);
	}
	
	/**
	 * Creates one refdsc per Refarg, records it as pending in both pending structures, then tries
	 * to bind it with a null start so the whole tree is searched; three args yield three refdscs,
	 * some of which may already be bound on return.
	 */
	private List<Refdsc> rgrefdscCreateAdd(Dprov dprovOut, Refargs dclspc, boolean fButtonTarget_Chewbacca) {
		List<Refdsc> rgrefdscResult = new Vector<>();

		for (int iarg = 0; iarg < dclspc.rgrefargGet().size(); iarg++) {
			Refarg refarg = dclspc.rgrefargGet().get(iarg);
			Refdsc refdsc = new Refdsc(dprovOut, refarg);
			refdsc.fButtonTarget_Chewbacca = fButtonTarget_Chewbacca;
			hlmrefdscPending_Chewbacca.add(refdsc); // add all refargs to pending

			mprgrefdscPendingByNodeOut.put(dprovOut.nodeo, refdsc);
			rgrefdscResult.add(refdsc);

			bindRefdscUnder(null, refdsc);
		}

		return rgrefdscResult;
	}

	/**
	 * Drops the refdscs from both pending structures so later ADDED events no longer try to bind
	 * them.
	 */
	public void removeRgrefdsc(List<Refdsc> rgrefdsc) {
		for (int index = 0; index < rgrefdsc.size(); index++) {
			Refdsc refdsc = rgrefdsc.get(index);
			hlmrefdscPending_Chewbacca.remove(refdsc);
			mprgrefdscPendingByNodeOut.removeValue(refdsc.nodeOutGet(), refdsc);
		}
	}

	@Override
	public void eventHandler(Object sender, EventArgs event) {
		if (!this.fHandleModelChangedEvent) return;
		// Any other EventArgs type throws ClassCastException here; actions other than the two
		// cases fall through untouched.
		ModelChangedEventArgs evArgs = (ModelChangedEventArgs) event; 
			
		switch ((evArgs).action) {
			case REMOVING:
				unbindRefdscUnder(evArgs.node);
				break;
			case ADDED:
				bindAllRefdscUnder(evArgs.node);
				break;
		}
	}

	private void bindAllRefdscUnder(DataNode nodeTStartSubtree) {
		// Loops over a copy because binding removes refdscs from the pending set while the loop
		// runs.
		for (Iterator<Refdsc> iterator = new HashSet<>(this.hlmrefdscPending_Chewbacca).iterator(); iterator.hasNext();) {
			Refdsc refdsc = iterator.next();			
			bindRefdscUnder(nodeTStartSubtree, refdsc);
		}
	}

	// nodeTStartSubtree may be null if you want to resolve from root
	private void bindRefdscUnder(DataNode nodeTStartSubtree, Refdsc refdsc) {
		// Navigation starts at the out-node so the path expression is resolved relative to it.
		final TreeNavigator_Chewbacca navigator = refdsc.nodeOutGet().model().createNavigator();
		navigator.navigateTo(refdsc.nodeOutGet());

		Refarg refargIn = refdsc.refargIn;
		List<DataNode> rgnodeResolved = navigator.rgnodeFromNptxUnder(refargIn.nptxGet(), refdsc.npthInGet(), nodeTStartSubtree, false);
		if (rgnodeResolved != null) {
			boolean fFirst = true;
			for (int i = 0; i < rgnodeResolved.size(); i++) {
				DataNode target = rgnodeResolved.get(i);
				// template nodes are not bound
				if (!target.fRoot() && target.kchgrParentGet() == Kchgr.tmpl) continue;
				{
					// this is the first time this dclref has been bound, therefore no dclrefs pending anymore
					if (fFirst) {
                        // A non-regex path stops being pending after its first bound target; a
                        // regex path stays pending so that matching nodes added later are bound
                        // too.
                        if (!refargIn.nptx.fRegex()) {
							hlmrefdscPending_Chewbacca.remove(refdsc);
							mprgrefdscPendingByNodeOut.removeValue(refdsc.nodeOutGet(), refdsc);
						}
						fFirst = false;
					}

					   notifyNodeInCreated(refdsc, target);
					
					// keep record about what is bound to refdscIn
					this.mprgrefdscBoundByNodeIn.put(target, refdsc);
					this.mprgnodeInBoundByNodeOut.put(refdsc.nodeOutGet(), target);
				}
			}
		}

		// Button targets receive every resolved node, including template nodes skipped above;
		// dprovOut must be a DclcAddButton or the cast throws.
		if (refdsc.fButtonTarget_Chewbacca && rgnodeResolved != null) {
			for (int i = 0; i < rgnodeResolved.size(); i++) {
				DataNode nodeT = rgnodeResolved.get(i);
				((DclcAddButton)refdsc.dprovOut).buttonTargetCreated(nodeT);
			}
		}
	}

	/**
	 * Clears each node of the removed subtree in three roles: as an out-node with pending refdscs,
	 * as an in-node bound to refdscs, and as an out-node with bound in-nodes.
	 */
	private void unbindRefdscUnder(DataNode nodeTSubtree) {
		for (Iterator<Nob> iterator = nodeTSubtree.getAllNobsInSubtreeClc(); iterator.hasNext();) {
			DataNode nodeT = (DataNode) iterator.next();

			// REFARGIN/DPROVOUT:
			// refdscs pending on this nodeOut
			for (Iterator<Refdsc> iterator2 = mprgrefdscPendingByNodeOut.envalueFromKey(nodeT); iterator2.hasNext();) {
				Refdsc refdsc = iterator2.next();
				this.hlmrefdscPending_Chewbacca.remove(refdsc);
			}
			this.mprgrefdscPendingByNodeOut.remove(nodeT);

			// NODEIN/DPROVIN:
			// note: destroyed nodeIn may be bound more than once
			for (Iterator<Refdsc> iterator3 = this.mprgrefdscBoundByNodeIn.envalueFromKey(nodeT); iterator3.hasNext();) {
				Refdsc refdsc = iterator3.next();
				this.mprgnodeInBoundByNodeOut.removeValue(refdsc.nodeOutGet(), nodeT);
				notifyNodeInDestroyed(refdsc, nodeT);
				// A refdsc that lost a target becomes pending again so a later ADDED event can
				// rebind it; the contains check keeps it from being listed twice.
				if (!this.hlmrefdscPending_Chewbacca.contains(refdsc)) {
                    this.hlmrefdscPending_Chewbacca.add(refdsc);
					this.mprgrefdscPendingByNodeOut.put(refdsc.nodeOutGet(), refdsc);
				}
			}
			this.mprgrefdscBoundByNodeIn.remove(nodeT);

			// OTHER COMBINATION:
			for (Iterator<DataNode> iterator4 = this.mprgnodeInBoundByNodeOut.envalueFromKey(nodeT); iterator4.hasNext();) {
				DataNode nodeOut = iterator4.next();
				// Copied into a list first because removeValue changes the values being iterated.
				for (Refdsc refdsc : Stream.of(this.mprgrefdscBoundByNodeIn.envalueFromKey(nodeOut)).toList()) {
					if (refdsc.nodeOutGet() == nodeT) {
						this.mprgrefdscBoundByNodeIn.removeValue(nodeOut, refdsc);
					}
				}
			} // end for nodeIn bound to this nodeOut
			this.mprgnodeInBoundByNodeOut.remove(nodeT);
		}
	}

	/**
	 * The flag is restored only after a normal return; if processNodeiCreated throws, model events
	 * stay ignored from then on.
	 */
	private void notifyNodeInCreated(Refdsc refdsc, DataNode nodeI) {
		this.fHandleModelChangedEvent = false;
		refdsc.dprovOut.processNodeiCreated(nodeI);
		this.fHandleModelChangedEvent = true;
	}

	private void notifyNodeInDestroyed(Refdsc refdsc, DataNode target) {
		this.fHandleModelChangedEvent = false;
		refdsc.dprovOut.processNodeiDestroyed(target);
		this.fHandleModelChangedEvent = true;
	}

	/** for statistics */
	public int cRefdscPendingGet() {
		return this.hlmrefdscPending_Chewbacca.size();
	}

	/** for statistics */
	public int cRefdscResolvedGet() {
		return this.mprgrefdscBoundByNodeIn.size();
	}

	/**
	 * Returns providers bound to the Pl's node whose refarg maps that node back to this same Pl
	 * instance, compared by identity.
	 */
	public Iterator<Dprov> rgdclcoFromPli(Pl pl) {
		List<Dprov> rgdclco = new Vector<>();
		final DataNode nodeTBindined = pl.nodeGet();

		for (Iterator<Refdsc> iterator3 = this.mprgrefdscBoundByNodeIn.envalueFromKey(nodeTBindined); iterator3.hasNext();) {
			Refdsc dclref = iterator3.next();
			if (pl == Refargs.plsfoFromNodeAndRefargI(nodeTBindined, dclref.refargIn)) {
				rgdclco.add(dclref.dprovOut);
			}
		}

		return rgdclco.iterator();
	}

	/** gets all dclcoIn which are connected to node subtree */
	public Iterator<Dprov> endclcoUnderNode(DataNode nodeTStartSubtree) {
		HashSet<Dprov> rgdclcoResult = new HashSet<>();

		for (Iterator<Refdsc> iterator2 = this.mprgrefdscPendingByNodeOut.envalueGet(); iterator2.hasNext();) {
			Refdsc dclref = iterator2.next();
			if (TreeNavigator_Chewbacca.fMatchingUnderClc(nodeTStartSubtree, dclref.refargIn.nptx, dclref.nodeOutGet(), false)) {
				rgdclcoResult.add(dclref.dprovOut);
			}
		}

		return rgdclcoResult.iterator();
	}

    /** gets all dclcoIn which are connected to nodeI-s in subtree */
	public Iterator<Dprov> endclcoInSubtree(DataNode nodeTStartSubtree) {
		HashSet<Dprov> rgdclcoResult = new HashSet<>();

		for (final Iterator<Nob> iterator = nodeTStartSubtree.getAllNobsInSubtreeUnderChgrClc(Kchgr.vsbl); iterator.hasNext();) {
			DataNode nodeT = (DataNode) iterator.next();
			for (final Iterator<Refdsc> iterator3 = this.mprgrefdscBoundByNodeIn.envalueFromKey(nodeT); iterator3.hasNext();) {
				Refdsc dclref = iterator3.next();
				rgdclcoResult.add(dclref.dprovOut);
			}
		}

		// OTHER COMBINATION:
		for (final Iterator<Refdsc> iterator2 = this.mprgrefdscPendingByNodeOut.envalueGet(); iterator2.hasNext();) {
			Refdsc dclref = iterator2.next();
			if (TreeNavigator_Chewbacca.fMatchingUnderClc(nodeTStartSubtree, dclref.refargIn.nptx, dclref.nodeOutGet(), true)) {
				rgdclcoResult.add(dclref.dprovOut);
			}
		}

		return rgdclcoResult.iterator();
	}
}
