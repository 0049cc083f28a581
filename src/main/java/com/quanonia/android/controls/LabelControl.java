/*
 * Text-only form control with a single layout and no user input to report. It inflates in its
 * constructor and styles its text view from the value style. A static helper measures and caches
 * the width of an em in the label's text style.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.tools.Tmrn;

public class LabelControl extends Cnt<LabelAdapter>  {
	/**
	 * Cached pixel width of "M" shared by every instance; -1 means not yet measured.
	 */
	private static int dxEm = -1;

	public LabelControl(XipForm xipForm) {
		super(xipForm);
		// Label has a single layout, so no size is passed.
		ensureInflated(null);
	}
	
	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();

		inflate(getContext(), R.layout.control_label, this);

        Tmrn.tmrCntInflate.exit();
		// Baseline of this layout follows its first child, so the label lines up with text in
		// neighbouring controls.
		setBaselineAlignedChildIndex(0);
	}

    @Override
    protected void connectAdapterToUserValueChange() {
        // nothing
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        // nothing
    }

    public void setText(String ust) {
		((TextView)findViewById(R.id.text)).setText(ust);
	}

	public static int dxEmGet(Context context) {
		// Measured once from a detached inflated layout; later calls return the cached value
		// whatever context they pass.
		if (dxEm == -1) {
			View viewLabel = inflate(context, R.layout.control_label, null);
			Paint paint = ((TextView)viewLabel.findViewById(R.id.text)).getPaint();
			dxEm = (int)paint.measureText("M");
		}
		return dxEm;
	}

	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		applySylgWithIcons(findViewById(R.id.text), sylCrown, sylCrown.sylgValue);
	}

    @Override
	public Kcnt kcntGet() {
		return Kcnt.label;
	}
}
