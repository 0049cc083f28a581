/*
 * A relative layout that adopts its first child's baseline, so it can take part in baseline
 * alignment. With no children it reports -1, meaning it has no baseline.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaselinedRelativeLayout extends RelativeLayout{

	public BaselinedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaselinedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaselinedRelativeLayout(Context context){
		super(context);
	}

	@Override
	public int getBaseline(){
		return getChildCount() == 0 ? -1 : getChildAt(0).getBaseline();
	}

}
