/*
 * Radio button whose text can be scaled as a percentage of its starting size. Each constructor
 * applies the type and value from U.tysiGet when it is non-null, then records the resulting pixel
 * size.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.quanonia.core.tools.U;

public class RadioButtonSized extends RadioButton implements Vsiz {
	private float pxOrigSize;
	
	public RadioButtonSized(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultTextSize(attrs);
	}

	public RadioButtonSized(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultTextSize(attrs);
	}

	public RadioButtonSized(Context context) {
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
		// The scale always starts from the recorded size, so repeated calls don't compound: 150 on
		// a 20 px start gives 30 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, pxOrigSize * size / 100);
	}


}
