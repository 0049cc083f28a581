/*
 * A button whose text size can be scaled by a percentage and whose visual style can be switched.
 * Each constructor sets the starting size from the attributes and records it in pixels as the 100%
 * reference. It then saves the default background and, on API 21+, the state-list animator, so the
 * MATERIAL style can put them back after HOLO or FLAT replaced them.
 */
package customviews;

import android.animation.StateListAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.quanonia.android.R;
import com.quanonia.core.model.Kbuttonstyle;
import com.quanonia.core.tools.U;

public class ButtonSized extends AppCompatButton implements Vsiz {
	
	public Kbuttonstyle kbuttonstyle = Kbuttonstyle.MATERIAL;
	
	private float pxOrigSize;
	private Drawable background = null;
	private StateListAnimator stateListAnimator = null;


	public ButtonSized(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultTextSize(attrs);
		saveBackground();
	}

	public ButtonSized(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultTextSize(attrs);
		saveBackground();
	}
	
	public ButtonSized(Context context){
		super(context);
		setDefaultTextSize(null);
		saveBackground();
	}
	
	private void saveBackground() {
		if (Build.VERSION.SDK_INT >= 21){
			stateListAnimator = getStateListAnimator();
		}
		
		background = getBackground();
	}

	private void setDefaultTextSize(AttributeSet as) {
		U.Tysi tysi = U.tysiGet(getContext(), as, 7f);
		if (tysi != null) {
			setTextSize(tysi.type, tysi.value);
			// In point units the button also gets a minimum height of 24pt and padding on every
			// side equal to the text size in pixels.
			if (TypedValue.COMPLEX_UNIT_PT == tysi.type) {
				setMinHeight((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_PT,
						24f, getResources().getDisplayMetrics()
						));
				setPadding(
						(int) getTextSize(), (int) getTextSize(),
						(int) getTextSize(), (int) getTextSize()
						);
			}
		}
		pxOrigSize = getTextSize();
	}

	@Override
	public void setPctTextSize(int pct) {
		// Scales from the saved size rather than the current one, so repeated calls don't
		// compound: a 20px reference at pct 150 gives 30px.
		setTextSize(
				TypedValue.COMPLEX_UNIT_PX, 
				pxOrigSize * pct / 100
				);
	}
	
	public void setButtonStyle(Kbuttonstyle kbuttonstyle){
		this.kbuttonstyle = kbuttonstyle;
		switch (kbuttonstyle){
		case HOLO:
			setBackgroundResource(R.drawable.btn_default_holo_light);
			break;
			
		case FLAT:
			setBackgroundDrawable(null);
			break;
			
		case MATERIAL:
			setBackgroundDrawable(background);
			break;
		}
		
		// FLAT clears the state-list animator, and the other styles restore the one saved at
		// construction.
		if (Build.VERSION.SDK_INT >= 21){
			setStateListAnimator(
					kbuttonstyle == Kbuttonstyle.FLAT 
					? null
					: stateListAnimator
					);
		}
	}
}
