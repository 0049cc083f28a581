/*
 * Maps changed panel properties onto its table control: label, headless mode, and crown and header
 * styles. After each update it posts a shell refresh to the UI thread. When children are added or
 * removed, base handling runs first and the table control then rebuilds its contents.
 */
package com.quanonia.android.controls;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

public class TablePanelAdapter extends AdapterBase<PanelData, Cnttbl> {
	public TablePanelAdapter(Cnttbl cnttbl, Noc nocPanel) {
		super(cnttbl, nocPanel);
	}
	
	@Override
	protected void updateCnt(final Pl plch) {
		final Cnttbl cnt = getControl();
		PanelData panelData = nodeGet();

		// Either a Label or a Text change recomputes the label from both values.
		if (fPlChanged(Plsfoid.Label, plch) || fPlChanged(Plsfoid.Text, plch))
			cnt.setLabel(U.stFirstNotEmpty(panelData.ustText(), panelData.ustLabel()));
		if (fPlChanged(Plsid.fHeadless, plch))
			cnt.setHeadless(panelData.fHeadless());
		if (fPlChanged(Plsfoid.SylCrown, plch))
			cnt.setSylCrown(panelData.sylCrownGet());
		if (fPlChanged(Plsfoid.SylHeader, plch))
			cnt.setSylHeader(panelData.sylHeaderGet());
		
		// This is posted on every updateCnt call, even when none of the checks above matched.
		AndroidMobilDeviceAPI.getInstance().executeInUIThread(new Runnable() {
			@Override
			public void run() {
				// Notify the shell about the changed properties on the UI thread
				cnt.xipForm.updateShell(plch);
			}
		});
	}
	
	@Override
	public void notifyChildAddedOrRemoved() {
		super.notifyChildAddedOrRemoved();
		
		getControl().repopulate();
	}
}
