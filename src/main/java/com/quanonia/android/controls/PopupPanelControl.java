/*
 * Clickable row standing for a panel whose content opens as a popup. It inflates at construction
 * and listens for taps on its root layout. A tap hands the adapter's PanelData to the form's
 * popupTemplateNode. When the model has no style of its own, it works out the effective background
 * color and, if that is dark, tints the label's icons light gray.
 */
package com.quanonia.android.controls;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.tools.ForegroundColorFinder;
import com.quanonia.core.tools.Tmrn;

import customviews.TextViewSized;

public class PopupPanelControl extends Cnt<PopupPanelAdapter> implements View.OnClickListener {
    public PopupPanelControl(XipForm xipForm) {
        super(xipForm);
        // The root layout must exist before the click listener is attached to it.
        ensureInflated(null);
        ((LinearLayout) findViewById(R.id.control_template_root)).setOnClickListener(this);

    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();

        inflate(getContext(), R.layout.control_popup_panel, this);

        Tmrn.tmrCntInflate.exit();
        setBaselineAlignedChildIndex(0);
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();

        // Runs only when model().fSyl() is false.
        if (!getAdapter().model().fSyl()) {
            // The value background is composited over the control background, giving the color
            // actually seen behind the label.
            int backgroundComputedBackgroundColor = ColorUtils.compositeColors(sylCrown.sylgValue.clrBg, sylCrown.clrBgControl);
            // Black or white is chosen for readability against that color; white means the
            // background is dark.
            int foreColor = new ForegroundColorFinder(new int[]{Color.BLACK, Color.WHITE}).findColorForBackground(backgroundComputedBackgroundColor);

            // dark background: tint the label's icons light gray
            if (foreColor == Color.WHITE) {
                TextViewSized label = (TextViewSized) findViewById(R.id.label);
                // The compound drawables array holds four positions, with null where no icon is
                // set.
                for (Drawable drawable: label.getCompoundDrawables()) {
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, Color.LTGRAY);
                    }
                }
            }
        }
    }

    @Override
	public Kcnt kcntGet() {
		return Kcnt.popup;
	}

    @Override
    protected Syl sylDefault() {
        return Syl.sylPopupDefault.mergeWith(super.sylDefault());
    }

    @Override
    public void setLabelHidden(boolean fHideLabelNew) {
    	if (fHideLabelNew) {
    	    // Hiding sets an empty label; showing restores ustLabel from the model node, not the
    	    // text-first caption the adapter shows.
    	    setLabel("");
        } else {
    	    // panels has model so we can pull real value
            setLabel(getAdapter().nodeGet().ustLabel());
        }
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        // nothing
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        // nothing
    }

    @Override
    public void onClick(View v) {
        // A null node means there is nothing to show, so the tap is ignored.
        PanelData modelPopup = getAdapter().nodeGet();
        if (modelPopup != null) {
            xipForm.popupTemplateNode(modelPopup);
        }
    }
}
