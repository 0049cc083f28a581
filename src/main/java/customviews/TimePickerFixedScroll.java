/*
 * TimePicker that, on a touch-down passing through it, asks its ancestors not to intercept the
 * rest of the gesture, so an enclosing scroll container does not take over drags.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class TimePickerFixedScroll extends TimePicker {

	public TimePickerFixedScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimePickerFixedScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimePickerFixedScroll(Context context) {
		super(context);
	}

	/**
	 * Keeps the parent from intercepting touch events once a touch starts on the picker.
	 */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	 final int action = ev.getActionMasked();
         if (action == MotionEvent.ACTION_DOWN) {
             final ViewParent parent = getParent();
             if (parent != null) {
                 parent.requestDisallowInterceptTouchEvent(true);
             }
        }
        // Never intercepts on its own, so the events still reach the picker's child views.
        return false;
    }
}
