/*
 * Lays children out from left to right, wrapping to a new row when the next child would pass the
 * right padding, and aligns each row by khalign. One routine serves both passes. onMeasure runs it
 * without placing anything to get the size, and onLayout runs it again with the final width to
 * place the children, re-measuring every child each time. GONE children are skipped.
 */
package customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quanonia.core.model.Khalign;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup{
	
	public Khalign khalign = Khalign.left;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context) {
		super(context);
	}
	
	public void  setKhalign(Khalign khalign){
		this.khalign = khalign;
	}
	
	/**
	 * UNSPECIFIED becomes 100000 so the wrapping arithmetic always has a finite bound.
	 */
	private int getLimit(int measureSpec){
		switch (MeasureSpec.getMode(measureSpec)){
		case MeasureSpec.EXACTLY:
			return MeasureSpec.getSize(measureSpec);
		case MeasureSpec.UNSPECIFIED:
			return 100000;
		case MeasureSpec.AT_MOST:
			return MeasureSpec.getSize(measureSpec);
		default:
			throw new IllegalArgumentException("Unknown measurespec mode: " + MeasureSpec.getMode(measureSpec));
		}
	}

	private Rect measureAndLayout(int widthLimit, int heightLimit, boolean fLayout){
		Rect rTaken = new Rect();
		int iLeft = getPaddingLeft();
		int iRight = widthLimit - getPaddingRight();
		int iTop = getPaddingTop();
		int ht = 0;
		
		boolean fRinsePerturbed = false;
		
		List<View>lineChildren = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++){
			View chi = getChildAt(i);
			if (chi.getVisibility() == View.GONE) continue;
			
			chi.getLayoutParams();
			chi.measure(
					MeasureSpec.makeMeasureSpec(widthLimit, MeasureSpec.AT_MOST), 
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					);
			// A child never wraps onto a new row when its own row is still empty, so a child wider
			// than the row stays alone on its row.
			if (lineChildren.size() != 0){
				if (iLeft + chi.getMeasuredWidth() > iRight){
					// wrap to a new line
					fRinsePerturbed = true;
					if (fLayout){
						layoutLine(getPaddingLeft(), iRight, iLeft, iTop, lineChildren);						
					}
					iTop += ht;
					lineChildren.clear();
					iLeft = getPaddingLeft();
					ht = 0;
				}
			}
			lineChildren.add(chi);
			iLeft += chi.getMeasuredWidth();
			ht = Math.max(chi.getMeasuredHeight(), ht);
		}
		if (fLayout){
			layoutLine(getPaddingLeft(), iRight, iLeft, iTop, lineChildren);
		}
		// After any wrap the width taken is the whole limit. Otherwise it is the single row plus
		// both paddings, since iLeft already includes the left padding. Height is capped at the
		// limit.
		rTaken.set(
			0, 
			0,
			fRinsePerturbed 
			? widthLimit 
			: iLeft + getPaddingRight()
			, 
			Math.min(heightLimit, iTop + ht + getPaddingBottom())
		);
		return rTaken;
	}
	
	/**
	 * iLeft arrives as the x where the row's contents end, so iRightLimit minus iLeft is the free
	 * space. With padding 10, right limit 190 and children of 50 and 60 ending at 120, the free
	 * space is 70. Center starts at 45, and right starts at 80 and ends at 190.
	 */
	public void layoutLine(int iLeftLimit, int iRightLimit, int iLeft, int iTop, List<View> lineChildren){
		//shift left pos for align
		switch (khalign){
		case left:
			iLeft = iLeftLimit;
			break;
		case center:
			iLeft = iLeftLimit + ((iRightLimit-iLeft) / 2);
			break;
		case right:
			iLeft = iLeftLimit + (iRightLimit-iLeft);
			break;
		default:
			throw new IllegalArgumentException("Unknown khalign: " + khalign);
		}
		
		for (View vi : lineChildren){
			vi.layout(
				iLeft,
				iTop,
				iLeft+vi.getMeasuredWidth(),
				iTop+vi.getMeasuredHeight()
			);
			iLeft += vi.getMeasuredWidth();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Rect rTaken = measureAndLayout(getLimit(widthMeasureSpec), getLimit(heightMeasureSpec), false);
		setMeasuredDimension(rTaken.right, rTaken.bottom);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measureAndLayout(r-l, b-t, true);		
	}
	
	/**
	 * Top padding plus the first child's baseline, or -1 when there is no child or that child has
	 * no baseline.
	 */
	public int getBaseline(){
		return (getChildCount() != 0 && getChildAt(0).getBaseline() != -1)
			? getPaddingTop() + getChildAt(0).getBaseline()
			: -1;
	}
}
