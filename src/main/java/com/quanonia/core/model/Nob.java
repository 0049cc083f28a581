package com.quanonia.core.model;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.tools.Dfnav;
import com.quanonia.core.tools.INav;
import com.quanonia.core.tools.U;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Abstract tree node whose children are kept in child groups, one group per
 * child-group kind (kchgr).
 */
public abstract class Nob
{
	protected static final Logger logger = MobileDeviceAPI.getInstance().getLogger(Nob.class);
	protected static class Kplace
	{
		static final int Before = 0;
		static final int After = 1;
		static final int FirstChild = 2;
		static final int LastChild = 3;
	}
	protected Chgr chgrParent;
	protected Nob nobSiblingAfter;
	protected Nob nobSiblingBefore;
	protected Chgr[] mpchgrBykchgr;
	
	/**
	 * Note! It does not mean "is this a root node?", only that this node has no parent.
	 * @return true if this node has no parent child group
	 */
	public boolean fRoot()
	{
		return chgrParent == null;
	}

	/**
	 * Answers whether child group kchgr has children, computing pending
	 *  children first.
	 */
	public boolean fHasChgr(int kchgr)
	{
		computeChgr(kchgr);
		return fHasChgrClc(kchgr);
	}

	/**
	 * Answers whether child group kchgr has already materialized children,
	 *  without computing pending children.
	 * @param kchgr
	 * @return
	 */
	public boolean fHasChgrClc(int kchgr)
	{
		return (mpchgrBykchgr != null
				&& mpchgrBykchgr[kchgr] != null 
				&& mpchgrBykchgr[kchgr].nobFirst != null);
	}

