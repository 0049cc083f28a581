package com.quanonia.android.controls.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quanonia.android.util.BitmapHelper;

import java.util.LinkedList;

/** {@link android.view.View} to drow a signature to bitmap, or edit such bitmap */
public class DrawingView extends ImageView {

	public DrawingView(Context context) {
		super(context);
		init();
    }

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
        brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setColor(Color.BLACK);
        brush.setStrokeWidth(2);

		readonly = false;
	}

	/** Sets whether the drawing can be edited */
	public void setReadOnly(boolean readonly) {
		this.readonly = readonly;
	}

	/** Clears the drawing area, and sets the view to editable mode */
    public void clear() {
		setImageBitmap(null);
		setReadOnly(false);
        rgline.clear();
		jpgOrig = null;
		invalidate();
    }

	/** Handle user input */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// In read-only mode touches go to the ImageView and no lines are recorded.
		if (readonly)
			return super.onTouchEvent(event);

    	switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
                // A new stroke starts without a previous point, so it is not joined to the end of
                // the last one.
                lastPoint = null;
                extendPath(event);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
        		extendPath(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // After a cancelled gesture the next stroke must not connect to the point where it
                // stopped.
                lastPoint = null;
                break;
            case MotionEvent.ACTION_OUTSIDE:
            	break;
            default: return super.onTouchEvent(event);
        }

        invalidate();
        return true;
    }

    /** Extends the path to current position of the event */
    private void extendPath(MotionEvent event) {
    	// MOVE events batch several samples. Drawing the historical ones in order before the
    	// current one keeps fast strokes from collapsing into one straight segment.
    	int count = event.getHistorySize();
    	for (int i = 0; i < count; i++)
    		drawTo(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));

    	drawTo(new PointF(event.getX(), event.getY()));
    }

	/** Drawes a line to given point from current point in the path */
    private void drawTo(PointF point) {
		// The first point of a stroke only becomes the start point, so a lone tap adds no line.
		if (lastPoint != null) {
			rgline.add(new Line(lastPoint, point));
			invalidate();
		}

		lastPoint = point;
	}

	/** Handles canvas repaint */
	@Override
    protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);
		drawOnCanvas(canvas, 1);
    }

	/** Draws path on the user canvas */
    private void drawOnCanvas(Canvas canvas, float scale) {
        // Stroke width is scaled with the coordinates so exported lines keep their on-screen
        // thickness relative to the image.
        brush.setStrokeWidth(2 * scale);

		for (Line line : rgline)
			canvas.drawLine(line.start.x * scale, line.start.y * scale,
							line.end.x * scale, line.end.y * scale, brush);
    }

	/** Returns the drawing as JPEG bytes, or null if nothing was drawn */
	public byte[] getJpg() {
		// A loaded image is returned as is, so it is not JPEG-compressed a second time.
		if (jpgOrig != null)
			return jpgOrig;

		if (rgline.isEmpty())
			return null;

		int dx = getWidth();
		int dy = getHeight();
		// Width is capped and height is scaled to keep the aspect ratio. A 1600x400 view gives a
		// 1280x320 image, and the lines are scaled by 0.8.
		if (dx > dxpxMax) {
			dx = dxpxMax;
			dy = dxpxMax * getHeight() / getWidth();
		}

		Bitmap bitmap = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Undrawn pixels are filled with white rather than left transparent, which JPEG cannot
		// store.
		bitmap.eraseColor(BG_COLOR);
		drawOnCanvas(canvas, (float) dx / getWidth());
		byte[] rgbyAns = BitmapHelper.jpgFromBitmap(bitmap, 80);

		return rgbyAns;
	}

	/** Replaces content of the drawing area by the given bitmap */
	public void setJpg(byte[] rgby) {
		this.jpgOrig = rgby;
		setImageBitmap(BitmapHelper.fromByteArray(rgby));
	}

	/** Maximal width of the exported image in pixels */
	public static int dxpxMax = 1280;

	/** Property RO; if set to true, drawing cannot be edited */
    private boolean readonly;

	/** Remembers the last point */
	private PointF lastPoint;

	/** Brush with which the lines are drawn */
    private Paint brush;

	/** Should be null, once user draws something. The usage is to prevent re-compression of jpg */
	private byte[] jpgOrig;

	private final static int BG_COLOR = 0xFFFFFFFF;

	static class Line
	{
		public Line(PointF start, PointF end) {
			this.start = start;
			this.end = end;
		}
		PointF start;
		PointF end;
	}

	LinkedList<Line> rgline = new LinkedList<>();
}
