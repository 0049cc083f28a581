package com.quanonia.android.controls;

import com.quanonia.android.formfill.XipForm;

/**
 * Control for the empty kind. It inflates no layout and hooks no user input.
 */
public class EmptyControl extends Cnt {

    public EmptyControl(XipForm form) {
        super(form);
    }

    @Override
    protected void inflate() {
        // nothing to do here
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        // nothing to do here
    }

	@Override
	protected void disconnectAdapterFromUserValueChange() {
        // nothing to do here
	}

    @Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.empty;
	}

}
