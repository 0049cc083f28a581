/*
 * Lists rows supplied by tbladp as child views and, when lazy, keeps only the rows within a few
 * screen heights of the visible area attached. setTblContent stores the header and adapter and
 * resets state. populate then adds a top spacer, the header, and either every row or a first
 * screenful plus a footer block of the last rows, with a middle spacer between the two. After each
 * draw, manageLaziness measures how far the loaded range reaches past the visible edges and
 * creates or recycles rows at either end. Rows dropped above are replaced by equal height in the
 * top spacer, so iLoadedFrom, iLoadedTo, rgcnttr and the spacer heights must always change
 * together.
 */
package customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quanonia.android.controls.Cnttbl;
import com.quanonia.android.controls.Cnttr;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Tmrn;

import java.util.ArrayList;

public class LazyLinearLayout extends LinearLayout {
	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(LazyLinearLayout.class);
	
	/**
	 * Top spacer standing in for rows not attached above the loaded range: removing a top row adds
	 * its height, loading one above subtracts it.
	 */
	View viewSpacer;
	View viewSpacerMiddle;
	
	/**
	 * Rows from iLoadedFrom up to but not including iLoadedTo are attached, and rgcnttr holds them
	 * at the same indices.
	 */
	int iLoadedFrom;
	int iLoadedTo;
	/**
	 * The footer spans iLoadedFromFooter to the last row; it is set to Integer.MAX_VALUE once the
	 * init state ends.
	 */
	int iLoadedFromFooter; // During init, when creating footer. 
	
	private int DYPX_LOAD_EPSILON_MIN = 1000;
	private int DYPX_KILL_EPSILON_MIN = 1500;
	
	/**
	 * With a 1920 px screen, setLoadKillEpsilon gives 3840 for loading and 5760 for killing; on a
	 * 400 px screen the 1000 and 1500 minimums apply.
	 */
	private int DYPX_LOAD_EPSILON;
	private int DYPX_KILL_EPSILON;
	private boolean fLazy = false;
	
	private Cnttbl.Tbladp tbladp;

	private ArrayList<Cnttr>	rgcnttr;
	private LinearLayout linearlayoutHeader;
	
	/**
	 * True while a head block and a footer block are both attached; the first laid-out pass of
	 * manageLaziness ends it.
	 */
	private boolean fInitState = true;
	// Workaround: View.isLayouted is not accessible
	private Boolean fLayouted = false;
	
	public LazyLinearLayout(Context context) {
		super(context);
		resetLoad();
	}

