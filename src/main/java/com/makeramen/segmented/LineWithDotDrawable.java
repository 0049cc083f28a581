/*
 * Draws one segment of a segmented control: a horizontal bar with a filled dot centred on it. The
 * segment's Side decides which ends of the bar are rounded, and the dot colour depends on whether
 * the drawable state includes state_checked. It reports itself as stateful, so each state change
 * invalidates it and the next draw picks the dot colour again.
 */
package com.makeramen.segmented;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.annimon.stream.IntStream;

class LineWithDotDrawable extends Drawable {
    private final Side side;
    private final int clrDot, clrDotSelected, clrLine, pctLineHeight;

    LineWithDotDrawable(Side side, int clrLine, int clrDot, int clrDotSelected, int pctLineHeight) {
        this.side = side;
        this.clrLine = clrLine;
        this.clrDot = clrDot;
        this.clrDotSelected = clrDotSelected;
        this.pctLineHeight = pctLineHeight;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        // Half the bar's thickness, as a percentage of the bounds height. Example: bounds height
        // 40 and pctLineHeight 20 give 8.
        int height = (int) (b.height() * (pctLineHeight / 100d));

        Paint p = new Paint();
        p.setColor(clrLine);
        p.setAntiAlias(true);

        RectF box = new RectF(b);
        // Insetting by half the bounds height minus that value leaves a bar 2 * height thick,
        // centred vertically: with 40 and 8, yDelta is 12 and the box is 16 tall.
        float yDelta = b.height() / 2f - height;
        box.inset(0, yDelta);

        switch (side) {
            case Single:
                // A corner radius of half the thickness turns both ends into semicircles.
                canvas.drawRoundRect(box, height, height, p);
                break;
            case Left:
                RectF bleft = new RectF(box.left, box.top, box.left + height * 2, box.bottom);
                // Starting at 90 degrees (bottom) and sweeping 180 clockwise fills the left half
                // of a circle of diameter 2 * height; the straight part then starts at that
                // circle's centre.
                canvas.drawArc(bleft, 90, 180, true, p);
                box.left += height;
                canvas.drawRect(box, p);
                break;
            case Right:
                RectF bright = new RectF(box.right - height * 2, box.top, box.right, box.bottom);
                // Mirrors Left: starts at 270 degrees (top) and sweeps through the right side.
                // Middle gets square ends.
                canvas.drawArc(bright, 270, 180, true, p);
                box.right -= height;
                canvas.drawRect(box, p);
                break;
            case Middle:
                canvas.drawRect(box, p);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        p.setColor(IntStream.of(getState()).anyMatch(value -> value == android.R.attr.state_checked)
                ? clrDotSelected : clrDot);
        // The radius is half the bounds height (integer division), so the dot spans the full
        // height.
        canvas.drawCircle(b.centerX(), b.centerY(), b.height() / 2, p);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // invalidateSelf schedules the redraw that picks the new dot colour; returning true
        // reports that the appearance changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    enum Side {Left, Middle, Right, Single}

    @Override
    public boolean isStateful() {
        return true;
    }
}
