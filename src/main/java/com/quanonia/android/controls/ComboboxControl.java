/*
 * Shows a ComboData selection as an Android Spinner whose position 0 is a "none" entry from
 * ComboboxSpinnerAdapter, so model indexes are shifted by one: model index -1 is position 0 and
 * model index 2 is position 3. inflate picks a layout by size and attaches a fresh adapter, and
 * setSize then reconnects the SpinnerPkludgeEvent listener, whose onChanged reports selections
 * through cntChanged. The enabled state depends on both the readonly flag and whether options
 * exist. Styling flows from sylCrown to the spinner, the adapter's rows and the error border.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

import customviews.SpinnerPkludgeEvent;

import java.util.List;

public class ComboboxControl extends Cntchb implements SpinnerPkludgeEvent.SpinnerListener {

    private ComboboxSpinnerAdapter spinnerAdapter;

    public ComboboxControl(XipForm xfm) { super(xfm); }


    @Override public void connectAdapterToUserValueChange() { spinnerGet().spinnerListener = this; }
    private SpinnerPkludgeEvent spinnerGet() { return (SpinnerPkludgeEvent) findViewById(R.id.spinner); }
    @Override public void disconnectAdapterFromUserValueChange() { spinnerGet().spinnerListener = null; }


    @Override
    public void setOptions(List<CharSequence> rgcs) {
        SpinnerPkludgeEvent spinner = spinnerGet();
        spinnerAdapter.setRgstOptions(rgcs);
        setEnabledByOptionsReadonly(spinner);
        applyClrFont(spinner, sylCrown, sylCrown.sylgValue);
    }

    /**
     * rgstOptionsGet leaves out the none entry, so the spinner is enabled only when at least one
     * real option exists and the control is not readonly.
     */
    private void setEnabledByOptionsReadonly(Spinner spinner) {
        if (!spinnerAdapter.rgstOptionsGet().isEmpty())
            spinner.setEnabled(!fReadonly());
        else
            spinner.setEnabled(false);
    }

    /**
     * The state is derived from the option list and the readonly flag, as in setOptions, and the
     * crown style is applied again afterwards.
     */
    @Override public void setEnabled(boolean f) {
        setEnabledByOptionsReadonly(spinnerGet());
        applySylCrown();
    }

    @Override
    public int iitemSelectedGet() {
        int pos = spinnerGet().getSelectedItemPosition();
        // An invalid position (-1) and the none entry at position 0 both map to -1; position 3
        // maps to model index 2.
        return pos < 0 ? -1 : pos - 1;
    }

    @Override
    public void iitemSelectedSet(int iitem, boolean fReattach) {
        SpinnerPkludgeEvent spinner = spinnerGet();
        if (fReattach)
            spinner.setSelection(iitem + 1, false);
        else
            spinner.setSelection(iitem + 1);
    }


    /**
     * inflate builds a new spinner view, so the listener is attached to whichever spinner is now
     * in the layout.
     */
    @Override public void setSize(CustomSize size) { ensureInflated(size); connectAdapterToUserValueChange(); }

    @Override protected void inflate() {

        Tmrn.tmrCntInflate.entry();

        // Table cells always use the medium layout whatever the size; an unrecognised size throws
        // instead of leaving the control empty.
        if (fTableCell())
            View.inflate(getContext(), R.layout.control_combobox_medium, this);
        else if (size == CustomSize.SMALL)
            View.inflate(getContext(), R.layout.control_combobox_small, this);
        else if (size == CustomSize.MEDIUM)
            View.inflate(getContext(), R.layout.control_combobox_medium, this);
        else if (size == CustomSize.LARGE)
            View.inflate(getContext(), R.layout.control_combobox_large, this);
        else throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));

        // Each inflation creates its own adapter, which replaces any earlier one along with its
        // options.
        spinnerAdapter = new ComboboxSpinnerAdapter(getContext());
        spinnerGet().setAdapter(spinnerAdapter);

        Tmrn.tmrCntInflate.exit();
        setBaselineAlignedChildIndex(0);
    }

    @Override
    public void updateErrorIndicator() {
        ImageView imgvErrorBorder = (ImageView) findViewById(R.id.error_border);

        if (fErrorIndicator) {

            imgvErrorBorder.setPadding(0, 0, 0, 0);

            // The value background is composited over the control background, so the validation
            // colour is chosen against the colour actually shown.
            int clrComposited = ColorUtils.compositeColors(this.sylCrown.sylgValue.clrBg.intValue(),
                    this.sylCrown.clrBgControl.intValue());
            final int RD_TRIM_ERROR = Sylg.clrVldFromClrBg(clrComposited);

            // 0xFFFFFF00 is opaque yellow
            if (RD_TRIM_ERROR == 0xFFFFFF00)
                imgvErrorBorder.setImageResource(R.drawable.outline_diffpadding_yellow);
            else
                imgvErrorBorder.setImageResource(R.drawable.outline_diffpadding);
        }
        else
            imgvErrorBorder.setImageDrawable(null);
    }

    /**
     * -1 marks the width as not yet measured; the cached value is shared by all instances and
     * comes from the first Context passed in.
     */
    private static int emWidth = -1;
    public static int dxEmGet(Context context) {
        if (emWidth == -1) {

            // Measure the width of "M" in the font of a default spinner item; cached after the first call.
            TextView measureDummy = (TextView) View.inflate(context, android.R.layout.simple_spinner_item, null);

            Paint paint = measureDummy.getPaint();

            String test = "M";
            float twoM = paint.measureText(test);

            emWidth = (int)twoM;
        }

        return emWidth;
    }

    @Override public void onChanged(int posPre, int posPost) {
        cntChanged(new CmdControl(this, "Comobobox select") {
            // Describes the command by the text of the selected item, or <null> when nothing is
            // selected.
            @Override public String TSTO(DataNode data) {
                Object st = ((Spinner)ComboboxControl.this.findViewById(R.id.spinner)).getSelectedItem();
                return "selected: " + (st == null ? "<null>" : "'" + st.toString() + "'");
            }
        });
    }
    /**
     * Takes a model index and applies the same +1 shift as iitemSelectedSet.
     */
    public void iitemIgnoredSet_Pkludge(int iitem) { spinnerGet().posIgnoredSet_Pkludge(iitem + 1); }

    /**
     * The adapter's rows and the error border both read sylCrown, so they are refreshed here after
     * the spinner itself is styled.
     */
    @Override protected void applySylCrown() {
        super.applySylCrown();
        applySylg(findViewById(R.id.spinner), sylCrown, sylCrown.sylgValue);
        spinnerAdapter.setSylCrown(sylCrown);
        updateErrorIndicator();
    }

    @Override public void setNoneText(String st) { spinnerAdapter.setNoneText(st); }
    @Override public Cnt.Kcnt kcntGet() { return Cnt.Kcnt.combobox; }
}
