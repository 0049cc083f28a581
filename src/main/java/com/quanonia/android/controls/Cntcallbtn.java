/*
 * Shows a single tappable button, and each click pushes the control's state into the model through
 * the adapter's updateModelFromCntChanges. setSize inflates the layout for the given size and only
 * then attaches the click listener to the button background view, which must exist first. Enabling
 * toggles both the background and the text views and then reapplies the button style.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

import customviews.ButtonSized;

/**
 * Call button form fill control class
 */
class Cntcallbtn extends Cnt<Adpcallbtn> implements View.OnClickListener {
	@SuppressWarnings("unused")
	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(Cntcallbtn.class);

	/**
	 * Cached "M" width for the button text style; -1 means not yet measured.
	 */
	private static int dxEm = -1;

	public Cntcallbtn(XipForm form) {
		super(form);
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		// Unlike the choice controls, table cells get no special layout here; an unknown size
		// throws.
		if (size == CustomSize.SMALL)
			inflate(getContext(), R.layout.control_button_small, this);
		else if (size == CustomSize.MEDIUM)
			inflate(getContext(), R.layout.control_button_medium, this);
		else if (size == CustomSize.LARGE)
			inflate(getContext(), R.layout.control_button_large, this);
		else
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size)); 
		Tmrn.tmrCntInflate.exit();
		setBaselineAlignedChildIndex(0);
	}

	@Override
	protected void connectAdapterToUserValueChange() {
		TextView tv = (TextView)findViewById(R.id.button_background);
		tv.setOnClickListener(this);
	}

	@Override
	protected void disconnectAdapterFromUserValueChange() {
		TextView tv = (TextView)findViewById(R.id.button_background);
		tv.setOnClickListener(null);
	}
	
	/**
	 * Measured from the text view inside the label layout, once, then kept in the static field for
	 * all later calls.
	 */
	public static int dxEmGet(Context ctx) {
		if (dxEm == -1) {
			View inflated = View.inflate(ctx, R.layout.control_label, null);
			TextView tv = (ButtonSized)inflated.findViewById(R.id.button_texticon);
			dxEm = (int)tv.getPaint().measureText("M");
		}
		return dxEm;
	}

	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		applySylgButton();
	}
	
	@Override
	public View oviewValueBox() {
		return findViewById(R.id.icon_text_button);
	}
	
	/**
	 * Each tap on the background forwards straight to the adapter.
	 */
	@Override
	public void onClick(View v) {
		getAdapter().updateModelFromCntChanges();	
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.callBtn;
	}
	
	public void setSize(CustomSize size) {
		super.ensureInflated(size);
		connectAdapterToUserValueChange();
	}

	/**
	 * Sets the caption on the text icon view, not on the background view that takes the clicks.
	 */
	public void setText(String text) {
		((TextView)findViewById(R.id.button_texticon)).setText(text);
	}

	@Override
	public void setEnabled(boolean fEnabled) {
		findViewById(R.id.button_background).setEnabled(fEnabled);
		findViewById(R.id.button_texticon).setEnabled(fEnabled);
		applySylCrown();
	}

	/**
	 * Button defaults combined with the inherited default style through mergeWith.
	 */
	@Override
	protected Syl sylDefault() {
		return Syl.sylButtonDefault.mergeWith(super.sylDefault());
	}
}
