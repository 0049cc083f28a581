package com.quanonia.core.model;

import com.quanonia.core.model.values.Pldscman;

import java.util.HashMap;
import java.util.Map;

/** holds {@link Pldscman} instances by key */
public class Metr {
	/**
	 * A plain public HashMap: callers add and read entries directly, without synchronization.
	 */
	public final Map<Object, Pldscman> mppldscmanBypldscmankey;

	public Metr() {
		this.mppldscmanBypldscmankey = new HashMap<>();
	}
}
