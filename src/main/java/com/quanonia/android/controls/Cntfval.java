/*
 * Displays form-level validation text; it inflates its one fixed layout in the constructor and
 * takes no user input, so its attach and detach hooks are empty. Whenever the validator text is
 * set the style is reapplied: the control's own style while the validator view is visible,
 * otherwise the default table style.
 */
package com.quanonia.android.controls;

import android.view.View;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Syl;
import com.quanonia.core.tools.Tmrn;

/**
 * Form validator control; reapplies its style whenever its validator text changes.
 */
public  class Cntfval extends Cnt {
	public Cntfval(XipForm parentCount) {
		super(parentCount);
		// Null size because the single layout does not vary by size; inflating here makes the
		// validator view available before any text is set.
		ensureInflated(null);
		connectAdapterToUserValueChange();
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		inflate(getContext(), R.layout.control_cntvald, this);
		Tmrn.tmrCntInflate.exit();
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.formValidator;
	}

	@Override
	public void setValidatorText(String stValidation) {
		super.setValidatorText(stValidation);
		// Reapplied because the base call may change the validator view's visibility, which
		// applySylCrown reads to pick a style.
		applySylCrown();
	}

	@Override
	protected void applySylCrown() {
		sylCrown.assertNoNull();
		boolean fVisible = twValidatorGet().getVisibility() == View.VISIBLE;
		// A hidden validator falls back to the default table style instead of the control's own.
		Syl sylToApply = fVisible ? sylCrown : Syl.sylDefaultInTable;
		applySylgVld(sylToApply);
		applySylgControl(sylToApply);
	}

	@Override
	protected void connectAdapterToUserValueChange() {
	}

	@Override
	protected void disconnectAdapterFromUserValueChange() {
	}
}
