/*
 * A frame layout that inflates its error layout into itself when constructed and shows text
 * through setError.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanonia.android.R;

public class ErrorMessage extends FrameLayout{

	public ErrorMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ErrorMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ErrorMessage(Context context){
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.actreg_error, this);
	}

	/**
	 * The inflated layout must contain a TextView with id tvError. It is looked up again on each
	 * call.
	 */
	public void setError(CharSequence cs){
		((TextView)findViewById(R.id.tvError)).setText(cs);
	}
	

}
