package customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.quanonia.core.tools.U;

/**
 * TextView sized as a percentage of its initial text size; it also rearranges its icons while the
 * text is empty.
 */
public class TextViewSized extends TextView implements Vsiz {
	private float pxOrigSize;
	/**
	 * Values last set by callers, restored once the text is non-empty again.
	 */
	private int padding = 0;
	private Drawable drawableLeft = null;
	private Drawable drawableTop = null;
	private Drawable drawableRight = null;
	private Drawable drawableBottom = null;
	
	public TextViewSized(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultTextSize(attrs);
	}

	public TextViewSized(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultTextSize(attrs);
	}

	public TextViewSized(Context context) {
		super(context);
		setDefaultTextSize(null);
	}
	
	private void setDefaultTextSize(AttributeSet attrs) {
		U.Tysi tysi = U.tysiGet(getContext(), attrs, 7F);
		if (tysi != null) setTextSize(tysi.type, tysi.value);
		pxOrigSize = getTextSize();
	}
	
	@Override
	public void setPctTextSize(int size) {
		setPctTextSize(this, pxOrigSize, size);
	}
	
	/**
	 * Static so any TextView can be scaled the same way, e.g. 14px at 50 gives 7px.
	 */
	public static void setPctTextSize(TextView textView, float ptxOrigSize, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptxOrigSize * size / 100);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);
		// Stored after super so the empty-text rearrangement can restore them.
		drawableLeft = left;
		drawableTop = top;
		drawableRight = right;
		drawableBottom = bottom;
		
		removeEmptyAreaNextToIcon_PKLUDGE();
	}
	
	@Override
	public void setCompoundDrawablePadding(int pad) {
		super.setCompoundDrawablePadding(pad);
		padding = pad;
		
		removeEmptyAreaNextToIcon_PKLUDGE();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		
		removeEmptyAreaNextToIcon_PKLUDGE();
	}

	// With empty text, moves the top/bottom icons to the left/right slots and drops the padding
 	private void removeEmptyAreaNextToIcon_PKLUDGE() {
		if (U.fNullOrEmpty(getText())) {
			// Calls super directly so the stored values keep the caller's settings and the
			// overrides do not recurse.
			super.setCompoundDrawablePadding(0);
			
			// The top icon goes left and the bottom icon right, each falling back to the existing
			// left or right icon.
			super.setCompoundDrawables(
					drawableTop != null ? drawableTop : drawableLeft, 
					null, 
					drawableBottom != null ? drawableBottom : drawableRight, 
					null);
		} else {
			super.setCompoundDrawablePadding(padding);
			super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
		}
	}
 	
 	@Override
 	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 	}
}
