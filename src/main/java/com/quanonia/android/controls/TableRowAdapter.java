/*
 * Keeps a table row control in step with its panel node. Only the crown style is applied on
 * property changes, and the row is rebuilt after children are added or removed.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class TableRowAdapter extends AdapterBase<PanelData, Cnttr> {
	public TableRowAdapter(Cnttr cnttr, Noc nocPanel) {
		super(cnttr, nocPanel);
	}

	@Override
	protected void updateCnt(Pl plch) {
		Cnttr cntRow = getControl();
		// With no node attached, nothing is updated. A node that is not a GeneratedPanelData fails
		// the cast below.
		if(nocGet().nodeGet() != null) {
			GeneratedPanelData panelData = (GeneratedPanelData)nocGet().nodeGet();
			if (fPlChanged(Plsfoid.SylCrown, plch))
				cntRow.setSylCrown(panelData.sylCrownGet());
		}
	}

	@Override
	public void notifyChildAddedOrRemoved() {
		super.notifyChildAddedOrRemoved();

		getControl().repopulate();
	}
}
