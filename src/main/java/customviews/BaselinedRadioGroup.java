/*
 * A radio group that reports its first child's baseline so it can line up with baseline-aligned
 * views, or 0 when it has no children.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class BaselinedRadioGroup extends RadioGroup{

	public BaselinedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaselinedRadioGroup(Context context){
		super(context);
	}

	public int getBaseline(){
		return getChildCount() == 0 ? 0 : getChildAt(0).getBaseline();
	}

}
