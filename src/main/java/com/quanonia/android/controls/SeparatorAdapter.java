/*
 * Applies changed separator node properties to its SeparatorControl. A crown style change restyles
 * the control, and a change to either Label or Text recomputes the shown label from both values.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.SeparatorData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

class SeparatorAdapter extends AdapterBase<SeparatorData, SeparatorControl> {
	public SeparatorAdapter(SeparatorControl cnt, Noc noc) {
		super(cnt, noc);
	}

	@Override
	protected void updateCnt(Pl plch) {
		SeparatorControl cnt = getControl();
		SeparatorData nod = nodeGet();

		if (fPlChanged(Plsfoid.SylCrown, plch))
			cnt.setSylCrown(nod.sylCrownGet());
		if (fPlChanged(Plsfoid.Label, plch) || fPlChanged(Plsfoid.Text, plch))
			cnt.setLabel(U.stFirstNotEmpty(nod.ustText(), nod.ustLabel()));
	}
}
