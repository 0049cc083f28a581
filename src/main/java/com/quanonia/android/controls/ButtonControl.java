/*
 * A form button that picks one of three layouts by size, turns each click into a command through
 * cntChanged, and keeps its background and text views enabled and styled together. Nothing is
 * inflated in the constructor. setSize must run first, because it inflates the chosen layout and
 * only then attaches the click listener. setText, setEnabled and oviewValueBox all look up views
 * from that layout. The width of "M" is measured once and shared by every instance.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;

public class ButtonControl extends Cnt<ButtonAdapter> implements View.OnClickListener {
    /**
     * Cached width of "M" in pixels; -1 means not yet measured.
     */
    private static int dxEm = -1;
    private final boolean fPressChangesForm;
    private final Cnt.Kcnt kcnt;

    /**
     * Inflates a throwaway medium layout only on the first call, so the Context and text style at
     * that moment decide the value for the rest of the process.
     */
    public static int dxEmGet(Context context) {
        if (dxEm == -1)
            dxEm = (int) ((TextView) View.inflate(context, R.layout.control_button_medium, null)
                    .findViewById(R.id.button_texticon)).getPaint().measureText("M");
        return dxEm;
    }

    public ButtonControl(XipForm xipForm, Cnt.Kcnt kcnt, boolean fPressChangesForm) {
        super(xipForm);
        this.fPressChangesForm = fPressChangesForm;
        this.kcnt = kcnt;
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        ((Button) findViewById(R.id.button_background)).setOnClickListener(this);
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        ((Button) findViewById(R.id.button_background)).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        cntChanged(new CmdControl(this, "button click") {
            @Override
            public boolean fUserChange() {
                // A button built with fPressChangesForm false reports its click as not being a
                // user change.
                return ButtonControl.this.fPressChangesForm;
            }

            @Override
            public String TSTO(DataNode node) {
                return "";
            }
        });
    }

    public void setText(CharSequence text) {
        TextView textView = (TextView) findViewById(R.id.button_texticon);
        textView.setText(text);
    }

    public void setSize(CustomSize size) {
        ensureInflated(size);
        connectAdapterToUserValueChange();
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        // Any size other than these three, null included, reaches the throw, and the timer exit
        // below is then skipped.
        if (size == CustomSize.SMALL) {
            View.inflate(getContext(), R.layout.control_button_small, this);
        } else if (size == CustomSize.MEDIUM) {
            View.inflate(getContext(), R.layout.control_button_medium, this);
        } else if (size == CustomSize.LARGE) {
            View.inflate(getContext(), R.layout.control_button_large, this);
        } else {
            throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
        }

        Tmrn.tmrCntInflate.exit();
        // Makes the first inflated child supply this control's baseline, which Cell reads through
        // getBaseline for alignment.
        setBaselineAlignedChildIndex(0);
    }

    @Override
    public void setEnabled(boolean fEnable) {
        findViewById(R.id.button_background).setEnabled(fEnable);
        findViewById(R.id.button_texticon).setEnabled(fEnable);
        applySylCrown();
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

    @Override
    public Cnt.Kcnt kcntGet() {
        return kcnt;
    }

    @Override
    protected Syl sylDefault() {
        return Syl.sylButtonDefault.mergeWith(super.sylDefault());
    }
}