	/**
	 * Answers whether any child group has a positive number of children,
	 *  computing pending children first.
	 * @return
	 */
	public boolean fHasChildren()
	{
		computeChgr(-1);
		if (mpchgrBykchgr != null) {
			for (int i = 0; i < mpchgrBykchgr.length; i++) {
				if (mpchgrBykchgr[i] != null && mpchgrBykchgr[i].cnob > 0) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The default yields no nodes. Subclasses that report a dirty group supply the nodes here.
	 */
	protected Iterator<? extends Nob> ennobCompute(int kchgr)
	{
		return U.enNil();
	}

	/**
	 * Part of the materialized nodes pattern. Appends the nodes returned by
	 *  {@link #ennobCompute(int)} for the dirty child group (see {@link #kchgrDirty()})
	 *  to that group, if kchgr is -1 or the dirty group.
	 *  
	 * @param kchgr
	 */
	protected final void computeChgr(int kchgr)
	{
		int kchgrDirty = kchgrDirty();

		// -2 is the sentinel for "nothing to compute".
		if (kchgrDirty != -2)
		{
			// -1 means all groups. The dirty group is computed only when it or all groups are
			// asked for.
			if (kchgr == -1 || kchgr == kchgrDirty) {
				Iterator<? extends Nob> ennodClc = ennobCompute(kchgrDirty);
				// Passes fCompute false because chgrEnsure with compute would call computeChgr
				// again for the same dirty group and recurse without end. For the same reason
				// nodes are linked with insertI rather than addChildUnder.
				Chgr chgr = chgrEnsure(kchgrDirty, false);

				while (ennodClc.hasNext()) {
					insertI(chgr, this, Kplace.LastChild, ennodClc.next());
				}
			}
		}
	}

	protected int kchgrDirty()
	{
		return -2;
	}

	protected Chgr chgrGetOrNull(int kchgr, boolean fCompute)
	{
		if (fCompute) {
			computeChgr(kchgr);
		}
		
		// Null when the group was never created or was dropped after its last child was removed.
		return mpchgrBykchgr == null ? null : mpchgrBykchgr[kchgr];
	}

	protected Chgr chgrEnsure(int kchgr)
	{
		return chgrEnsure(kchgr, true);
	}

	protected Chgr chgrEnsure(int kchgr, boolean fCompute)
	{
		if (fCompute) {
			computeChgr(kchgr);
		}

		if (mpchgrBykchgr == null) {
			// Room for child group kinds 0 to 2.
			mpchgrBykchgr = new Chgr[3];
		}

		// A kchgr outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		Chgr chgr = mpchgrBykchgr[kchgr];
		if (chgr == null) {
			mpchgrBykchgr[kchgr] = chgr = new Chgr(kchgr);
		}

		return chgr;
	}

	/**
	 * Returns an iterator of child groups by calling {@link #enchgrGet(boolean)} with
	 * its <code>fClc</code> argument being <code>false</code>.
	 */
	public Iterator<Chgr> enchgrGet()
	{
		return enchgrGet(false);
	}

	/**
	 * Returns an iterator of the non-empty child groups.
	 * @param fClc whether to get already materialized (calc) child groups or calc
	 * and get child groups.
	 * @return enumerator of child groups.
	 */
	public Iterator<Chgr> enchgrGet(boolean fClc)
	{
		if (!fClc) {
			computeChgr(-1);
		}
		
		if (mpchgrBykchgr == null) {
			return U.enNil();
		}
		
		List<Chgr> lichgr;
		lichgr = new Vector<Chgr>();
		
		for (Chgr chgr : mpchgrBykchgr) {
			if (chgr != null && chgr.cnob > 0) {
				lichgr.add(chgr);
			}
		}
		
		return lichgr.iterator();
	}
	
	/**
	 * Child-group kind of this node under its parent.
	 * @return child-group kind (kchgr)
	 */
	public int kchgrParentGet()
	{
		// Throws NullPointerException on a node without a parent.
		return chgrParent.kchgr;
	}

	public Nob nobParentGet()
	{
		return chgrParent == null ? null : chgrParent.nobParent();
	}
	
	public RootNodeData nobRootGet() {
		Nob nobRoot = this;
		Nob dn = nobParentGet();
		
		while (dn != null) {
			nobRoot = dn;
			dn = dn.nobParentGet();
		}

		// Throws ClassCastException when the topmost ancestor is not a RootNodeData.
		return (RootNodeData)nobRoot;
	}
	
	public Nob nobSiblingAfter()
	{
		return nobSiblingAfter;
	}
	
	public Nob nobSiblingBefore()
	{
		return nobSiblingBefore;
	}

	public boolean fHasAncestor(Nob nob)
	{
		// The loop starts at the parent, so the result is false when nob is this.
		for (Nob nobAnc = nobParentGet(); nobAnc != null; nobAnc = nobAnc.nobParentGet()) {
			if (nobAnc == nob) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean fHasAncestorOrSelf(Nob nob)
	{
		return nob == this || fHasAncestor(nob);
	}
	
	protected static void checkFreeness(Nob nob)
	{
	}
	
	public boolean fFree()
	{
		return fRoot();
	}
	
	public Nob nobFirstUnder(int kchgr)
	{
		Chgr chgr = chgrGetOrNull(kchgr, true);
		return chgr == null ? null : chgr.nobFirst;
	}

	public Nob nobLastUnder(int kchgr)
	{
		Chgr chgr = chgrGetOrNull(kchgr, true);
		return chgr == null ? null : chgr.nobLast;
	}

	public Iterator<Nob> getChildrenUnder(int kchgr)
	{
		return getChildrenUnder(kchgr, false);
	}
	
	public Iterator<Nob> getChildrenUnderClc(int kchgr)
	{
		return getChildrenUnder(kchgr, true);
	}

	private Iterator<Nob> getChildrenUnder(int kchgr, boolean fClc)
	{
		Chgr chgr = chgrGetOrNull(kchgr, !fClc);
		return chgr == null ? U.<Nob>enNil() : chgr.iterator();
	}
	
	/**
	 * Get all nodes in subtree in depth-first order, computing pending children as needed.
	 * @return enumerable of all nobs in subtree
	 */
	public Iterator<Nob> getAllNobsInSubtree() {
		return new Dfnav(this, new Navall(false));
	}
	
	public Iterator<Nob> getAllNobsInSubtreeClc() {
		return new Dfnav(this, new Navall(true));
	}
	
	public Iterator<Nob> getAllNobsInSubtreeUnderChgr(int kchgr) {
		return new Dfnav(this, Nob.Navchgr.chgrnavGet(kchgr, false));
	}
	
	public Iterator<Nob> getAllNobsInSubtreeUnderChgrClc(int kchgr) {
		return new Dfnav(this, Nob.Navchgr.chgrnavGet(kchgr, true));
	}
	
	public void addChildUnder(int kchgr, Nob nob)
	{
		insertI(chgrEnsure(kchgr), this, Kplace.LastChild, nob);
	}

	public Nob insertChildUnder(int kchgr, int iref, Nob nob)
	{
		// iref 0 inserts as first child. Otherwise the node goes after the child at iref - 1,
		// ending up at index iref. Example: iref 2 places it after child 1, at index 2. nobAt
		// throws IndexOutOfBoundsException when iref is negative or exceeds the child count.
		return iref == 0
				? insertI(chgrEnsure(kchgr), this, Kplace.FirstChild, nob)
				: insertI(chgrEnsure(kchgr), chgrEnsure(kchgr).nobAt(iref - 1), Kplace.After, nob);
	}
	
	public Nob removeSelf()
	{
		// The node must be attached. On a free node chgrParent is null, and removeI throws
		// NullPointerException after detachingTree has run.
		return removeI(chgrParent, this);
	}
	
	protected void removeChild(Nob nob)
	{
		// Removes nob from the child group it is in.
		removeI(nob.chgrParent, nob);
	}
	
	public void removeAllUnder(int kchgr)
	{
		removeAllUnderI(kchgr, true);
	}
	
	protected void removeAllUnderClc(int kchgr)
	{
		removeAllUnderI(kchgr, false);
	}

	protected void removeAllUnderI(int kchgr, boolean fCompute)
	{
		Chgr chgr = chgrGetOrNull(kchgr, fCompute);
		if (chgr == null) {
			return;
		}

		Nob nobNext = null;
		
		for (Nob nob = chgr.nobFirst; nob != null; nob = nobNext) {
			nob.detachingTree();
			
			// Read the successor before the links are nulled below. detachingTree has already run
			// while the node was still linked.
			nobNext = nob.nobSiblingAfter;
			nob.nobSiblingBefore = null;
			nob.nobSiblingAfter = null;
			nob.chgrParent = null;
			nob.detachedTree();
		}
		
		// The whole group is discarded, so cnob is not counted down per node.
		mpchgrBykchgr[kchgr] = null;		
	}

	private static void checkChgrOwner(Chgr chgr, Nob nobSiblingAfter)
	{
	}
	
	protected Nob removeI(Chgr chgr, Nob nob)
	{
		checkChgrOwner(chgr, nob);
		// detachingTree sees the node still linked. detachedTree runs only after the links and the
		// count are updated.
		nob.detachingTree();

		Nob nobSiblingBefore = nob.nobSiblingBefore;
		Nob nobSiblingAfter = nob.nobSiblingAfter;
		
		nob.chgrParent = null;
		nob.nobSiblingAfter = null;
		nob.nobSiblingBefore = null;
		
		if (nobSiblingBefore != null) {
			nobSiblingBefore.nobSiblingAfter = nobSiblingAfter;	
		}
		
		if (nobSiblingAfter != null) {
			nobSiblingAfter.nobSiblingBefore = nobSiblingBefore;
		}
		
		if (chgr.nobFirst == nob) {
			chgr.nobFirst = nobSiblingAfter;
		}
		
		if (chgr.nobLast == nob) {
			chgr.nobLast = nobSiblingBefore;
		}

		chgr.cnob--;
		
		if (chgr.cnob == 0) {
			// Clears the slot through the group's owner, not this, because removeSelf runs removeI
			// on the child with the parent's group. An emptied group is dropped, so fHasChgrClc
			// and enchgrGet treat it as absent, and the next chgrEnsure makes a new Chgr.
			chgr.nobParent().mpchgrBykchgr[chgr.kchgr] = null;
		}

		nob.detachedTree();
		return nob;
	}
	
	/**
	 * Links nob into chgrParent at the place given by kplace. The four locals
	 *  nobSiblingBefore, nobSiblingAfter, nobNext and nobPrev hold, in this
	 *  order, the consecutive nodes around the insertion point.
	 */
	protected Nob insertI(Chgr chgrParent, Nob nobSiblingAfter, int kplace, Nob nob)
	{
		Nob nobSiblingBefore = null;
		Nob nobNext = null;
		Nob nobPrev = null;
		
		checkFreeness(nob);
		
		switch (kplace) {
		case Kplace.Before:
			checkChgrOwner(chgrParent, nobSiblingAfter);
			nobSiblingBefore = nobSiblingAfter.nobSiblingBefore;
			nobPrev = nobSiblingAfter.nobSiblingAfter;
			nobNext = nobSiblingAfter;
			nobSiblingAfter = nob;
			break;
		case Kplace.After:
			checkChgrOwner(chgrParent, nobSiblingAfter);
			nobSiblingBefore = nobSiblingAfter.nobSiblingBefore;
			nobPrev = nobSiblingAfter.nobSiblingAfter;
			nobNext = nob;
			break;
		case Kplace.FirstChild:
			nobSiblingAfter = chgrParent.nobFirst;
			nobPrev = chgrParent.nobFirst == null ? null : chgrParent.nobFirst.nobSiblingAfter;
			nobNext = nobSiblingAfter;
			nobSiblingAfter = nob;
			break;
		case Kplace.LastChild:
			nobSiblingBefore = chgrParent.nobLast == null ? null : chgrParent.nobLast.nobSiblingBefore;
			nobPrev = null;
			nobNext = nob;
			nobSiblingAfter = chgrParent.nobLast;
			break;
		default:
			nobSiblingAfter = null;
			break;
		}
		
		if (nobSiblingBefore != null) {
			nobSiblingBefore.nobSiblingAfter = nobSiblingAfter;
		}

		if (nobSiblingAfter != null) {
			nobSiblingAfter.nobSiblingBefore = nobSiblingBefore;
			nobSiblingAfter.nobSiblingAfter = nobNext;
		}

		if (nobNext != null) {
			nobNext.nobSiblingBefore = nobSiblingAfter;
			nobNext.nobSiblingAfter = nobPrev;
		}

		if (nobPrev != null) {
			nobPrev.nobSiblingBefore = nobNext;
		}
		
		nob.chgrParent = chgrParent;
		chgrParent.cnob++; 
		
		if (chgrParent.nobFirst == null) {
			chgrParent.nobFirst = nob;
		}
		
		if (chgrParent.nobLast == null) {
			chgrParent.nobLast = nob;
		}
		
		// The group ends are set to nob only when the group was empty. Otherwise nob may now sit
		// just before nobFirst or just after nobLast, so each end moves at most one step outward.
		if (chgrParent.nobFirst.nobSiblingBefore != null) {
			chgrParent.nobFirst = chgrParent.nobFirst.nobSiblingBefore;
		}
		
		if (chgrParent.nobLast.nobSiblingAfter != null) {
			chgrParent.nobLast = chgrParent.nobLast.nobSiblingAfter;
		}
		
		nob.attachedTree();
		return nob;
	}
	
	/**
	 * Override to get notified after this node has been attached to a parent.
	 */
	protected void attachedTree() {
	}

	/**
	 * Override to get notified before this node is detached from its parent.
	 */
	protected void detachingTree() {
	}
	
	/**
	 * Override to get notified after this node has been detached from its parent.
	 */
	protected void detachedTree() {
	}

	/**
	 * Convenience form of {@link #t(String, int)} with 
	 * <code>cmaxDepth</code> = <code>Integer.MAX_VALUE</code>
	 * and <code>prefix</code> = <code>""</code>.
	 */
	public void t()
	{
		t("", Integer.MAX_VALUE);
	}

	/**
	 * Prints the hierarchy of current node, a specified number of levels deep.
	 * @param cmaxHierarchyLevels number of levels of hierarchy
	 */
	public void t(int cmaxHierarchyLevels)
	{
		t("", cmaxHierarchyLevels);
	}

	/**
	 * Answer the name of this node used in hierarchy dumps. Override to customize.
	 * @return diagnostic name
	 */
	public String TSTO_NameGet()
	{
		return toString();
	}
	
	/**
	 * Dumps this node and its materialized children.
	 */
	public void t(String prefix, int cmaxDepth)
	{
		Iterator<Chgr> enchgr;
		
		if (cmaxDepth > 0)
		{
			System.out.println(prefix + TSTO_NameGet());
			enchgr = this.enchgrGet(true); //Show only materialized/clc children.
			
			while (enchgr.hasNext())
			{
				Chgr chgr = enchgr.next();
				
				if (cmaxDepth > 1)
				{
					logger.debug(prefix + "  " + Kchgr.toString(chgr.kchgr) + ":");
					
					if (cmaxDepth > 1)
					{
						Iterator<Nob> enCld = chgr.iterator();
						
						while (enCld.hasNext())
						{
							Nob cld = enCld.next();
							// Depth drops by 2: one level for the group header and one for the
							// child. Example: cmaxDepth 3 prints this node, its group headers, and
							// each child with depth 1. Each child then prints its name and its
							// groups as "...".
							cld.t(prefix + "    ", cmaxDepth - 2);
						}
					}
				}
				else {
					logger.debug(prefix + "  " + Kchgr.toString(chgr.kchgr) + ": ...");
				}
			}
		}
		else {
			// Unlike the materialized-only listing above, fHasChildren computes pending children.
			logger.debug(prefix + TSTO_NameGet()+(fHasChildren() ? " ..." : ""));
		}
	}
	
	public class Chgr
	{	
		public int kchgr;
		int cnob = 0;
		public Nob nobFirst;
		public Nob nobLast;

		public Chgr(int kchgr)
		{
			this.kchgr = kchgr;
		}
		
		/**
		 * Get immediate child at index by walking the sibling list.
		 * @throws IndexOutOfBoundsException
		 */
		public Nob nobAt(int ichd) throws IndexOutOfBoundsException
		{
			Nob nob;

			// Walks ichd links from nobFirst, so the cost grows with the index.
			if (ichd < 0 || ichd >= cnob) {
				throw new IndexOutOfBoundsException();
			}

			nob = nobFirst;

			for (int i = 0; i < ichd; i++) {
				nob = nob.nobSiblingAfter;
			}

			return nob;
		}
		
		public int cnobGet()
		{
			return cnob;
		}
		
		public Nob nobParent()
		{
			return Nob.this;
		}
		
		public Iterator<Nob> iterator()
		{
			return new Enchgr();
		}
		
		private class Enchgr implements Iterator<Nob>
		{
			Nob nobCurrent;
			Nob nobNext;
			boolean fStarted;

			public Enchgr()
			{
				nobCurrent = null;
				nobNext = nobFirst;
				fStarted = false;
			}

			public boolean hasNext()
			{
				return nobNext != null;
			}

			public Nob next()
			{
				if (!fStarted) {
					fStarted = true;
				}
				
				nobCurrent = nobNext;
				// The successor is read before the current node is returned. The caller may then
				// remove the returned node, which nulls its sibling links, and iteration still
				// goes on.
				nobNext = nobCurrent == null ? null : nobCurrent.nobSiblingAfter;
				return nobCurrent;
			}
		}
	}
	
	public static class Navall implements INav
	{
		boolean fClc;
		
		public Navall(boolean fClc)
		{
			this.fClc = fClc;
		}
		
		public Nob nobChildFirst(Nob nob)
		{
			Iterator<Chgr> ichgr = nob.enchgrGet(fClc);
			
			if (ichgr.hasNext()) {
				// enchgrGet yields only groups with cnob > 0, so nobFirst here is not null.
				return ichgr.next().nobFirst;
			}

			return null;
		}

		public Nob nobParent(Nob nob)
		{
			return nob.nobParentGet();
		}
		
		/**
		 * Next sibling, or else the first node of the parent's next child group.
		 */
		public Nob nobSiblingNext(Nob nob)
		{
			Nob nobNext, nobParent;
			Iterator<Chgr> ichgr;
			boolean fFound;
			Chgr chgrNext;
			
			if (nob.nobSiblingAfter != null) {
				return nob.nobSiblingAfter;
			}

			nobParent = nob.nobParentGet();
			
			if (nobParent != null) {
				ichgr = nobParent.enchgrGet(fClc);
				fFound = false;
				
				while (ichgr.hasNext()) {
					chgrNext = ichgr.next();

					if (fFound) {
						nobNext = chgrNext.nobFirst;
						return nobNext;
					}

					// enchgrGet yields groups in array order and skips empty ones. The walk
					// therefore continues with the first node of the parent's next non-empty group
					// in kchgr order, and returns null after the last group.
					if (nob.chgrParent == chgrNext) {
						fFound = true;
					}
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Navigates only the children of a single child-group kind.
	 */
	public static class Navchgr implements INav
	{
		/**
		 * One shared instance per kind and mode. The fields are final, so any traversal can reuse
		 * an instance.
		 */
		static Hashtable<Integer, Navchgr> mpchgrnavBykchgr = new Hashtable<Integer, Navchgr>();
		static Hashtable<Integer, Navchgr> mpchgrnavClcBykchgr = new Hashtable<Integer, Navchgr>();

		final int kchgr;
		final boolean fClc;

		public static Navchgr chgrnavGet(int kchgr, boolean fClc)
		{
			Hashtable<Integer, Navchgr> ht;
			Navchgr chgrnav;

			ht = fClc ? mpchgrnavClcBykchgr : mpchgrnavBykchgr;
			chgrnav = ht.get(kchgr);

			if (chgrnav == null) {
				Integer kchgrKey = kchgr;
				ht.put(kchgrKey, chgrnav = new Navchgr(kchgr, fClc));
			}

			return chgrnav;
		}
		
		private Navchgr(int kchgr, boolean fClc)
		{
			this.kchgr =kchgr;
			this.fClc = fClc;
		}
		
		public Nob nobChildFirst(Nob nob)
		{
			// In calc mode an unmaterialized group yields no child. Without this check,
			// nobFirstUnder would compute it.
			return (fClc && !nob.fHasChgrClc(kchgr)) ? null : nob.nobFirstUnder(kchgr);
		}

		public Nob nobParent(Nob nob)
		{
			return nob.nobParentGet();
		}
		
		public Nob nobSiblingNext(Nob nob)
		{
			// Never leaves the group. Together with nobChildFirst, this follows kind kchgr at
			// every level.
			if (nob.nobSiblingAfter != null) {
				return nob.nobSiblingAfter;
			}

			return null;
		}
	}
}
