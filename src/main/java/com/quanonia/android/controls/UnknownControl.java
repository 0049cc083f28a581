package com.quanonia.android.controls;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.tools.Tmrn;

/**
 * Control reported as Kcnt.unknown. It only shows a fixed layout and takes no user input, so the
 * two connect hooks below do nothing.
 */
class UnknownControl extends Cnt {

    public UnknownControl(XipForm frmf) {
        super(frmf);
        ensureInflated(null);
    }

    @Override
    protected void inflate() {
        // The tmrCntInflate entry and exit calls bracket the inflation so that it is timed.
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_unknown, this);
        Tmrn.tmrCntInflate.exit();
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.unknown;
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        // UnknownControl has no user input at all so no need for connecting
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        // UnknownControl has no user input at all so no need for connecting
    }

}
