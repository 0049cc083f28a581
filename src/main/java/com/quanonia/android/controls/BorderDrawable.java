/*
 * Paints a control's box: the bounds are first shrunk by the margin, the background fills the area
 * inside the border, and the border is painted as four strips along the edges of that shrunk
 * rectangle. The Syl constructor takes the control background color and the Sylg constructor the
 * plain background, and both store the three Duvrect insets as Rects.
 */
package com.quanonia.android.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;

/**
 * Draws a background and a border inside the margin, and reports margin, border and padding
 * together as its padding.
 */
public class BorderDrawable extends Drawable {
    private final int backgroundColor;
    private final int borderColor;
    private final Rect rectBorder;
    private final Rect rectPadding;
    private final Rect rectMargin;


    public BorderDrawable(Syl style) {
        this(style.duvrectPadding,style.duvrectBorderWidth,style.duvrectMargin,style.clrBgControl.intValue(),style.clrBorder.intValue());
    }

    public BorderDrawable(Sylg style) {
        this(style.duvrectPadding,style.duvrectBorderWidth,style.duvrectMargin,style.clrBg.intValue(),style.clrBorder.intValue());
    }

    private BorderDrawable(Duvrect duvrectPadding, Duvrect duvrectBorder, Duvrect duvrectMargin, int clrBg, int clrBorder) {
        rectBorder = duvrectBorder.rect();
        rectPadding = duvrectPadding.rect();
        rectMargin = duvrectMargin.rect();
        backgroundColor = clrBg;
        borderColor = clrBorder;
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        // Each side is padding plus margin plus border: a left padding of 4, margin of 2 and
        // border of 1 report 7, which keeps content clear of everything drawn.
        padding.set(
                rectPadding.left + rectMargin.left + rectBorder.left,
                rectPadding.top + rectMargin.top + rectBorder.top,
                rectPadding.right + rectMargin.right + rectBorder.right,
                rectPadding.bottom + rectMargin.bottom + rectBorder.bottom
        );
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // copyBounds returns a new Rect, so shrinking it leaves the drawable's own bounds
        // unchanged.
        Rect boundsOuter = copyBounds();

        boundsOuter.top += rectMargin.top;
        boundsOuter.left += rectMargin.left;
        boundsOuter.bottom -= rectMargin.bottom;
        boundsOuter.right -= rectMargin.right;

        // Background
        if (backgroundColor != Color.TRANSPARENT) {
            Rect boundsBg = new Rect(boundsOuter);

            boundsBg.top += rectBorder.top;
            boundsBg.left += rectBorder.left;
            boundsBg.bottom -= rectBorder.bottom;
            boundsBg.right -= rectBorder.right;

            Paint paintBorder = new Paint();
            paintBorder.setColor(backgroundColor);
            paintBorder.setStyle(Paint.Style.FILL);
            canvas.drawRect(boundsBg, paintBorder);
        }

        // Border
        if (borderColor != Color.TRANSPARENT) {
            Paint paintBorder = new Paint();
            paintBorder.setColor(borderColor);
            paintBorder.setStyle(Paint.Style.FILL);

            // The top and bottom strips run between the left and right borders, while the left and
            // right strips span the full height, so each corner is painted once: with bounds
            // 0..100 wide and borders of 2 on the left and 3 on the right, the top strip covers x
            // 2..97.
            Rect rectLayoutTop = new Rect(boundsOuter);
            rectLayoutTop.bottom = rectLayoutTop.top + rectBorder.top;
            rectLayoutTop.left += rectBorder.left;
            rectLayoutTop.right -= rectBorder.right;
            canvas.drawRect(rectLayoutTop, paintBorder);

            Rect rectLayoutLeft = new Rect(boundsOuter);
            rectLayoutLeft.right = rectLayoutLeft.left + rectBorder.left;
            canvas.drawRect(rectLayoutLeft, paintBorder);

            Rect rectLayoutRight = new Rect(boundsOuter);
            rectLayoutRight.left = rectLayoutRight.right - rectBorder.right;
            canvas.drawRect(rectLayoutRight, paintBorder);

            Rect rectLayoutBottom = new Rect(boundsOuter);
            rectLayoutBottom.top = rectLayoutBottom.bottom - rectBorder.bottom;
            rectLayoutBottom.left += rectBorder.left;
            rectLayoutBottom.right -= rectBorder.right;
            canvas.drawRect(rectLayoutBottom, paintBorder);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filters are not supported; any caller that sets them gets an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the margin and any transparent colors leave pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
