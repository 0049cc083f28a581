package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinner whose getBaseline never returns -1.
 */
public class SpinnerPkludgeEventBaseline extends SpinnerPkludgeEvent {
	
	public SpinnerPkludgeEventBaseline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpinnerPkludgeEventBaseline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerPkludgeEventBaseline(Context context) {
		super(context);
	}

	@Override
	public int getBaseline() {
		// Drop a first child that was laid out above the top edge
		if (getChildCount() > 0 && getChildAt(0).getTop() < 0)
			removeViewsInLayout(0, 1);
		
		int baseline = super.getBaseline();
		if (baseline == -1) {
			// No baseline: fall back to the bottom of the first child
			if (getChildCount() > 0) {
				View childAt = getChildAt(0);
				baseline = childAt.getTop() + childAt.getHeight();
			} else {
				// With no children the baseline is 0.
				baseline = 0;
			}
		}
		
		return baseline;
	}

}
