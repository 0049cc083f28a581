/*
 * A form control that shows a signature field as a button-style box and forwards taps to
 * SignatureAdapter.takeSignature. inflate picks one of three button layouts from the current size.
 * setSize re-inflates the layout and then reattaches the click listener. Styling adds button
 * styling on top of the base crown styling. The error indicator draws an outline as the foreground
 * of the value box, picking its colour from the background that is actually shown.
 */
package com.quanonia.android.controls.signature;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

public class SignatureControl extends Cnt<SignatureAdapter>{

    public SignatureControl(XipForm form) {
        super(form);
    }
    
    /* (non-Javadoc)
     * @see com.quanonia.android.controls.Cnt#connectAdapterToUserValueChange()
     */
    @Override
    protected void connectAdapterToUserValueChange() {
        Button buttonBackground = (Button) findViewById(R.id.button_background);
        
        // Each tap on the background button starts the signature activity through the adapter.
        buttonBackground.setOnClickListener(v -> getAdapter().takeSignature());
    }
    
    /* (non-Javadoc)
     * @see com.quanonia.android.controls.Cnt#disconnectAdapterFromUserValueChange()
     */
    @Override
    protected void disconnectAdapterFromUserValueChange() {
        Button buttonBackground = (Button) findViewById(R.id.button_background);
        // With the listener removed, taps no longer reach the adapter.
        buttonBackground.setOnClickListener(null);
    }
    
    public void setText(CharSequence t) {
    	TextView valueBox = (TextView) findViewById(R.id.button_texticon);
    	valueBox.setText(t);
    }

    public void setSize(CustomSize szNew) {
    	ensureInflated(szNew);
    	// The listener is set again after ensureInflated because a re-inflated layout may hold a
    	// new background button without one.
    	connectAdapterToUserValueChange();
    }
    
    /* (non-Javadoc)
     * @see com.quanonia.android.controls.Cnt#inflate()
     */
    @Override
    protected void inflate() {
    	Tmrn.tmrCntInflate.entry();
    	// Only SMALL, MEDIUM and LARGE are accepted. Any other size throws before the timer exit
    	// below is reached.
    	if (size == CustomSize.SMALL)
			View.inflate(getContext(), R.layout.control_button_small, this);
    	else if (size == CustomSize.MEDIUM)
    		View.inflate(getContext(), R.layout.control_button_medium, this);
    	else if (size == CustomSize.LARGE)
    		View.inflate(getContext(), R.layout.control_button_large, this);
    	else
    		throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
    	
    	Tmrn.tmrCntInflate.exit();
    	
    	// Stabilizace baseline
        setBaselineAlignedChildIndex(0);
    }

	/* (non-Javadoc)
	 * @see com.quanonia.android.controls.Cnt#applySylCrown()
	 */
	@Override
	protected void applySylCrown() {
		super.applySylCrown();
		applySylgButton();
	}

	@Override
	public View oviewValueBox() {
		return findViewById(R.id.icon_text_button);
	}

	/* (non-Javadoc)
	 * @see com.quanonia.android.controls.Cnt#kcntGet()
	 */
	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.signature;
	}

	/* (non-Javadoc)
	 * @see com.quanonia.android.controls.Cnt#sylDefault()
	 */
	@Override
	protected Syl sylDefault() {
		// Starts from the button defaults merged with the base control's defaults.
		return Syl.sylButtonDefault.mergeWith(super.sylDefault());
	}

	public void setShowErrorIndicator(boolean fValue) {
		FrameLayout valueBox = ((FrameLayout)findViewById(R.id.icon_text_button));

		if(fValue) {
			// The value background is composited over the control background so the outline
			// matches the visible colour. For example, a fully transparent value background
			// composites to the control background. When clrVldFromClrBg gives yellow, the yellow
			// outline is used; otherwise the default outline is used.
			int clrBg = ColorUtils.compositeColors(sylCrown.sylgValue.clrBg, sylCrown.clrBgControl);
			valueBox.setForeground(getContext().getResources().getDrawable(Sylg.clrVldFromClrBg(clrBg) == Color.YELLOW ?
					R.drawable.outline_diffpadding_textbox_yellow : R.drawable.outline_diffpadding_textbox));
		} else {
			// A null foreground removes the error outline.
			valueBox.setForeground(null);
		}
	} 	
}