	public LazyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetLoad();
	}
	
	public void setFLazy(boolean fLazy) {
		this.fLazy = fLazy;
	}

	public void setTblContent(LinearLayout linearlayoutHeader, Cnttbl.Tbladp tbladp) {
		this.linearlayoutHeader = linearlayoutHeader;
		this.tbladp = tbladp; 
		resetLoad();
	}
	
	private void resetLoad() {
		iLoadedTo = iLoadedFrom = 0;
		rgcnttr = new ArrayList<Cnttr>();
		
		setLoadKillEpsilon();
				
		viewSpacer = new View(getContext());
		viewSpacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		
		viewSpacerMiddle = new View(getContext());
		viewSpacerMiddle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dypxScreenGet()));
		
		if (MobileDeviceAPI.getInstance().isDebugMode()) {
			viewSpacer.setBackgroundColor(Color.RED);
			viewSpacerMiddle.setBackgroundColor(Color.MAGENTA);
		} else {
			viewSpacer.setBackgroundColor(Color.TRANSPARENT);
			viewSpacerMiddle.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	private void setLoadKillEpsilon() {
		DYPX_LOAD_EPSILON = Math.max(DYPX_LOAD_EPSILON_MIN, dypxScreenGet() * 2) ;
		DYPX_KILL_EPSILON = Math.max(DYPX_KILL_EPSILON_MIN, dypxScreenGet() * 3);
	}

	public void populate() {
		if (tbladp == null) {
			return;
		}
		
		// The spacer is child 0 and the header follows it, so rows loaded above are later inserted
		// at child index 2.
		addViewLazy(viewSpacer, 0);
		addViewLazy(linearlayoutHeader, -1);

		if (!fLazy) {
			fInitState = false;
			loadInitRows(tbladp.crowGet());
		} else {
			loadRows(dypxScreenGet() + DYPX_LOAD_EPSILON, Kloc.bottom);
			if (iLoadedTo < tbladp.crowGet()) {
				fInitState = true;
				addViewLazy(viewSpacerMiddle, -1);
				loadFooter(dypxScreenGet() + DYPX_LOAD_EPSILON);
				if (fInitState) {
					// Estimates the unloaded gap: with head rows ending at 30, the footer starting
					// at 70 and a 50 px average, the middle spacer gets 2000 px.
					int dypx = (int)((iLoadedFromFooter - iLoadedTo) * dypxLoadedRowAvg());
					setMiddleSpacerDypx(dypx);
				}
			} else {
				fInitState = false;
			}
		}
		
	}

	private float dypxLoadedRowAvg() {
		int crowLoaded = 0;
		float dypxSumm = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof Cnttr) {
				crowLoaded += 1;
				dypxSumm += view.getMeasuredHeight();
			 }
		}
		return dypxSumm / crowLoaded;
	}
	
	private int dypxScreenGet() {
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		return Math.max(display.getHeight(), display.getWidth());
	}
	
	private void addCnttrLazy(Cnttr cnttr, int icnttr, int i) {
		addViewLazy(cnttr, i);
		while (rgcnttr.size() <= icnttr) rgcnttr.add(null);
		// MeasureSpec value 0 is UNSPECIFIED, so the row reports its natural height, which the
		// loaders add up before any layout pass.
		cnttr.measure(0, 0);
		cnttr.requestLayout();
		cnttr.invalidate();
		rgcnttr.set(icnttr, cnttr);
	}

	/**
	 * Adds the child without a layout request per view; callers request layout once per batch.
	 * Index -1 appends.
	 */
	public void addViewLazy(View view, int i) {
		LinearLayout.LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(view, i, layoutParams, true);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		try {
			manageLaziness();
		} catch (Throwable e) {
			log.error("Exception in manageLazyness", e);
		}
	}

	@Override
	protected void onLayout(boolean b, int i, int j, int k, int l) {
		super.onLayout(b, i, j, k, l);
		// Paired with requestLayout so that manageLaziness reads child positions only after a
		// layout has set them.
		fLayouted = true;
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
		fLayouted = false;
	}

	private void manageLaziness() {
		if (!fLazy || !fLayouted) return;
		
		Rect rectVisible = new Rect();
		Point pntRoot = new Point();
		if (tbladp == null || !getGlobalVisibleRect(rectVisible, pntRoot)) return;
		
		int dypxViewBottom = rectVisible.bottom;
		
		int dypxLoadedFromBottom = iLoadedTo > 0 && iLoadedTo <= tbladp.crowGet() ? cnttrGet(iLoadedTo - 1).getBottom() : 0;
		int dypxLoadedToBottomAbs = iLoadedTo > 0 && iLoadedTo <= tbladp.crowGet() ? dypxLoadedFromBottom + pntRoot.y : 0;
			
		int dypxLoadedTopAbs = rectVisible.top;
		int dypxLoadedFromTopAbs = pntRoot.y + viewSpacer.getBottom();
		
		// Counts loaded pixels beyond the visible bottom; dypxNeedLoadUp counts those above the
		// visible top and is 0 while the list top is on screen.
		int dypxNeedLoadBottom = dypxLoadedToBottomAbs - dypxViewBottom;
		int dypxNeedLoadUp = dypxLoadedTopAbs - dypxLoadedFromTopAbs;
		
		// On the first pass only one block is kept: if the top is still visible the footer is
		// dropped. Otherwise the head rows go, their heights and the middle spacer's height move
		// into the top spacer, and the footer becomes the loaded range.
		if (fInitState) {
			removeViewInLayout(viewSpacerMiddle);
			if (dypxNeedLoadUp == 0) {
				killFooter();
			} else {
				killHeader();
				resizeSpacerWith(viewSpacerMiddle.getHeight());
				iLoadedFrom = iLoadedFromFooter;
				iLoadedTo = tbladp.crowGet();
			}
			iLoadedFromFooter = Integer.MAX_VALUE;
			fInitState = false;
			
			requestLayout();
			invalidate();
			
			return;
		}
		
		// With a 3840 px threshold and 1000 px loaded below the visible bottom, rows are appended
		// until more than 2840 px are added.
		if(dypxNeedLoadBottom < DYPX_LOAD_EPSILON && iLoadedTo != tbladp.crowGet()) {
			loadRows(DYPX_LOAD_EPSILON - dypxNeedLoadBottom, Kloc.bottom);
		}
		// The kill threshold sits above the load threshold, so rows that were just loaded are not
		// removed again right away.
		if(dypxNeedLoadBottom > DYPX_KILL_EPSILON) {
			killRows(dypxNeedLoadBottom - DYPX_KILL_EPSILON, Kloc.bottom);
		}
		if(dypxNeedLoadUp < DYPX_LOAD_EPSILON && iLoadedFrom > 0) {
			loadRows(DYPX_LOAD_EPSILON - dypxNeedLoadUp, Kloc.top);
		}
		if(dypxNeedLoadUp > DYPX_KILL_EPSILON) {
			killRows(dypxNeedLoadUp - DYPX_KILL_EPSILON, Kloc.top);
		}
	}
	
	private Cnttr cnttrGet(int icnttr) {
		return rgcnttr.get(icnttr);
	}

	/**
	 * Removes rows from one end until their summed height exceeds dypxLoadedVisual, or the whole
	 * range if that is zero or less. The check runs before each removal, so the last removed row
	 * crosses the limit.
	 */
	private void killRows(int dypxLoadedVisual, int iloc) {
		int dypxLoaded = 0;
		if (iloc == Kloc.bottom) {
			for (int icnttr = iLoadedTo - 1; icnttr >= iLoadedFrom && (dypxLoadedVisual <= 0 || dypxLoaded <= dypxLoadedVisual); icnttr--) {
				Cnttr cnttr = cnttrGet(icnttr); 
				dypxLoaded += cnttr.getHeight();
				killCnttr(cnttr, icnttr);
				iLoadedTo--;
			}
		} else if (iloc == Kloc.top) {
			for (int icnttr = iLoadedFrom; icnttr < iLoadedTo && (dypxLoadedVisual <= 0 || dypxLoaded <= dypxLoadedVisual); icnttr++) {
				Cnttr cnttr = cnttrGet(icnttr); 
				int dypx = cnttr.getHeight();
				dypxLoaded += dypx; 
				killCnttr(cnttr, icnttr);
				resizeSpacerWith(dypx);
				iLoadedFrom++;				
			}
		}
		requestLayout();
		invalidate();
	}

	private void resizeSpacerWith(int dypxVew) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)viewSpacer.getLayoutParams();
		lp.height += dypxVew;
		if (lp.height < 0) lp.height = 0;
		viewSpacer.setLayoutParams(lp);
	}
	
	private void setMiddleSpacerDypx(int dypx) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)viewSpacerMiddle.getLayoutParams();
		lp.height = dypx;
		viewSpacerMiddle.setLayoutParams(lp);
	}
	
	private void loadRows(int dypxLoadVisual, int iloc) {
		Tmrn.tmrListPopuplate.entry();
		int dypxLoaded = 0;
		if (iloc == Kloc.bottom) {
			for (int icnttr = iLoadedTo; icnttr < tbladp.crowGet() && (dypxLoadVisual <= 0 || dypxLoaded <= dypxLoadVisual); icnttr++) {
				Cnttr cnttr = tbladp.cnttrCreate(icnttr);
				addCnttrLazy(cnttr, icnttr, -1);
				dypxLoaded += cnttr.getMeasuredHeight(); 
				iLoadedTo++;
			}
		} else if (iloc == Kloc.top) {
			for (int icnttr = iLoadedFrom - 1; icnttr >= 0  && (dypxLoadVisual <= 0 || dypxLoaded <= dypxLoadVisual); icnttr--) {
				Cnttr cnttr = tbladp.cnttrCreate(icnttr);
				// Walking down in row number while inserting at index 2 puts each new row above
				// the previous one; the spacer shrinks by that row's height.
				addCnttrLazy(cnttr, icnttr, 2);
				int dypx = cnttr.getMeasuredHeight();
				dypxLoaded += dypx; 
				resizeSpacerWith(-dypx);
				iLoadedFrom--;
			}
		}
		requestLayout();
		invalidate();
		Tmrn.tmrListPopuplate.exit();
	}
	
	/**
	 * Footer are attached to the list from ":iLoadedFromFooter" to last child 
	 */
	private void killFooter() {
		for (int icnttr = tbladp.crowGet() - 1; icnttr >= iLoadedFromFooter; icnttr--) {
			killCnttr(cnttrGet(icnttr), icnttr);
		}
	}

	private void killHeader() {
		for (int icnttr = 0; icnttr < iLoadedTo; icnttr++) {
			Cnttr cnttr = cnttrGet(icnttr);
			int dypx = cnttr.getHeight();
			killCnttr(cnttr, icnttr);
			resizeSpacerWith(dypx);
		}
	}

	private void killCnttr(Cnttr cnttr, int icnttr) {
		tbladp.recycle(cnttr);
		rgcnttr.set(icnttr, null);
		removeViewInLayout(cnttr);
	}

	
	/**
	 * Footer are attached to the list from ":iLoadedFromFooter" to last child 
	 */
	private void loadFooter(int dypxLoadVisual) {
		iLoadedFromFooter = tbladp.crowGet();
		// Every footer row is inserted at this fixed child index, so each earlier row lands above
		// the ones added before it.
		int iFooterChild = getChildCount();
		int dypxLoaded = 0;
		for (int icnttr = iLoadedFromFooter - 1; icnttr >= iLoadedTo && (dypxLoadVisual <= 0 || dypxLoaded <= dypxLoadVisual); icnttr--) {
			Cnttr cnttr = tbladp.cnttrCreate(icnttr);
			addCnttrLazy(cnttr, icnttr, iFooterChild);
			dypxLoaded += cnttr.getMeasuredHeight();
			iLoadedFromFooter -= 1;
		}
		// Example: with 40 rows and a head of 0 to 25, the footer fills back to 25, so every row
		// is attached and the middle spacer is removed.
		if (iLoadedFromFooter == iLoadedTo) {
			fInitState = false;
			iLoadedFrom = 0;
			iLoadedTo = tbladp.crowGet();
			
			removeViewInLayout(viewSpacerMiddle);
		}
	}
	
	private void loadInitRows(int crow) {
		Tmrn.tmrListPopuplate.entry();
		for (int icnttr = iLoadedTo; icnttr < tbladp.crowGet() && icnttr < crow; icnttr++) {
			Cnttr cnttr = tbladp.cnttrCreate(icnttr);
			addCnttrLazy(cnttr, icnttr, -1);
			iLoadedTo++;
		} 
		requestLayout();
		invalidate();
		Tmrn.tmrListPopuplate.exit();
	}
	
	/**
	 * Side of the loaded range that rows are loaded at or removed from.
	 */
	public static class Kloc {
		public static final int top = 0;
		public static final int bottom = 1;
		
		public static String toString(int kloc) {
			return kloc == top ? "top" : kloc == bottom ? "bottom" : "wtf";
		}
	}

}
