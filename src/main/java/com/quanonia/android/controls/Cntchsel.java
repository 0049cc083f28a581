/*
 * Presents each option as a tappable text item in a flow layout and marks the chosen one by
 * underlining its text. Each item carries its index as a view tag, and rgtv maps indices back to
 * views so select and unselect can restyle them. A click goes through select and then
 * onItemSelected, which reports the change via cntChanged, while iitemSelectedSet uses select and
 * reports nothing. The attach and detach hooks are empty because click listeners are installed per
 * item in setOptions.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;

import customviews.FlowLayout;

import java.util.List;

public class Cntchsel extends Cntchb {
	private static int dxEm = -1;
	/**
	 * Index of the underlined item, or -1 for none.
	 */
	private int selectedItem = -1;
	/**
	 * One entry per option; with no options it holds only the placeholder, so its length is then
	 * 1.
	 */
	private TextView[] rgtv = new TextView[0]; 

	public Cntchsel(XipForm form) {
		super(form);
	}

	@Override
	public void connectAdapterToUserValueChange() {
	}

	@Override
	public void disconnectAdapterFromUserValueChange() {
	}

	public void onItemSelected() {
		cntChanged(new CmdControl(this, "chsel select") {
			@Override
			public String TSTO(DataNode node) {
				String sel = selectedItem > -1 ? rgtv[selectedItem].getText().toString() : "none";
				return "selected: " + sel;
			}
		});
	}
	@Override
	public void setEnabled(boolean enabled) {
		ViewGroup choiceContainer = (ViewGroup) findViewById(R.id.choiceContainer);
		for (int i = 0; i < choiceContainer.getChildCount(); i++)
			choiceContainer.getChildAt(i).setEnabled(!fReadonly());
		applySylCrown();
	}

	@Override
	public void setOptions(List<CharSequence> options) {
		ViewGroup choiceContainer = (ViewGroup) findViewById(R.id.choiceContainer);
		choiceContainer.removeAllViews();
		// Sized 1 for an empty list so the placeholder can be stored and later styled by
		// applySylCrown.
		rgtv = new TextView[(options.isEmpty() ? 1 : options.size())];
		int id = 0;
		// The placeholder gets no tag and no click listener, so tapping it cannot select it.
		if(options.isEmpty()) {
            TextView temp = (TextView) View.inflate(getContext(), R.layout.control_choice_item, null);
            temp.setText(Corst.FormFillScreen.FlatComboControl.NoItems.Mst().UstGet());
            choiceContainer.addView(temp);
            rgtv[id] = temp;
        }
		for (CharSequence option : options) {
			TextView view = (TextView) View.inflate(getContext(), R.layout.control_choice_item, null);
			view.setText(option);
			// The tag is read back in the click handler to learn this item's index.
			view.setTag(id);
			rgtv[id] = view;
			view.setEnabled(!fReadonly());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView tv = (TextView) view;
					int _id = (int) tv.getTag();
					// Tapping another item selects it; tapping the selected one clears it unless
					// the control is required, in which case nothing changes and nothing is
					// reported. Example: item 2 selected, not required, tap item 2: select(-1)
					// then a report.
					if (selectedItem != _id) {
						select(_id);
						onItemSelected();
					} else if (!fRequired()) {
						select(-1);
						onItemSelected();
					}
				}
			});
			choiceContainer.addView(view);
			id++;
		}
		// Reset without unselect because the old views are already removed and rgtv has been
		// replaced.
		selectedItem = -1;
		applySylCrown();
	}

	/**
	 * Setting the text to its plain string drops the underline span.
	 */
	protected void unselect() {
		if (selectedItem > -1) {
			TextView tv = rgtv[selectedItem];
			tv.setText(tv.getText().toString());
			selectedItem = -1;
		}
	}

	/**
	 * Clears the previous underline first so at most one item is underlined, then underlines the
	 * whole text of the new one; -1 only clears.
	 */
	private void select(int _id) {
		unselect();
		if (_id > -1) {
			TextView tv = rgtv[_id];
			SpannableString ss = new SpannableString(tv.getText());
			UnderlineSpan span = new UnderlineSpan();
			ss.setSpan(span, 0, ss.length(), 0);
			tv.setText(ss);
		}
		selectedItem = _id;
	}

	@Override
	public int iitemSelectedGet() {
		return selectedItem;
	}

	/**
	 * Out-of-range indices become -1; with three options, 5 or -2 both clear the selection. This
	 * path does not report through onItemSelected.
	 */
	@Override
	public void iitemSelectedSet(int i, boolean fReattach) {
			if (i < -1 || i >= rgtv.length)
				i = -1;
			select(i);
	}
	
	@Override
	public void setSize(CustomSize size) {
		super.ensureInflated(size);
		connectAdapterToUserValueChange();
	}
	
	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		if (fTableCell())
			inflate(getContext(), R.layout.control_choice_select_medium, this);
		else if (size == CustomSize.SMALL)
			inflate(getContext(), R.layout.control_choice_select_small, this);
		else if (size == CustomSize.MEDIUM)
			inflate(getContext(), R.layout.control_choice_select_medium, this);
		else if (size == CustomSize.LARGE)
			inflate(getContext(), R.layout.control_choice_select_large, this);
		else
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size)); 
		Tmrn.tmrCntInflate.exit();
		setBaselineAlignedChildIndex(0);
	}

	/**
	 * Same outline choice as the segmented control: yellow outline when the validation color of
	 * the composited background is yellow.
	 */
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

	/**
	 * Lazily measured "M" width in the choice item style, cached for all instances after the first
	 * call.
	 */
	public static int dxEmGet(Context ctx) {
		if (dxEm == -1) {
			TextView tv = (TextView) View.inflate(ctx, R.layout.control_choice_item, null);
			dxEm = (int)tv.getPaint().measureText("M");
		}
		return dxEm;
	}

	/**
	 * Styles every entry of rgtv, placeholder included, applies the value's horizontal alignment
	 * to the flow layout, then redraws the error outline.
	 */
	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		for (TextView tv : rgtv) {
			applySylg(tv, sylCrown, sylCrown.sylgValue);
		}

		FlowLayout fl = (FlowLayout) findViewById(R.id.choiceContainer);
		fl.setKhalign(sylCrown.sylgValue.khalign);
		
		updateErrorIndicator();
	}

	@Override
	public View oviewValueBox() {
		return findViewById(R.id.error_frame);
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.choiceSelect;
	}
}
