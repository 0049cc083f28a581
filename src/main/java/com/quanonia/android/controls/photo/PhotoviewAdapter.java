/*
 * Pushes changes of a PhotoviewData node into its PhotoviewControl: updateCnt checks the style,
 * the validation message and the value list separately against the changed source, so one call may
 * apply several of them.
 */
package com.quanonia.android.controls.photo;

import com.quanonia.android.controls.AdapterBase;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Pl;

public class PhotoviewAdapter extends AdapterBase<PhotoviewData, PhotoviewControl> {

    public PhotoviewAdapter(PhotoviewControl control, Noc noc) {
        super(control, noc);
    }

    @Override
    protected void updateCnt(Pl source) {
        PhotoviewControl photoviewControl = getControl();
        PhotoviewData nod = nodeGet();
        if (fPlChanged(Plsfoid.SylCrown, source))
            photoviewControl.setSylCrown(nod.sylCrownGet());

        if (fPlChanged(Plsfoid.ValidationMessage, source))
            photoviewControl.setValidatorText(nod.ustValidatorText());

        // Any change to the value list rebuilds every thumbnail and restarts its download.
        if (fPlChanged(Pllfoid.Values, source))
            photoviewControl.updateThumbs(nod);
    }
}
