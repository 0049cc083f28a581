package com.makeramen.segmented;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as a bar of segments: each RadioButton child gets a left, middle, right or
 * single segment as its background, either an outlined box (filled when checked) or, when dotted,
 * a piece of line with a dot (LineWithDotDrawable). Texts take clrFont, the checked one
 * clrFontSelected.
 */
public class SegmentedRadioGroup extends RadioGroup {
    private int clrLine = Color.GRAY, clrDot = Color.GRAY, clrDotSelected = Color.DKGRAY;
    private int clrFont = Color.BLACK, clrFontSelected = Color.WHITE;
    private int pctLineHeight = 20;
    private boolean fDotted;

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours and line height of the segments and texts; re-applies both.
     */
    public void setStyle(int clrLine, int clrDot, int clrDotSelected, int clrFont, int clrFontSelected, int pctLineHeight) {
        this.clrLine = clrLine;
        this.clrDot = clrDot;
        this.clrDotSelected = clrDotSelected;
        this.clrFont = clrFont;
        this.clrFontSelected = clrFontSelected;
        this.pctLineHeight = pctLineHeight;
        changeButtonsImages();
        updateTextColors();
    }

    public void setDotted(boolean dotted) {
        fDotted = dotted;
        changeButtonsImages();
    }

    /**
     * Call after the checked button changed: only the checked text takes clrFontSelected.
     */
    public void updateTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton rb = (RadioButton) child;
                rb.setTextColor(rb.isChecked() ? clrFontSelected : clrFont);
            }
        }
    }

    /**
     * Call after the buttons were added or removed: the segment side follows the child's position.
     */
    public void changeButtonsImages() {
        int cchild = getChildCount();
        for (int i = 0; i < cchild; i++) {
            View child = getChildAt(i);
            LineWithDotDrawable.Side side = cchild == 1 ? LineWithDotDrawable.Side.Single
                    : i == 0 ? LineWithDotDrawable.Side.Left
                    : i == cchild - 1 ? LineWithDotDrawable.Side.Right
                    : LineWithDotDrawable.Side.Middle;
            if (child instanceof RadioButton) {
                // The segment is the whole look; no radio circle.
                ((RadioButton) child).setButtonDrawable(null);
            }
            child.setBackground(fDotted
                    ? new LineWithDotDrawable(side, clrLine, clrDot, clrDotSelected, pctLineHeight)
                    : drawableSegment(side));
        }
    }

    private Drawable drawableSegment(LineWithDotDrawable.Side side) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_checked}, drawableBox(side, clrDotSelected));
        sld.addState(new int[0], drawableBox(side, Color.TRANSPARENT));
        return sld;
    }

    /**
     * A box outlined in clrLine, rounded on the outer ends of the bar.
     */
    private Drawable drawableBox(LineWithDotDrawable.Side side, int clrFill) {
        float density = getResources().getDisplayMetrics().density;
        float r = 6 * density;
        boolean fLeft = side == LineWithDotDrawable.Side.Left || side == LineWithDotDrawable.Side.Single;
        boolean fRight = side == LineWithDotDrawable.Side.Right || side == LineWithDotDrawable.Side.Single;
        float rl = fLeft ? r : 0, rr = fRight ? r : 0;
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{rl, rl, rr, rr, rr, rr, rl, rl});
        gd.setColor(clrFill);
        gd.setStroke(Math.max(1, (int) density), clrLine);
        return gd;
    }
}
