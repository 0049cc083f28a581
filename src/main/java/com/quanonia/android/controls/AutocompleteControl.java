/*
 * An editable autocomplete field with a dropdown whose first row is a "<None>" entry. Typing,
 * choosing from the list and tapping near the right edge all lead to cntChanged with a CmdControl
 * describing the edit, while the adapter drives the field through setText, setOptions, setSize and
 * the style methods. The views and the options adapter exist only after inflate(), so listeners
 * are connected again after each sizing. The stored selection is shifted by one for the "<None>"
 * row, and -3 marks free text.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.util.List;

public class AutocompleteControl extends Cntchb
        implements View.OnFocusChangeListener, View.OnTouchListener, TextWatcher,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    //region constants
    private static int emWidth = -1;
    /**
     * Shared by every instance; created on the first call of lcfArrowDefaultGet.
     */
    private static PorterDuffColorFilter arrowColorFilter;
    //endregion

    //region initializations

    //region listeners
    public AutocompleteControl(XipForm xipform) {
        super(xipform);
    }

    @Override
    public void connectAdapterToUserValueChange() {
        AutoCompleteTextView actw = actvGet();
        actw.setOnFocusChangeListener(this);
        // Removing first keeps a single registration: TextView keeps a list of watchers and would
        // call one added twice two times, and this method runs again on every setSize.
        actw.removeTextChangedListener(this);
        actw.addTextChangedListener(this);
        actw.setOnItemSelectedListener(this);
        actw.setOnItemClickListener(this);
    }

    private AutoCompleteTextView actvGet() {
        return (AutoCompleteTextView) findViewById(R.id.actw);
    }

    @Override
    public void disconnectAdapterFromUserValueChange() {
        AutoCompleteTextView actw = actvGet();
        actw.setOnItemSelectedListener(null);
        actw.setOnItemClickListener(null);
        actw.removeTextChangedListener(this);
    }
    //endregion

    //region setOptions
    @Override
    public void setOptions(List<CharSequence> rgstOptions) {
        AutoCompleteTextView actw = actvGet();
        // Needs inflate() to have run, since spinnerAdapter is created there.
        spinnerAdapter.setRgstOptions(rgstOptions);
        applyClrFont(actw, sylCrown, sylCrown.sylgValue);
    }
    //endregion

    @Override
    public void setEnabled(boolean fEnabled) {
        // The enabled state follows fReadonly(), and the style is reapplied afterwards.
        actvGet().setEnabled(!fReadonly());
        applySylCrown();
    }

    @Override
    public int iitemSelectedGet() {
        // Converts the stored dropdown position to a model index: stored 3 gives 2, stored 0 (the
        // "<None>" row) gives -1, and negative markers such as -3 pass through unchanged.
        return iitemSelected < 0 ? iitemSelected : iitemSelected - 1;    // offset index for "<None>"
    }

    @Override
    public void iitemSelectedSet(int iitem, boolean fReattach) {
        // The reverse shift: model index 2 is stored as 3, and negatives stay as they are.
        iitemSelected = iitem < 0 ? iitem : iitem + 1;    // offset index for "<None>"
    }

    @Override
    public void setSize(CustomSize size) {
        ensureInflated(size);
        // Reconnects after ensureInflated so that the AutoCompleteTextView present after sizing
        // carries the listeners.
        connectAdapterToUserValueChange();
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();

        // Table cells always use the medium layout, whatever the size.
        if (fTableCell()) {
            inflate(getContext(), R.layout.control_autocomplete_medium, this);
        } else {
            if (size == CustomSize.SMALL) {
                inflate(getContext(), R.layout.control_autocomplete_small, this);
            } else if (size == CustomSize.MEDIUM) {
                inflate(getContext(), R.layout.control_autocomplete_medium, this);
            } else if (size == CustomSize.LARGE) {
                inflate(getContext(), R.layout.control_autocomplete_large, this);
            } else {
                // Any size other than the three handled ends here with an exception.
                throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
            }
        }

        spinnerAdapter = new ComboboxSpinnerAdapter(getContext());
        actvGet().setThreshold(0);
        actvGet().setAdapter(spinnerAdapter);
        // mutate() gives this instance its own drawable state, so the color filter does not reach
        // other users of the same drawable resource.
        arrowDrawable = U.getDrawable(getContext(), R.drawable.ms__arrow).mutate();
        arrowDrawable.setColorFilter(lcfArrowDefaultGet());
        actvGet().setCompoundDrawablesWithIntrinsicBounds(null,null,arrowDrawable,null);
        actvGet().setOnTouchListener(this);

        Tmrn.tmrCntInflate.exit();

        setBaselineAlignedChildIndex(0);
    }
    //endregion

    @Override
    public void updateErrorIndicator() {
        ImageView ivIndicator = (ImageView) findViewById(R.id.error_border);

        if (fErrorIndicator) {
            ivIndicator.setPadding(0, 0, 0, 0);

            // Composites the value background over the control background, then picks the yellow
            // outline only when the validation color derived from that mix is yellow.
            int clrBg = ColorUtils
                    .compositeColors(sylCrown.sylgValue.clrBg.intValue(), sylCrown.clrBgControl.intValue());
            int clrVld = Sylg.clrVldFromClrBg(clrBg);
            int resIndicator =
                    clrVld == Color.YELLOW ? R.drawable.outline_diffpadding_yellow
                                  : R.drawable.outline_diffpadding;

            ivIndicator.setImageResource(resIndicator);
        } else {
            ivIndicator.setImageDrawable(null);
        }
    }

    //region applySylg
    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        applySylg(findViewById(R.id.actw), sylCrown, sylCrown.sylgValue);
        spinnerAdapter.setSylCrown(sylCrown);
        // The indicator's color depends on the backgrounds just applied, so it is refreshed last.
        updateErrorIndicator();
    }
    //endregion

    //region misc
    public static int dxEmGet(Context ctx) {
        // -1 means not yet measured; the width of "M" from the first context is cached statically
        // and returned to all later callers.
        if (emWidth == -1) {
            TextView tv = (TextView) inflate(ctx, android.R.layout.simple_spinner_item, null);
            emWidth = (int) tv.getPaint().measureText("M");
        }
        return emWidth;
    }

    private ComboboxSpinnerAdapter spinnerAdapter;

    @Override
    public void setNoneText(String none) {
        spinnerAdapter.setNoneText(none);
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.autocomplete;
    }
    //endregion

    private Drawable arrowDrawable;


    //region focus change
    @Override
    public void onFocusChange(View view, boolean fHasFocus) {
        boolean fHadFocus = hadFocus;
        hadFocus = fHasFocus;
    }
    //endregion

    //region touch

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.d("ACTW","distance to end: " +(view.getWidth()-motionEvent.getX()));
            // Measures pixels from the right edge: a width of 600 with a release at x 500 gives
            // 100, within 128, so the dropdown opens and the touch is consumed; a release at x 400
            // gives 200 and falls through to normal handling.
            if ((view.getWidth()-motionEvent.getX()) <= (4 * 32)) {
                actvGet().showDropDown();
                return true;
            }
        }
        return false;
    }
    //endregion

    //region text change
    boolean hadFocus = false;

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        // Saved so that afterTextChanged can tell a real change from an edit that leaves the text
        // as it was.
        textAtEditStart = sequence.toString();
    }

    private String textAtEditStart;

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        AutoCompleteTextView actw = actvGet();

        // Text put in by choosing a dropdown entry is skipped here; the item listeners report that
        // choice.
        if (actw.isPerformingCompletion())
            return;

        // Only update model when the text really changed
        if (!textAtEditStart.equals(text.toString())) {
            // -3 marks free typed text, which iitemSelectedGet passes through unchanged.
            iitemSelected = -3;
            this.text = text.toString();
            cntChanged(new CmdControl(this, "edit autocomplete") {
                @Override
                public String TSTO(DataNode data) {
                    return "text: '" + text.toString() + "'";
                }
            });
        }
    }

    String text = null;

    public String getText() {
        return text;
    }

    public void setHint(String hint) {
        actvGet().setHint(hint);
    }

    public void setText(String s) {
        // The watcher is removed while writing so that text set from code does not come back as a
        // user edit; s must not be null, and the cursor is moved to its end.
        actvGet().removeTextChangedListener(this);
        actvGet().setText(s);
        actvGet().setSelection(s.length());
        text = s;
        actvGet().addTextChangedListener(this);
    }

    public static ColorFilter lcfArrowDefaultGet() {
        if (arrowColorFilter == null) {
            // Black with alpha 0x8A (138 of 255); SRC_IN keeps the arrow's shape and replaces its
            // color.
            arrowColorFilter =
                    new PorterDuffColorFilter(Color.argb(0x8A, 0x00, 0x00, 0x00),
                            PorterDuff.Mode.SRC_IN);
        }

        return arrowColorFilter;
    }
    //endregion

    //region itemSelected
    int iitemSelected = -1;

    private void setItemSelected(final int position) {
        // position is the raw dropdown position, with "<None>" at 0, and is stored unshifted.
        iitemSelected = position;

        // Choosing "<None>" empties the field through setText, which does not fire the text
        // watcher.
        if (iitemSelected == 0) {
            // iitem0 is <None> then clear the text.
            setText("");
        }

        cntChanged(new CmdControl(this, "select autocomplete") {
            @Override
            public String TSTO(DataNode data) {
                return "selected: '" + position + "'";
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adaptview, View view, int position, long id) {
        setItemSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adaptview) {
        setItemSelected(-1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setItemSelected(position);
    }
    //endregion

}
