/*
 * Horizontal scroll view that keeps focus changes from scrolling it. requestChildFocus scans the
 * current call stack, and during HorizontalScrollView.fling it clears the new focus and skips the
 * superclass. In other cases it sets the superclass's private mScrollViewMovedFocus before
 * delegating. onLayout clears the private mChildToScrollTo before layout. Both reflective writes
 * are skipped silently if they fail.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;

public class NonFocusingHScrollView extends HorizontalScrollView {
	
	public NonFocusingHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonFocusingHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonFocusingHScrollView(Context context) {
		super(context);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		
		for (StackTraceElement stackTraceElement : stackTrace) {
			// A focused argument of null never matches, so the call falls through to the normal
			// path.
			if (stackTraceElement.getClassName().equals("android.widget.HorizontalScrollView") && stackTraceElement.getMethodName().equals("fling") && focused != null) {
				focused.clearFocus();
				return;
			}
		}

		try {
			Field field = getClass().getSuperclass().getDeclaredField("mScrollViewMovedFocus");
			field.setAccessible(true);
			field.set(this, true);
		} catch (Exception e) {
			// best effort; the private field may not be accessible
		}
		
		super.requestChildFocus(child,focused);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			Field field = getClass().getSuperclass().getDeclaredField("mChildToScrollTo");
			field.setAccessible(true);
			field.set(this, null);
		} catch (Exception e) {
			// best effort; the private field may not be accessible
		}
		
		super.onLayout(changed, l, t, r, b);
	}

}
