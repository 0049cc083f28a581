/*
 * Creates a form-validator control node whose Submit property is set to false right after init and
 * which reports no result through fHasResult.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;

public class Nodfval extends ControlData {
	/**
	 * Factory method
	 */
	public static Nodfval createData(
		Metr metr,
		final String id) {
		Nodfval dfval = new Nodfval()
			.init(metr, new DataNode.Init<Nodfval>() {
				@Override
				public void init(Nodfval dn) {
					ControlData.initDataNode(
						dn,
						id,
						ControlType.FORM_VALIDATOR );
				}
			});
		dfval.setPlsstp(Plsid.Submit, false);
		return dfval;
	}

	@Override
	public boolean fHasResult() {
		return false;
	}
}
