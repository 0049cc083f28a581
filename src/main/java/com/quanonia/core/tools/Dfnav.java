package com.quanonia.core.tools;

import com.quanonia.core.model.Nob;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Depth-first pre-order walk of the subtree under nobRoot, nobRoot first. The walk never leaves
 * the subtree. The next node is found only when asked for, from the one returned last, since a
 * step of nav may compute children.
 */
public class Dfnav implements Iterator<Nob> {
	private final Nob nobRoot;
	private final INav nav;
	private Nob nobCur;
	private Nob nobNext;
	private boolean fNextKnown;

	public Dfnav(Nob nobRoot, INav nav) {
		this.nobRoot = nobRoot;
		this.nav = nav;
		this.nobNext = nobRoot;
		this.fNextKnown = true;
	}

	@Override
	public boolean hasNext() {
		if (!fNextKnown) {
			nobNext = nobAfter(nobCur);
			fNextKnown = true;
		}
		return nobNext != null;
	}

	@Override
	public Nob next() {
		if (!hasNext())
			throw new NoSuchElementException();
		nobCur = nobNext;
		fNextKnown = false;
		return nobCur;
	}

	private Nob nobAfter(Nob nob) {
		Nob nobChild = nav.nobChildFirst(nob);
		if (nobChild != null)
			return nobChild;
		while (nob != nobRoot) {
			Nob nobSibling = nav.nobSiblingNext(nob);
			if (nobSibling != null)
				return nobSibling;
			nob = nav.nobParent(nob);
		}
		return null;
	}
}
