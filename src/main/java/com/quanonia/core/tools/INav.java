package com.quanonia.core.tools;

import com.quanonia.core.model.Nob;

/**
 * The steps of a tree walk; each returns null where there is no such node.
 */
public interface INav {
	Nob nobChildFirst(Nob nob);

	Nob nobParent(Nob nob);

	Nob nobSiblingNext(Nob nob);
}
