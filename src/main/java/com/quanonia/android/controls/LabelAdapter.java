/*
 * Copies LabelData changes into a LabelControl. updateCnt reads the bound control and model node,
 * then pushes style, text and label, each only when fPlChanged reports that property in pl.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class LabelAdapter extends AdapterBase<LabelData, LabelControl> {
	public LabelAdapter(LabelControl value, Noc noc) {
		super(value, noc);
	}

	@Override
	protected void updateCnt(final Pl pl) {
		final LabelControl control = getControl();
		final LabelData model = nodeGet();

		if (fPlChanged(Plsfoid.SylCrown, pl)) {
			control.setSylCrown(model.sylCrownGet());
		}

        if (fPlChanged(Plsfoid.Text, pl)) {
            control.setText(model.ustText());
        }
		if (fPlChanged(Plsfoid.Label, pl)) {
			control.setLabel(model.ustLabel());
		}
	}
}
