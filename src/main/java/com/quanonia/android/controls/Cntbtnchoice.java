/*
 * Drives a segmented row of radio buttons as a single-choice form control. setOptions rebuilds one
 * button per option and gives each a view id equal to its list index, so the group's checked id
 * also serves as the selected index for iitemSelectedGet and as the index into rgtv. The
 * checked-change listener is detached whenever buttons are rebuilt or checked in code, then
 * reattached, so only user taps reach onItemSelected, which reports the change through cntChanged.
 * Styling flows through applySylCrown, which also redraws the error outline.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;

import java.util.List;

/**
 * Control class for Segmented Button Choice control
 * implements radio button selection functionality
 */
public class Cntbtnchoice extends Cntchb implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Width in pixels of an "M" in the choice item text style, measured on first use and shared by
	 * all instances; -1 means not yet measured.
	 */
	private static int dxEm = -1;

	public Cntbtnchoice(XipForm form) {
		super(form);
	}

	@Override
	public void connectAdapterToUserValueChange() {
		SegmentedRadioGroup radioGroup = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Runs on every check change while attached; text colors are refreshed first so they match the
	 * new check state before the change is reported.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		SegmentedRadioGroup segmentedRadioGroup = (SegmentedRadioGroup)findViewById(R.id.segmentedRadioGroup);
    	segmentedRadioGroup.updateTextColors();
		onItemSelected();
	}

	/**
	 * The enabled argument is not consulted: each segment is enabled exactly when fReadonly() is
	 * false, and styles are then reapplied.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		SegmentedRadioGroup segmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);
		for (int i = 0; i < segmentedRadioGroup.getChildCount(); i++)
			segmentedRadioGroup.getChildAt(i).setEnabled(!fReadonly());
		applySylCrown();
	}

	@Override
	public void disconnectAdapterFromUserValueChange() {
		SegmentedRadioGroup radioGroup = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);
		radioGroup.setOnCheckedChangeListener(null);
	}

	/**
	 * Index captured by onItemSelected at the moment of the change and read later by the command's
	 * TSTO text; -1 means nothing is checked.
	 */
	private int selectedItem = -1;
	/**
	 * Buttons indexed by option position; stays empty when there are no options, because the
	 * placeholder button is not stored here.
	 */
	private TextView[] rgtv = new TextView[0];

	public void onItemSelected() {
		selectedItem = iitemSelectedGet();
		cntChanged(new CmdControl(this, "btnchoice select") {
			@Override
			public String TSTO(DataNode node) {
				// Example: with options A, B, C and B checked, selectedItem is 1 and the text is
				// "selected: B".
				String sel = selectedItem > -1 ? rgtv[selectedItem].getText().toString() : "none";
				return "selected: " + sel;
			}
		});
	}

	@Override
	public void setOptions(List<CharSequence> options) {
		SegmentedRadioGroup radioGroup = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);

		// Detached first so that clearCheck and removeAllViews below do not fire onCheckedChanged
		// and report a change the user never made.
		disconnectAdapterFromUserValueChange();
		radioGroup.clearCheck();
		radioGroup.removeAllViews();
		rgtv = new TextView[options.size()];
		// With no options, a single disabled placeholder shows the no-items text; it gets no
		// assigned id and is left out of rgtv.
		if(options.isEmpty()) {
			RadioButton temp = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.control_btnchoice_item, null, false);
			temp.setText(Corst.FormFillScreen.FlatComboControl.NoItems.Mst().UstGet());
			temp.setEnabled(false);
			radioGroup.addView(temp);
		} else {
			int id = 0;
                for (CharSequence option : options) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.control_btnchoice_item, null, false);
                radioButton.setText(option);
                // The id equals the list index, which is what lets getCheckedRadioButtonId be used
                // directly as an index.
                radioButton.setId(id);
                radioButton.setEnabled(!fReadonly());
                radioGroup.addView(radioButton);
                rgtv[id] = radioButton;
                id++;
            }
		}
		// Refreshed only after all buttons are added, because the group's colors, images and style
		// act on its current children.
		radioGroup.updateTextColors();
		radioGroup.changeButtonsImages();
		applySylCrown();

		// Reattached last so that later user taps are reported again.
		connectAdapterToUserValueChange();
	}

	/**
	 * Returns the checked button's id, which setOptions made equal to its index; RadioGroup
	 * reports -1 when nothing is checked.
	 */
	@Override
	public int iitemSelectedGet() {
		SegmentedRadioGroup rg = (SegmentedRadioGroup)findViewById(R.id.segmentedRadioGroup);
		int itemSelected = rg.getCheckedRadioButtonId();
		return itemSelected;
	}

	/**
	 * Checks button i with the listener detached, so a selection made in code is not reported back
	 * through onItemSelected.
	 */
	@Override
	public void iitemSelectedSet(int i, boolean fReattach) {
		SegmentedRadioGroup rg = (SegmentedRadioGroup)findViewById(R.id.segmentedRadioGroup);
		disconnectAdapterFromUserValueChange();
		rg.check(i);
		connectAdapterToUserValueChange();
	}

	/**
	 * The listener is attached only after ensureInflated, because the segmented group exists only
	 * once a layout has been inflated.
	 */
	@Override
	public void setSize(CustomSize size) {
		super.ensureInflated(size);
		connectAdapterToUserValueChange();
	}
	
	/**
	 * Table cells always use the medium layout whatever the size, and any size other than the
	 * three known ones throws; the timer entry and exit bracket only the inflation.
	 */
	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		if (fTableCell())
			inflate(getContext(), R.layout.control_btnchoice_medium, this);
		else if (size == CustomSize.SMALL)
			inflate(getContext(), R.layout.control_btnchoice_small, this);
		else if (size == CustomSize.MEDIUM)
			inflate(getContext(), R.layout.control_btnchoice_medium, this);
		else if (size == CustomSize.LARGE)
			inflate(getContext(), R.layout.control_btnchoice_large, this);
		else
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size)); 
		Tmrn.tmrCntInflate.exit();
		// Makes the first child supply the baseline when this control is aligned with others in a
		// row.
		setBaselineAlignedChildIndex(0);
	}

	/**
	 * When the indicator is on, the value background is composited over the control background,
	 * and the validation color derived from that result picks the outline: yellow gives the yellow
	 * outline, any other color the default one.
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
	 * Measures lazily with the first context passed in; later calls return the cached width
	 * whatever context they pass.
	 */
	public static int dxEmGet(Context ctx) {
		if (dxEm == -1) {
			TextView tv = (TextView) View.inflate(ctx, R.layout.control_choice_item, null);
			dxEm = (int)tv.getPaint().measureText("M");
		}
		return dxEm;
	}

	/**
	 * Runs after the base style: the group gets line, dot and font colors plus line height, each
	 * button gets the value style without colors, and the error outline is redrawn because it
	 * depends on these colors.
	 */
	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		SegmentedRadioGroup srg = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);

		Sylg sylg = sylCrown.sylgValue;
		srg.setStyle(sylg.clrLine, sylg.clrDot, sylg.clrDotSelected, sylg.clrFont, sylg.clrFontValueSelected, sylg.pctLineHeight);

		for (int i = 0; i < srg.getChildCount(); i++)
			Cnt.applySylgNoColor((RadioButton) srg.getChildAt(i), sylCrown.sylgValue);

		updateErrorIndicator();
	}

	@Override
	public View oviewValueBox() {
		return findViewById(R.id.error_frame);
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.choiceBtn;
	}

	/**
	 * Passes the dotted flag straight to the segmented group.
	 */
	public void setDotted(boolean dotted) {
		SegmentedRadioGroup srg = (SegmentedRadioGroup) findViewById(R.id.segmentedRadioGroup);
		srg.setDotted(dotted);
	}
}
