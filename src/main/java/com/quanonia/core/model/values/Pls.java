/*
 * Holds one stored value with no calculation step. Primary and default writes both land in the
 * single payload field, reads return it unchanged, and metadata text is always parsed as a
 * default.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.dataproviders.Iclc;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Ifmtcx;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.tools.U;

public class Pls<T> extends Plsa<T> {
	/**
	 * Has no initializer, so the value that setDefaultPayload writes during the superclass
	 * constructor is kept.
	 */
	Object payload;

	public Pls(DataNode node, Plsid plsid, Class<T> storageClass, T payload) {
		super(node, plsid, storageClass, payload);
	}

	@Override
	public void attachClci(Iclc clci) {
		U.Todo("clc should be only on plsfo and pll(fo?)");
		throw new UnsupportedOperationException();
	}

	@Override
	protected void setPayload(Object val) {
		payload = val;
	}

	@Override
	protected void setDefaultPayload(Object val) {
		setPayload(val);
	}

	@Override
	public Pls<T> plClone(DataNode node) {
		// the payload is shared, not copied; no check or normalisation like trim is made
		Object copy = payloadGet();
		return new Pls<T>(node, (Plsid) plidGet(), stgc, (T) copy);
	}

	@Override
	protected Object payloadEnsureComputedI(boolean compute) {
		return payload;
	}

	@Override
	public void fromMeta(Ifmtcx fc, String val) {
		parseI(val, 2);
	}

	@Override
	public boolean fFromMeta() {
		return true;
	}
}
