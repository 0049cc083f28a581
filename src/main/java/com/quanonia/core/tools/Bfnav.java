package com.quanonia.core.tools;

import com.quanonia.core.model.Nob;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Breadth-first (level-order) walk of the subtree under nobRoot, nobRoot first. A node's children
 * are queued, in sibling order, when the node is returned.
 */
public class Bfnav implements Iterator<Nob> {
	private final INav nav;
	private final ArrayDeque<Nob> qnob = new ArrayDeque<>();

	public Bfnav(Nob nobRoot, INav nav) {
		this.nav = nav;
		qnob.add(nobRoot);
	}

	@Override
	public boolean hasNext() {
		return !qnob.isEmpty();
	}

	@Override
	public Nob next() {
		if (qnob.isEmpty())
			throw new NoSuchElementException();
		Nob nob = qnob.poll();
		for (Nob nobChild = nav.nobChildFirst(nob); nobChild != null; nobChild = nav.nobSiblingNext(nobChild))
			qnob.add(nobChild);
		return nob;
	}
}
