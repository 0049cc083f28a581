/*
 * Copies ReportviewData changes into a ReportviewControl: size, text, report view id, label and
 * style.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.ReportviewData;
import com.quanonia.core.model.values.Pl;

public class ReportviewAdapter extends AdapterBase<ReportviewData, ReportviewControl> {
	public ReportviewAdapter(ReportviewControl control, Noc noc) {
		super(control, noc);
	}

	@Override
	protected void updateCnt(Pl pl) {
		final ReportviewControl control = getControl();
		final ReportviewData model = nodeGet();

		// Size goes first because it re-inflates the control; setting pl to null afterwards makes
		// every later branch run against the new views.
		if (fPlChanged(Plsid.Size, pl)) {
			control.setSize(model.sizeGet());
			// the control was re-inflated, so everything has to be updated
			pl = null;
		}

		if (fPlChanged(Plsfoid.Text, pl)) {
			control.setText(model.ustText());
		}
        if (fPlChanged(Plsfoid.ReportviewId, pl)) {
            // The report view id is pushed whenever it changes, and after every resize.
            control.setReportviewId(model.reportviewid());
        }
        if (fPlChanged(Plsfoid.Label, pl)) {
			control.setLabel(model.ustLabel());
		}
		if (fPlChanged(Plsfoid.SylCrown, pl)) {
			control.setSylCrown(model.sylCrownGet());
		}
	}
}
