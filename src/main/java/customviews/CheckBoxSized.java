/*
 * A check box whose text size is set from its attributes at construction and saved in pixels as
 * the reference for later percentage scaling. The scaling itself is delegated to
 * TextViewSized.setPctTextSize with that saved reference.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.quanonia.core.tools.U;

public class CheckBoxSized extends CheckBox implements Vsiz{

	private float pxOrigSize;


	public CheckBoxSized(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultTextSize(attrs);

	}
	public CheckBoxSized(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultTextSize(attrs);

	}
	
	public CheckBoxSized(Context context){
		super(context);
		setDefaultTextSize(null);
	}
	private void setDefaultTextSize(AttributeSet as) {
		U.Tysi tysi = U.tysiGet(getContext(), as, 7f);
		if (tysi != null) {
			setTextSize(tysi.type, tysi.value);
		}
		pxOrigSize = getTextSize();
	}
	
	@Override
	public void setPctTextSize(int pct) {
		TextViewSized.setPctTextSize(this, pxOrigSize, pct);
	}
}
