/*
 * A form control for a labelled separator. It has one layout, inflated eagerly in the constructor,
 * no user input to wire up, and it exposes its label view as the label box.
 */
package com.quanonia.android.controls;

import android.view.View;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.tools.Tmrn;

class SeparatorControl extends Cnt {
	public SeparatorControl(XipForm xipForm) {
		super(xipForm);
		// The size is null because the single separator layout does not depend on size.
		ensureInflated(null);
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		inflate(getContext(), R.layout.control_separator,  this);
		Tmrn.tmrCntInflate.exit();
	}
	
	@Override
	public View oviewLabelBox() {
		return findViewById(R.id.label);
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.separator;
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
	public void setLabelHidden(boolean fHidden) {
		// the separator's label is never hidden
	}
}
