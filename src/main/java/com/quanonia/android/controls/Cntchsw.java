/*
 * Shows the current option as one underlined text that advances to the next option on each tap,
 * and after the last one wraps to the first option when required or to the none entry otherwise.
 * Options are copied to strings in rgstopt, and iSelected tracks the shown index, with I_NONE
 * meaning none. select redraws the text and reinstalls the click listener; taps report through
 * onItemSelected and cntChanged, while setOptions, iitemSelectedSet and setNoneText only redraw.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;

import java.util.List;

public class Cntchsw extends Cntchb {
	private static int dxEm = -1;
	private static final int I_NONE = -1;
	/**
	 * Option texts; null options are stored as empty strings.
	 */
	private String[] rgstopt;
	/**
	 * Index of the option shown, or I_NONE when the none text is shown.
	 */
	private int iSelected = I_NONE;
	/**
	 * Text shown while iSelected is I_NONE.
	 */
	private String stNone;

	public Cntchsw(XipForm form) {
		super(form);
	}

	@Override
	public void connectAdapterToUserValueChange() {
	}

	@Override
	public void disconnectAdapterFromUserValueChange() {
	}

	public void onItemSelected() {
		cntChanged(new CmdControl(this, "chsw select") {
			@Override
			public String TSTO(DataNode node) {
				// Bounds are checked because iSelected may be I_NONE or point past the options.
				String sel = "none";
				if (iSelected > I_NONE && iSelected < rgstopt.length)
					sel = rgstopt[iSelected];
				return "selected: " + sel;
			}
		});
	}
	@Override
	public void setOptions(List<CharSequence> options) {
		rgstopt = new String[options.size()];
		int i = 0;
		for (CharSequence opt : options)
			rgstopt[i++] = opt != null ? opt.toString() : "";
		// A new option list always starts on its first option, without reporting a change.
		select(0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		TextView tv = (TextView) findViewById(R.id.choiceText);
		tv.setEnabled(!fReadonly());
		applySylCrown();
	}

	/**
	 * With no options it shows the no-items text and returns early, leaving iSelected and the
	 * click listener unchanged; an index past the end shows empty text.
	 */
	private void select(int i) {
		TextView tv = (TextView) findViewById(R.id.choiceText);
		String st;
		SpannableString ss;
		if (rgstopt.length == 0) {
			tv.setText(Corst.FormFillScreen.FlatComboControl.NoItems.Mst().UstGet());
			return;
		}
		if (i == I_NONE)
			st = stNone;
		else if (i >= rgstopt.length)
			st = "";
		else
			st = rgstopt[i];
		ss = new SpannableString(st);
		UnderlineSpan span = new UnderlineSpan();
		ss.setSpan(span, 0, ss.length(), 0);
		tv.setText(ss);
		tv.setEnabled(!fReadonly());
		// Example: three options and iSelected 2 give nextId 3, past the end, so a required
		// control goes to 0 and an optional one to -1, which shows stNone; from -1 the next tap
		// gives 0.
		tv.setOnClickListener(view -> {
            int nextId = iSelected + 1;
            if (nextId < rgstopt.length)
                select(nextId);
            else if (fRequired())
                select(0);
            else
                select(-1);
            onItemSelected();
        });
		// Recorded last; the listener reads iSelected only when tapped, so it sees this value.
		iSelected = i;
	}

	@Override
	public int iitemSelectedGet() {
		return iSelected;
	}

	@Override
	public void iitemSelectedSet(int i, boolean fReattach) {
		select(i);
	}
	
	public void setSize(CustomSize size) {
		super.ensureInflated(size);
		connectAdapterToUserValueChange();
	}
	
	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		// No table-cell variant here; an unknown size throws.
		if (size == CustomSize.SMALL)
			inflate(getContext(), R.layout.control_choice_switch_small, this);
		else if (size == CustomSize.MEDIUM)
			inflate(getContext(), R.layout.control_choice_switch_medium, this);
		else if (size == CustomSize.LARGE)
			inflate(getContext(), R.layout.control_choice_switch_large, this);
		else
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size)); 
		Tmrn.tmrCntInflate.exit();
		setBaselineAlignedChildIndex(0);
	}

	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		View tv = findViewById(R.id.choiceText);
		applySylg(tv, sylCrown, sylCrown.sylgValue);
		updateErrorIndicator();
	}

	@Override
	public View oviewValueBox() {
		return findViewById(R.id.error_frame);
	}

	@Override
	public void updateErrorIndicator() {
		FrameLayout fl = (FrameLayout)findViewById(R.id.error_frame);
		if (fErrorIndicator) {
			int clr = sylCrown.sylgValue.clrBg;
			int clrBgControl = ColorUtils.compositeColors(clr, sylCrown.clrBgControl);
			fl.setForeground((Sylg.clrVldFromClrBg(clrBgControl) == Color.YELLOW) ?
					getContext().getResources().getDrawable(R.drawable.outline_diffpadding_yellow) :
					getContext().getResources().getDrawable(R.drawable.outline_diffpadding));
		}
		else
			fl.setForeground(null);	
	}

	public static int dxEmGet(Context ctx) {
		if (dxEm == -1) {
			TextView tv = (TextView) View.inflate(ctx, R.layout.control_choice_item, null);
			dxEm = (int)tv.getPaint().measureText("M");
		}
		return dxEm;
	}

	/**
	 * Redraws at once if the none entry is currently shown, so the new text appears.
	 */
	@Override
	public void setNoneText(String stNone) {
		this.stNone = stNone;
		if (iSelected == I_NONE)
			select(I_NONE);
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.choiceSwitch;
	}
}
