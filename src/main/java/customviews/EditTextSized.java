/*
 * An edit text with a percentage-scalable text size, an optional selection listener and a guard
 * against huge scroll-into-view requests. The size read at construction is kept in pixels as the
 * reference for scaling. The listener receives each selection change after the base class has
 * handled it.
 */
package customviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

public class EditTextSized extends EditText implements Vsiz{
	Logger LOG = MobileDeviceAPI.getInstance().getLogger(EditTextSized.class);

	public interface IOnSelectionChanged{
		public void onSelectionChanged(int iStart, int iEnd);
	}
	
	IOnSelectionChanged ionSel = null;
	private float pxOrigSize;
	
	
	public EditTextSized(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultTextSize(attrs);
	}

	public EditTextSized(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultTextSize(attrs);
	}
	
	public EditTextSized(Context context){
		super(context);
		setDefaultTextSize(null);
	}
	
	private void setDefaultTextSize(AttributeSet as) {
		U.Tysi tysi = U.tysiGet(getContext(), as, 9f);
		if (tysi != null) {
			setTextSize(tysi.type, tysi.value);
		}
		pxOrigSize = getTextSize();
	}
	
	@Override
	public void setPctTextSize(int pct) {
		// Scaling always starts from the reference, so calls don't compound: a 24px reference at
		// pct 50 gives 12px.
		setTextSize(
				TypedValue.COMPLEX_UNIT_PX, 
				pxOrigSize * pct / 100
				);
	}
	
	public void setOnSelectionChanged(IOnSelectionChanged ionSel){
		this.ionSel = ionSel;
	}

	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// The listener is optional, and the base class may report selection changes before one has
		// been set.
		if (ionSel != null){
			ionSel.onSelectionChanged(selStart, selEnd);
		}
	}
	
	
	@Override
	public boolean requestRectangleOnScreen(Rect rect) {
		LOG.debug("EditTextSized.requestRectangleOnScreen: " + rect);
		// refuse absurdly wide rectangles on API 17+
		if (Build.VERSION.SDK_INT >= 17 && rect.right > 500000) {
			LOG.debug("EditTextSized.requestRectangleOnScreen requested too large: " + rect + ", using width instead: " + getWidth());
			return false;
		}
		return super.requestRectangleOnScreen(rect);
	}

	

}
