/*
 * Lays out a single control in a padded cell, forcing the child to the cell's inner width and
 * shifting it down so its baseline can match a shared one. A caller sets that shared baseline with
 * setMaxChildBaseline. onMeasure adds the resulting offset to the height, and onLayout moves the
 * child down by the same offset. The first child is treated as the control and cast to Cnt, and a
 * child that is GONE takes no space.
 */
package com.quanonia.android.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cell extends ViewGroup {
    @Px
    private int maxChildBaseline;

    public Cell(@NonNull @SuppressWarnings("NullableProblems") Context context) {
        super(context);
    }

    public Cell(@NonNull @SuppressWarnings("NullableProblems") Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Cell(@NonNull @SuppressWarnings("NullableProblems") Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Cell(@NonNull @SuppressWarnings("NullableProblems") Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the width and wrap their height.
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Cnt cnt = getChild();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightPadding = getPaddingTop() + getPaddingBottom();

        int childWidth = 0;
        int childHeight = 0;
        if (cnt.getVisibility() != GONE) {
            // The child is always measured EXACTLY at the inner width, whatever the cell's own
            // width mode; for example, 400 px with 8 px padding on each side gives 384.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - widthPadding, MeasureSpec.EXACTLY);
            // Height is capped at the inner height, or passed through unchanged when the parent
            // gives no bound.
            @SuppressWarnings("WrongConstant")
            int childHeightSpec = heightMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(heightSize - heightPadding, MeasureSpec.AT_MOST)
                    : heightMeasureSpec;
            cnt.measure(childWidthSpec, childHeightSpec);
            childWidth = cnt.getMeasuredWidth();
            childHeight = cnt.getMeasuredHeight();
        }

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : childWidth + widthPadding;
        int alignFix = 0;
        // The offset applies only when a shared baseline is set and the child reports one. For
        // example, a shared 30 and a child baseline of 20 give 10, so a 50 px child with 16 px of
        // vertical padding asks for 76 px unless the height is EXACTLY.
        if (maxChildBaseline != 0) {
            int childBaseline = cnt.getBaseline();
            if (childBaseline != -1)
                alignFix = maxChildBaseline - childBaseline;
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : childHeight + heightPadding + alignFix;
        setMeasuredDimension(width, height);
    }

    public Cnt getChild() {
        int childCount = getChildCount();
        if (childCount == 0)
            return null;
        return (Cnt) getChildAt(0);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Cnt child = getChild();
        if (child.getVisibility() != GONE) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            // The child is pushed down by its baseline offset, while left and right always span
            // the padded width.
            int alignFix = 0;
            int childBaseline = child.getBaseline();
            if (childBaseline != -1)
                alignFix = maxChildBaseline - childBaseline;
            top += alignFix;
            int right = getWidth() - getPaddingRight();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
        }
    }

    public void setMaxChildBaseline(int baseline) {
        // Negative values are clamped to 0, which onMeasure treats as no shared baseline.
        maxChildBaseline = Math.max(baseline, 0);
    }

    public int getChildBaseline() {
        Cnt cnt = getChild();
        // A GONE child reports -1, the same value View.getBaseline returns when a view has no
        // baseline.
        if (cnt.getVisibility() == GONE)
            return -1;
        return cnt.getBaseline();
    }
}
