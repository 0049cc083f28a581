/*
 * Copies a file-download node's size, text, media id, file name, label and style onto its
 * FildwlControl. It applies only the properties pl names as changed, or all of them when pl is
 * null.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.FildwlData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;

public class FildwlAdapter extends AdapterBase<FildwlData, FildwlControl> {

	public FildwlAdapter(FildwlControl cnt, Noc noc) {
		super(cnt, noc);
	}

	/** updates cnt state from data according to changed properties in params. null means all */
	@Override
	protected void updateCnt(Pl pl) {
		FildwlControl cnt = getControl();
		FildwlData data = nodeGet();

        // Setting the size can inflate the control's layout, so pl is cleared afterwards and every
        // later check then applies its property.
        if (fPlChanged(Plsid.Size, pl)) {
			cnt.setSize(data.sizeGet());
			pl = null;
		}

		if (fPlChanged(Plsfoid.Text, pl)){
            cnt.setText(data.ustText());
        }

		if (fPlChanged(Plsfoid.MediaId, pl)){
            cnt.setMediaId(data.mediaid());
        }

		if (fPlChanged(Plsfoid.FileName, pl)){
            cnt.setFileName(data.fileName());
        }

        if (fPlChanged(Plsfoid.Label, pl)){
            cnt.setLabel(data.ustLabel());
        }

		if (fPlChanged(Plsfoid.SylCrown, pl))
			cnt.setSylCrown(data.sylCrownGet());
	}
}
