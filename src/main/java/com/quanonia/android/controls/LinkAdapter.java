/*
 * Copies LinkData changes into a LinkControl, keeping what the link shows and where it leads in
 * step with the model.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.LinkData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

public class LinkAdapter extends AdapterBase<LinkData, LinkControl> {
    public LinkAdapter(LinkControl control, Noc noc) {
		super(control, noc);
	}
	
	@Override
	protected void updateCnt(Pl pl) {
		final LinkControl control = getControl();
		final LinkData model = nodeGet();

		// Size goes first because it re-inflates the control; clearing pl then makes every later
		// branch run against the new views.
		if (fPlChanged(Plsid.Size, pl)) {
			control.setSize(model.sizeGet());
			// the control was re-inflated, so everything has to be updated
			pl = null;
		}

		// The shown text depends on both text and target, so either change refreshes it; with
		// empty model text the link target itself is displayed.
		if (fPlChanged(Plsfoid.Text, pl) || fPlChanged(Plsfoid.LinkTarget, pl)) {
			control.setText(
					!U.fNullOrEmpty(model.ustText())
					? model.ustText()
					: model.stLinkTarget());
		}
		if (fPlChanged(Plsfoid.LinkTarget, pl)) {
			control.setStLinkTarget(model.stLinkTarget());
		}

		if (fPlChanged(Plsid.LinkType, pl)) {
			control.setKlink(model.klink());
		}

		if (fPlChanged(Plsfoid.Label, pl)) {
			control.setLabel(model.ustLabel());
		}
		if (fPlChanged(Plsfoid.SylCrown, pl)) {
			control.setSylCrown(model.sylCrownGet());
		}
	}
}
