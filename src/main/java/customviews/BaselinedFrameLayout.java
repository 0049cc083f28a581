/*
 * A frame layout that reports the baseline of one chosen child, so it can line up with neighbours
 * in a baseline-aligned parent. Both XML constructors read two plain-named attributes from the
 * attribute set by matching their names. The context-only constructor keeps the defaults: child 0
 * and false.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaselinedFrameLayout extends FrameLayout {
	
	private int baselineAlignedChildIndex = 0;
	private boolean fAlignWithLayout = false;


	public BaselinedFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributeSet(attrs);
	}

	public BaselinedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributeSet(attrs);
	}
	
	public BaselinedFrameLayout(Context context){
		super(context);
	}
	
	private void initFromAttributeSet(AttributeSet as) {
		int iAlignWithLayout = iAttrFromName(as, "alignWithLayout");
		if (-1 != iAlignWithLayout){
			fAlignWithLayout = as.getAttributeBooleanValue(iAlignWithLayout, false);
		}
		int iBaseline = iAttrFromName(as, "baselineAlignedChildIndex");
		if (-1 != iBaseline){
			baselineAlignedChildIndex = as.getAttributeIntValue(iBaseline, 0);
		}

	}

	/**
	 * Scans the attributes in order and returns the first index whose name equals the given one,
	 * ignoring namespace. It returns -1 when no attribute matches, and the caller then keeps the
	 * field's default.
	 */
	private int iAttrFromName(AttributeSet as, String name){
		for (int i = 0; i < as.getAttributeCount(); i++){
			String attname = as.getAttributeName(i);
			if (attname.equals(name)){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int getBaseline(){
		return getChildCount() == 0 ? -1 : getChildAt(baselineAlignedChildIndex).getBaseline();
	}

	public boolean fAlignWithLayout() {
		return fAlignWithLayout;
	}
}
