/*
 * Backs the combobox spinner with a list whose entry 0 is a "none" label, followed by the caller's
 * options. rgstOptions mirrors the ArrayAdapter's own contents so indexOf can search it under
 * mLock, while rgstOptionsWoNone holds only the options, for emptiness checks. setSylCrown must
 * run before any row is drawn, because getView and getDropDownView style every row from it.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quanonia.core.model.Syl;
import com.quanonia.core.tools.U;

import customviews.TextViewSized;

import java.util.ArrayList;
import java.util.List;

public class ComboboxSpinnerAdapter extends ArrayAdapter<CharSequence> {

    private String stNone = "#null#"; // Replaced through setNoneText()
    private Syl sylCrown;
    private List<CharSequence> rgstOptions;
    /**
     * A copy of the list as it was passed in, so null options stay null here even though they show
     * as empty strings.
     */
    private List<CharSequence> rgstOptionsWoNone;
    private final Object mLock = new Object();
    private Filter csafilter;
    private Context context;
    /**
     * Text sizes are captured from the first row view built. Later rows are scaled from these, so
     * recycled views that are already scaled do not compound the percentage.
     */
    Float textSizeOriginalDD = null;
    Float textSizeOriginal = null;

    ComboboxSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        this.context = context;
        rgstOptions = new ArrayList<>();
        rgstOptionsWoNone = new ArrayList<>();

        csafilter = new CsaFilter();
    }

    @Override public View getDropDownView(int position, View cnvtView, ViewGroup parent) {
        TextView tv = (TextView)super.getDropDownView(position, cnvtView, parent);

        // The 9pt size is applied before the original size is captured, so on such devices the
        // percentage scaling starts from 9pt.
        if (U.fGetPtIsBetter(context)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 9f);
        }

        if (textSizeOriginalDD == null) {
            textSizeOriginalDD = tv.getTextSize();
        }
        Cnt.applySylg(tv, sylCrown, sylCrown.sylgValue);
        TextViewSized.setPctTextSize(tv, textSizeOriginalDD, sylCrown.sylgValue.pctFontSize);
        return tv;
    }

    /**
     * The search includes the none entry, so the result is a spinner position: with options A and
     * B, indexOf("B") returns 2, and text not found gives -1.
     */
    public int indexOf(CharSequence cs) {
        synchronized (mLock) {
            for (int i = 0; i < rgstOptions.size(); i++) {
                if (rgstOptions.get(i).equals(cs)) return i;
            }
        }
        return -1;
    }

    @Override public View getView(int position, View cnvtView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, cnvtView, parent);
        if (textSizeOriginal == null) {
            textSizeOriginal = tv.getTextSize();
        }
        Cnt.applySylg(tv, sylCrown, sylCrown.sylgValue);
        TextViewSized.setPctTextSize(tv, textSizeOriginal, sylCrown.sylgValue.pctFontSize);
        return tv;
    }

    /**
     * Replaces the "none" entry at position 0 with the given text.
     */
    void setNoneText(String stNone) {
        synchronized (mLock) {
            // Removes the previous none text from the adapter's list and puts the new one at
            // position 0. rgstOptions must already hold entry 0 from setRgstOptions, or set(0)
            // throws.
            remove(this.stNone);
            this.stNone = stNone;
            insert(this.stNone, 0);
            rgstOptions.set(0, stNone);
            notifyDataSetChanged();
        }
    }


    /**
     * Populates the adapter with the "none" entry followed by the given options;
     * null options are shown as empty strings.
     */
    void setRgstOptions(List<CharSequence> rgcs) {
        synchronized (mLock) {
            rgstOptions = new ArrayList<>();
            clear();
            rgstOptions.add(stNone);
            // Null options become empty strings so every row has text to show.
            for (CharSequence cs : rgcs) rgstOptions.add(cs != null ? cs : "");
            addAll(rgstOptions);
            rgstOptionsWoNone = new ArrayList<>(rgcs);

            notifyDataSetChanged();
        }
    }

    public void setSylCrown(Syl sylCrown) {
        this.sylCrown = sylCrown;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return csafilter;
    }

    class CsaFilter extends Filter
    {

        /**
         * Filtering yields no results and publishing only redraws, so the list shown is never
         * narrowed.
         */
        @Override
        protected FilterResults performFiltering(CharSequence cs) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence cs, FilterResults fr) {
            notifyDataSetChanged();
        }
    }

    /**
     * Options without the "none" entry.
     */
    public List<CharSequence> rgstOptionsGet() { return rgstOptionsWoNone; }

}
