/*
 * A date picker that can still be scrolled when it sits inside a scrolling parent.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class DatePickerFixedScoll extends DatePicker {

	public DatePickerFixedScoll(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DatePickerFixedScoll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DatePickerFixedScoll(Context context){
		super(context);
	}

	
	
	@Override /*PATCH for scrollview's child datepicker no scrolling*/
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// On touch down it asks the parent chain not to intercept the gesture, so an enclosing
		// scroll container doesn't take the drag. Returning false still passes every event on to
		// the picker's own children.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent p = getParent();
			if (p != null) {
				p.requestDisallowInterceptTouchEvent(true);
			}
		}
		return false;
	}
}
