/*
 * Radio group control whose buttons are built from a list of option strings. Each button's id is
 * its list position, so checked id, child index and model index all match. Programmatic changes
 * (rebuilding options, setting the selection) detach the check listener so that only user taps
 * reach cntChanged and the adapter.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Paint;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.tools.Tmrn;

import java.util.List;

public class RadiobuttonControl extends Cnt<RadiobuttonAdapter> implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Cached em width of the radio item's text; -1 means not yet measured.
	 */
	private static int dxEm = -1;

	public RadiobuttonControl(XipForm xipForm) {
		super(xipForm);
		ensureInflated(null);
		// Listening starts right after inflation, so every later user check is reported.
		connectAdapterToUserValueChange();
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();

		inflate(getContext(), R.layout.control_radiobutton, this);

        Tmrn.tmrCntInflate.exit();
		setBaselineAlignedChildIndex(0);
	}

	@Override
	protected void connectAdapterToUserValueChange() {
		radioGroup().setOnCheckedChangeListener(this);
	}

    private RadioGroup radioGroup() {
        return (RadioGroup) findViewById(R.id.value_box);
    }

    @Override
	protected void disconnectAdapterFromUserValueChange() {
		radioGroup().setOnCheckedChangeListener(null);
	}

    @Override
	public void setEnabled(boolean fEnabled) {
        // enable each radio box
        for (int ic = 0; ic < radioGroup().getChildCount(); ic ++) {
            // The group itself is not disabled; each button is, and then styles are reapplied.
            radioGroup().getChildAt(ic).setEnabled(fEnabled);
        }
        applySylCrown();
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Each check change is reported as a command; its TSTO uses checkedId as a child index,
		// which works only because ids equal positions, and -1 means nothing checked.
		cntChanged(new CmdControl(this, "radio select") {
			@Override
			public String TSTO(DataNode nodeData) {
				final String stTag =
						checkedId == -1 ? "<none>" : "'" + ( (RadioButton)group.getChildAt(checkedId)).getText() + "'";
				return "selected: " + stTag;
			}
		} );

	}

	public void setOptions(List<CharSequence> rgrgchOptions) {
		final RadioGroup group = radioGroup();
		// The listener is detached so that clearing and rebuilding are not reported as user
		// choices; it is reattached at the end.
		group.setOnCheckedChangeListener(null);
		group.clearCheck();
		group.removeAllViews();

		int iRb = 0;
		for (CharSequence rgchOption: rgrgchOptions) {
			RadioButton radioButton = inflateRadioButton(getContext());
			radioButton.setText(rgchOption);
			// Ids run 0 to n-1 in list order; three options get ids 0, 1 and 2.
			radioButton.setId(iRb++);
			// New buttons take the model's current enabled state.
			radioButton.setEnabled(getAdapter().nodeGet().fEnabled());
			group.addView(radioButton);
		}
		// Styles are reapplied so the new buttons get the value style.
		applySylCrown();
		group.setOnCheckedChangeListener(this);
	}

	public int getSelectedItemPosition() {
		// Returns -1 when no button is checked.
		return radioGroup().getCheckedRadioButtonId();
	}

	public void setSelectedItemPosition(int iRbSelect) {
		final RadioGroup group = radioGroup();
		// The listener is detached so that a selection coming from the model is not written back
		// as a user change; check(-1) clears the selection.
		group.setOnCheckedChangeListener(null);
		group.check(iRbSelect);
		group.setOnCheckedChangeListener(this);
	}

	public static int dxEmGet(Context context) {
		if (dxEm == -1) {
			// Measured from a detached radio item, so it uses that item's text paint.
			final RadioButton radioButton = inflateRadioButton(context);
			final Paint paint = radioButton.getPaint();
			dxEm = (int)paint.measureText("M");
		}
		return dxEm;
	}

	private static RadioButton inflateRadioButton(Context context) {
        return (RadioButton) inflate(context, R.layout.control_radiobutton_item, null);
	}

	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		// The label gets the label style with icons; each radio button gets the value style.
		applySylgWithIcons(findViewById(R.id.label), sylCrown, sylCrown.sylgLabel);
		final RadioGroup radioGroup = radioGroup();
		for (int ic = 0; ic < radioGroup.getChildCount(); ic++) {
			applySylg(radioGroup.getChildAt(ic), sylCrown, sylCrown.sylgValue);
        }
    }

    @Override
	public Kcnt kcntGet() {
		return Kcnt.radiobutton;
	}
}
