/*
 * Base Android view for form controls: a vertical LinearLayout that inflates a size-specific
 * layout, is bound to an adapter that owns the data controller, and paints its label, value,
 * validator and border boxes from a merged style (Syl) and its per-part groups (Sylg). Styling
 * flows from setSylCrown through applySylCrown into static helpers that set colors, typeface,
 * gravity and icons on single widgets; button helpers can also style views outside a Cnt.
 * Subclasses supply inflate, kcntGet and the attach and detach of user-change listeners.
 * ensureInflated must run before the styling and text setters, because they look up children by id
 * and several dereference them unchecked, and initAdapter must run before the view is detached
 * from its window.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.man.Iconman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Kiconpos;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmrn;

import customviews.BaselinedFrameLayout;
import customviews.ButtonSized;
import customviews.TextViewSized;
import customviews.Vsiz;

import java.lang.reflect.Field;

public abstract class Cnt<AdpT extends AdapterBase> extends LinearLayout
{
	/**
	 * Used to log a named icon that cannot be found.
	 */
	private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Cnt.class);

	/**
	 * All kinds of controls.
	 */
	public enum Kcnt {
		unknown, label, textbox, combobox, radiobutton, checkbox, separator, button, addButton, removeButton,
		formValidator, photo, signature, popup, table, tableRow, choiceSelect, choiceSwitch, validator,
		link, choiceBtn, callBtn, actBtn, photoview, reportview, filedownload, closeButton, autocomplete, empty
	}

	/**
	 * Supplies the Context at construction and the Iconman used for icons.
	 */
	protected final XipForm xipForm;
	public CustomSize size = null;
	/**
	 * Starts as the subclass default from sylDefault(); because this initializer runs before
	 * subclass fields are set, overrides of sylDefault() must not rely on subclass instance state.
	 */
	protected Syl sylCrown = sylDefault();

	/**
	 * Together with size, decides whether ensureInflated must rebuild the child views.
	 */
	boolean fInflatedOnce = false;

	private AdpT adapter;
	private boolean fTableCell;

	/**
	 * Static counter shared by all instances; iControl stores the value before the increment, so
	 * the first control built gets 0, the next 1, and so on.
	 */
	private static int cControl = 0;
	private int iControl;


	public Cnt(XipForm xipForm) {
        super(xipForm.contextGet());
		this.xipForm = xipForm;

		setOrientation(VERTICAL);
		iControl = cControl++;

		this.setWillNotCacheDrawing(true);
	}

	public void setfTableCell() {
		fTableCell = true;
	}

	public boolean fTableCell() {
		return fTableCell;
	}

	public void setSylCrown(Syl syl) {
		// The given style is merged with the default before it is stored, and the merged style
		// then has to pass assertNoNull in applySylCrown.
		sylCrown = syl.mergeWith(sylDefault());

		Tmrn.tmrApplySyl.entry();
		applySylCrown();
		Tmrn.tmrApplySyl.exit();
	}

	protected void applySylgVld(Syl syl) {
		TextView twValidator = twValidatorGet();
		if (twValidator != null) {
			Sylg sylgVld = syl.sylgVld;
			// Without a font color, the validator text color is derived from the validator
			// background composited over the control background; both colors are read from
			// sylCrown even when a different syl is passed.
			if (sylgVld.clrFont == null)
				sylgVld = sylgVld.sylgVldGet (ColorUtils.compositeColors (sylCrown.sylgVld.clrBg, sylCrown.clrBgControl));
			applySylg(twValidator, syl, sylgVld);
			// The border is built from syl.sylgVld, not from the derived group that set the text
			// color.
			twValidator.setBackgroundDrawable(new BorderDrawable(syl.sylgVld));
		}
	}

	protected void applySylCrown() {
		sylCrown.assertNoNull();

		applySylgVld(sylCrown);

		// Visibility is settled before styling, since setLabelHidden may hide a wrapper frame
		// rather than the label itself.
		hideLabelIfNoTextNorIcon();

		View viewLabel = findViewById(R.id.label);
		applySylgWithIcons(viewLabel, sylCrown, sylCrown.sylgLabel);

		applySylgControl(sylCrown);

		View viewLabelBox = oviewLabelBox ();
		if (viewLabelBox != null)
			viewLabelBox.setBackgroundDrawable(new BorderDrawable(sylCrown.sylgLabel));

		View viewValueBox = oviewValueBox ();
		if (viewValueBox != null)
			viewValueBox.setBackgroundDrawable(new BorderDrawable(sylCrown.sylgValue));
	}

	protected void applySylgControl (Syl syl) {
		if (fTableCell()) {
			// A table cell draws its border on the parent Cell, so the parent must be a Cell
			// whenever setfTableCell was called.
			Cell cell = (Cell) getParent();

			// if the cell has no margin, we will show only the left borders (and top ones, if not headless)
			if (syl.duvrectMargin.equals(Duvrect.ZERO)) {
				// The cell's parent is the row; a generated row panel sits one level under the
				// table, otherwise the row node itself is used as the table.
				DataNode nodeCell = adapter.nodeGet();
				PanelData nodeRow = (PanelData) nodeCell.nodeParentGet();
				boolean fPanelGenerated = nodeRow instanceof GeneratedPanelData;
				PanelData nodeTable = nodeRow;
				if (fPanelGenerated)
					nodeTable = (PanelData) nodeRow.nodeParentGet ();

				// Border collapsing is decided by the table's own value style, merged with the
				// defaults.
				Sylg sylgTbl = nodeTable.sylCrownGet().mergeWith(Syl.sylDefault).sylgValue;
				if (sylgTbl.fBorderCollapse) {
					Duvrect duvrectBorderWidth = sylCrown.duvrectBorderWidth;
					// only the first cell in the row keeps its left border
					boolean fFirstCell = nodeRow.getChildrenUnder(0).next() == nodeCell;
					if (! fFirstCell)
						duvrectBorderWidth = duvrectBorderWidth.removeLeft ();
					// only the first row of a headless table keeps its top border
					fFirstCell = ! fPanelGenerated || nodeTable.getChildrenUnder(0).next() == nodeRow;
					// Example: in a headless table with generated rows, the second row loses its
					// top border and the first keeps it; in a table that is not headless, every
					// cell loses its top border.
					if (! fFirstCell || ! nodeTable.fHeadless())
						duvrectBorderWidth = duvrectBorderWidth.removeTop ();
					// The style is rebuilt only under border collapse; otherwise the cell is drawn
					// with syl unchanged.
					syl = new Syl.Builder (syl).duvrectBorderWidth(duvrectBorderWidth).build();
				}
			}
			cell.setBackgroundDrawable(new BorderDrawable(syl));
		} else {
			View viewControlBox = oviewControlBox ();
			if (viewControlBox != null)
				viewControlBox.setBackgroundDrawable(new BorderDrawable(syl));
		}
	}

	protected void ensureInflated (CustomSize sizeNew) {
		// Sizes are compared by reference; removeAllViews runs first so the new layout does not
		// sit beside old children carrying the same ids.
		if (! fInflatedOnce || this.size != sizeNew) {
			this.size = sizeNew;
			removeAllViews ();
			inflate();
			fInflatedOnce = true;
		}
	}

	protected abstract void inflate();

	public void initAdapter(AdpT adapter) {
		this.adapter = adapter;
	}

	public AdpT getAdapter() {
		return adapter;
	}

	public Ctl ctl() {
		// Null while no adapter is set, so callers such as cntChanged must check for it.
		return (adapter != null) ? adapter.ctl() : null;
	}


	// the connect and the disconnect methods should be called only from within adapter
	protected abstract void connectAdapterToUserValueChange();
	protected abstract void disconnectAdapterFromUserValueChange();


	public void setValidatorText(String msg) {
		// A null or empty message hides the validator with GONE, so it takes no space; any other
		// text shows it.
		boolean fEmpty = StringTool.isNullOrEmpty(msg);
		TextView tvVld = twValidatorGet();
		// Requires the inflated layout to contain R.id.validatortext, since the view is used
		// without a null check.
		tvVld.setText(msg);
		if (fEmpty) {
			tvVld.setVisibility(View.GONE);
			resetBaselineChildTop_pkludge(tvVld);
		}
		else
			tvVld.setVisibility(View.VISIBLE);
	}

	protected TextView twValidatorGet() {
		return (TextView) findViewById(R.id.validatortext);
	}

	/**
	 * Workaround for android-LinearLayout-childBaseline bug
	 */
	private void resetBaselineChildTop_pkludge(TextView tvVld) {
		// Writes 0 into LinearLayout's private mBaselineChildTop field by reflection; the parent
		// must be a LinearLayout, and a reflection failure only prints a stack trace and leaves
		// layout as it was.
		LinearLayout linearLayout = (LinearLayout) tvVld.getParent();
		try	{
			Field fBaselineTopField = LinearLayout.class.getDeclaredField("mBaselineChildTop");
			fBaselineTopField.setAccessible(true);
			fBaselineTopField.setInt(linearLayout, 0);
		} catch (IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the adapter's node binding; this needs initAdapter to have run first.
		adapter.tryDetachFromNode ();
	}

	public void setLabelHidden(boolean fHidden) {
		TextView tvwLabel = (TextView) findViewById(R.id.label);
		if (tvwLabel != null) {

			// When the label sits in a BaselinedFrameLayout aligned with the layout, the whole
			// frame is hidden so that its space goes too.
			View viewHideNow = tvwLabel;
			if (tvwLabel.getParent() instanceof BaselinedFrameLayout) {
				BaselinedFrameLayout bflt = (BaselinedFrameLayout) tvwLabel.getParent();
				if (bflt.fAlignWithLayout())
					viewHideNow = (View) tvwLabel.getParent();
			}

			viewHideNow.setVisibility(fHidden ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Runs the command on the controller of the control, if there is one.
	 * @param cmd
	 */
	public void cntChanged(Cmd cmd) {
		Ctl mc = ctl();
		if (mc != null)
			mc.runCmd(cmd);
	}

	/**
	 * Applies the Sylg <br>
	 * Warning! Does not change the text color!<br>
	 * Or the background color
	 */
	public static void applySylgNoColor(TextView tw, Sylg sylg) {
		// Bold and italic are OR-ed as bits: bold alone gives BOLD (1), both give BOLD|ITALIC (3),
		// neither gives 0 for plain.
		tw.setTypeface(Typeface.DEFAULT, (sylg.fBold ? Typeface.BOLD : 0) | (sylg.fItalic ? Typeface.ITALIC : 0));
		// Flags are set or cleared on every call, so restyling removes a previous underline or
		// strikethrough.
		if (sylg.fUnderline)
			tw.setPaintFlags(tw.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		else
			tw.setPaintFlags(tw.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		if (sylg.fStrikethrough)
			tw.setPaintFlags(tw.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else
			tw.setPaintFlags(tw.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

		if (tw instanceof Vsiz)
			((Vsiz)tw).setPctTextSize(sylg.pctFontSize);

		// update the layout's gravity, but don't mess with spinners
		if (tw.getClass() == TextView.class || tw instanceof TextViewSized || tw instanceof EditText) {
			// Edit text is aligned to the top and other text views are centered vertically; the
			// horizontal part always comes from the style.
			int gravityByType = (tw instanceof EditText) ? Gravity.TOP: Gravity.CENTER_VERTICAL;

			tw.setGravity(gravityByType | sylg.hgravityFromKhalign());
			// A layout-aligned wrapper frame positions the view by its layout gravity, so that
			// gravity is updated as well.
			if (tw.getParent() instanceof BaselinedFrameLayout) {
				BaselinedFrameLayout bflt = (BaselinedFrameLayout) tw.getParent();
				if (bflt.fAlignWithLayout())
					((FrameLayout.LayoutParams) tw.getLayoutParams()).gravity = gravityByType | sylg.hgravityFromKhalign();
			}
		}

		if (tw instanceof RadioButton) {
			// LayoutParams resolves to LinearLayout.LayoutParams, so a radio button must sit
			// directly in a LinearLayout.
			LayoutParams lp = (LayoutParams) tw.getLayoutParams();
			lp.gravity = Gravity.CENTER_VERTICAL | sylg.hgravityFromKhalign();
			tw.setLayoutParams(lp);
		}
	}

	/**
	 * Note: Does not apply Sylg.iconn property to the TextView.<br>
	 * For full application of the Sylg to a View including the icon, use Cnt.applySylgWithIcons() instead
	 */
	public static void applySylg(View widget, Syl sylParent, Sylg sylg) {
		sylg.assertNoNull();
		applyClrFont(widget, sylParent, sylg);
		if (widget instanceof TextView) {
			applySylgNoColor ((TextView) widget, sylg);
		}
	}

	public void applySylgButton() {
		applySylgButton (xipForm.iconman, this, sylCrown);
	}

	public static void applySylgButton(Iconman iconman, View vwButtonLayout, Syl sylParent) {
		// A button layout holds a text-and-icon view over a ButtonSized background; the text gets
		// the full style with its icon and the background gets the button style and colors.
		TextView tvwIconText = (TextView) vwButtonLayout.findViewById (R.id.button_texticon);
		applySylgWithIcons(iconman, tvwIconText, sylParent, sylParent.sylgValue);
		ButtonSized btn = (ButtonSized) vwButtonLayout.findViewById (R.id.button_background);
		// The button style is set before applySylg, because applyClrFont picks its tint from
		// kbuttonstyle.
		btn.setButtonStyle(sylParent.sylgValue.kbuttonstyle);
		Cnt.applySylg(btn, sylParent, sylParent.sylgValue);
	}

	/**
	 * Applies the Sylg fully, including the icon if possible
	 */
	public void applySylgWithIcons(View widget, Syl sylParent, Sylg sylg) {
		applySylgWithIcons(xipForm.iconman, widget, sylParent, sylg);
	}

	public static void applySylgWithIcons(Iconman iconman, View widget, Syl sylParent, Sylg sylg) {
		applySylg(widget, sylParent, sylg);
		if (widget instanceof TextView) {
			// A missing named icon is logged and shown as an alert, and the text view then falls
			// through to having its drawables cleared.
			Bitmap bmicon = iconman.oiconEnsure(sylg.iconn);
			if (sylg.iconn != null && bmicon == null) {
				String error = "Icon with name '" + sylg.iconn + "' doesn't exist";
				LOG.warn(error);
				MobileDeviceAPI.getInstance().showAlert(error);
			}

			TextView tw = (TextView) widget;
			if (bmicon != null) {
				// The icon box size and the spacing between icon and text are converted to pixels.
				float w = sylg.duvdimIcon.duvW.dpx(), h = sylg.duvdimIcon.duvH.dpx();
				Kiconpos pos = sylg.kiconpos;
				int pxPadding = sylg.duvSpacing.dpxi();

				Drawable dbl = drawableIconFit (bmicon, w, h);
				setDrawableAtKiconpos (tw, DrawableCompat.wrap(dbl), pos);
				tw.setCompoundDrawablePadding(pxPadding);
			} else {
				// Clearing here makes restyling without an icon remove any icon set earlier.
				tw.setCompoundDrawables(null, null, null, null);
				tw.setCompoundDrawablePadding(0);
			}
		}
	}

    /* Returned drawable did not get out of bounds from the given space */
    @NonNull
    private static Drawable drawableIconFit(@NonNull Bitmap bmicon, float w, float h) {
        // Wrap a drawable on bitmap
        BitmapDrawable dblBox = new BitmapDrawable(
                AndroidMobilDeviceAPI.getInstance().getMainContext().getResources(), bmicon);

        // Scaling
        float wImage = dblBox.getBitmap().getWidth();
        float hImage = dblBox.getBitmap().getHeight();

        // Scales by the side that binds: a 200x100 bitmap in a 48x48 box has image ratio 2 against
        // box ratio 1, so the scale is 48/200 = 0.24, giving 48x24, a horizontal inset of 0 and a
        // vertical inset of (48-24)/2 = 12.
        float ratioImage = wImage / hImage;
        float ratioBox = w / h;
        float ratioScale;

        //Scale the image to fit the box
        if (ratioImage < ratioBox) {
            ratioScale = h / hImage;
        } else {
            ratioScale = w / wImage;
        }

        // Wrapping
        int insetHori = (int) ((w - (wImage * ratioScale)) / 2);
        int insetVert = (int) ((h - (hImage * ratioScale)) / 2);

        // The insets letterbox the bitmap inside the box, and explicit bounds are required because
        // setCompoundDrawables uses the drawable's current bounds.
        Drawable dbl = new InsetDrawable(dblBox, insetHori, insetVert, insetHori, insetVert);

        // Positioning
        dbl.setBounds(0, 0, (int) w, (int) h);

        return dbl;
    }

    private static void setDrawableAtKiconpos(TextView tw, Drawable dbl, Kiconpos kiconpos) {
		// Exactly one side gets the drawable and the other sides are cleared.
		tw.setCompoundDrawables(kiconpos == Kiconpos.LEFT? dbl: null, kiconpos == Kiconpos.TOP? dbl: null,
				kiconpos == Kiconpos.RIGHT? dbl: null, kiconpos == Kiconpos.BOTTOM? dbl: null);
	}

	/**
	 * Returns the per-kind em width in pixels, delegating to each control class; kinds not listed
	 * use the label's value.
	 */
	public static int dxpxEmForKcntGet(Kcnt kcnt, Context context) {
		switch (kcnt) {
		case button:case addButton:case removeButton:case signature:case closeButton:
			return ButtonControl.dxEmGet(context);
		case validator:
			return Cntvald.dxEmGet(context);
		case choiceSelect:
			return Cntchsel.dxEmGet(context);
		case choiceSwitch:
			return Cntchsw.dxEmGet(context);
		case combobox:
			return ComboboxControl.dxEmGet(context);
		case autocomplete:
			return AutocompleteControl.dxEmGet(context);
		case label:
			return LabelControl.dxEmGet(context);
		case radiobutton:
			return RadiobuttonControl.dxEmGet(context);
		case textbox:
			return TextboxControl.dxEmGet(context);
		default:
			return LabelControl.dxEmGet(context);
		}
	}

    private static int clrHintFromClrBg(int clrBg) {
        // Light backgrounds get R.color.colorHint and dark ones R.color.colorHintOnDark.
        return ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext().getResources().getColor(
                fClrLight(clrBg) ? R.color.colorHint : R.color.colorHintOnDark);
    }

	/**
	 * The multiplier's RGB is zero, so each filter turns every pixel into the add color while
	 * keeping its alpha: 0x444444 on a light disabled background, white on a dark enabled one,
	 * 0xcccccc on a dark disabled one; a light enabled background gets null, which removes any
	 * filter.
	 */
	private static LightingColorFilter lcfFromFEnabledClrBg(int clrBg, boolean fEnabled) {
		boolean fBgLight = fClrLight(clrBg);

		if (fBgLight && fEnabled)
			return null;
		else if (fBgLight)	// not enabled
			return new LightingColorFilter(0xff000000, 0xff444444); // darkens on high contrast + lightens overall
		else if (fEnabled)
			return new LightingColorFilter(0xff000000, 0xffffffff);
		else	// not enabled
			return new LightingColorFilter(0xff000000, 0xffcccccc); // darkens overall
	}

	/**
	 * Light means HSV value above 0.5: 0xff808080 (value 128/255 ≈ 0.502) is light, 0xff7f7f7f (≈
	 * 0.498) is dark.
	 */
	public static boolean fClrLight(int clr) {
        float[] hsv = new float[3];
        Color.colorToHSV(clr, hsv);
		return hsv[2] > 0.5f;
    }

	/**
	 * Disabled colors have their saturation halved and their value moved 0.3125 toward the other
	 * half: pure red (S 1, V 1) becomes S 0.5, V 0.6875, and a dark color with V 0.2 becomes V
	 * 0.5125.
	 */
	private static int clrFromFEnabledClrFg(int clrFg, boolean fEnabled) {
		if (fEnabled)
			return clrFg;

		float[] hsv = new float[3];
		Color.colorToHSV(clrFg, hsv);
		hsv[1] *= 0.5f;
		hsv[2] = hsv[2] > 0.5 ? hsv[2] - 0.3125f : hsv[2] + 0.3125f;
		return Color.HSVToColor(hsv);
	}

    public static void applyClrFont(View view, Syl sylParent, Sylg sylg) {
		if (view == null)
			return;

		boolean fEnabled = view.isEnabled();

		// The style background is composited over the parent control background, so translucent
		// colors are judged by what actually shows.
		int clrBgControl = ColorUtils.compositeColors(sylg.clrBg, sylParent.clrBgControl);

		// Order matters: RadioButton and CheckBox are Buttons, and Button and EditText are
		// TextViews, so the more specific types must be tested first.
		if (view instanceof Spinner) {
			Drawable arrowDrawable = ((Spinner) view).getBackground();
			arrowDrawable.setColorFilter(lcfFromFEnabledClrBg(clrBgControl, fEnabled));
		}
		else if (view instanceof RadioButton)
			((RadioButton) view).setTextColor(sylg.clrFont);
		else if (view instanceof CheckBox)
			((CheckBox) view).setTextColor(sylg.clrFont);
		else if (view instanceof ImageButton) {
			// mutate() keeps the filter from reaching other drawables that share this state; the
			// filter is keyed to the button color, not the background.
			Drawable drawable = ((ImageButton) view).getDrawable().mutate();
			drawable.setColorFilter(lcfFromFEnabledClrBg(sylg.clrButton, fEnabled));
		}
		else if (view instanceof Button) {
			Button button = (Button) view;
			// Only ButtonSized views with a background get tinted: HOLO by the background's
			// brightness, MATERIAL by multiplying with the button color.
			if (button.getBackground() != null && button instanceof ButtonSized) {
				ButtonSized btnSized = (ButtonSized) button;
				switch (btnSized.kbuttonstyle) {
					case HOLO:
						button.getBackground().setColorFilter(lcfFromFEnabledClrBg(clrBgControl, fEnabled));
						break;
					case MATERIAL:
						button.getBackground().setColorFilter(sylg.clrButton, PorterDuff.Mode.MULTIPLY);
						break;
					default:
						break;
				}
			}
			button.setTextColor(clrFromFEnabledClrFg(sylg.clrFont, fEnabled));
		}
		else if (view instanceof EditText) {
			EditText etxt = (EditText) view;
			// Requires the EditText to have a background drawable.
			etxt.getBackground().setColorFilter(lcfFromFEnabledClrBg(clrBgControl, fEnabled));
			etxt.setTextColor(sylg.clrFont);
			if (view instanceof AutoCompleteTextView) {
				AutoCompleteTextView autoComplete = (AutoCompleteTextView) view;
				// Index 2 is the right-side compound drawable, which must exist; where the
				// brightness rule would clear the filter, the autocomplete's default arrow filter
				// is used instead.
				Drawable anchorView = autoComplete.getCompoundDrawables()[2];
				ColorFilter arrowColorFilter = lcfFromFEnabledClrBg(clrBgControl, fEnabled);
				if(arrowColorFilter == null)
					arrowColorFilter = AutocompleteControl.lcfArrowDefaultGet();
				anchorView.setColorFilter(arrowColorFilter);
				autoComplete.setCompoundDrawablesWithIntrinsicBounds(null, null, anchorView, null);
			}
			// set hint color to contrast bg
            etxt.setHintTextColor(clrHintFromClrBg(clrBgControl));
		}
		else if (view instanceof TextView)
			((TextView) view).setTextColor(clrFromFEnabledClrFg(sylg.clrFont, fEnabled));

	}

	public void setLabel(String val) {
		TextView tw = (TextView) findViewById(R.id.label);
		if (tw != null) {
			tw.setText(val);
			// A text change can empty or fill the label, so its auto-hide state is checked again.
			hideLabelIfNoTextNorIcon ();
		}
	}

	private void hideLabelIfNoTextNorIcon() {
		TextView tw = (TextView) findViewById(R.id.label);
		if (tw != null) {
			// Example: a label control with empty text and no label icon is hidden, and a MEDIUM
			// textbox is never hidden here; table cells and tables are skipped whatever their
			// kind.
			boolean fInvisible = kcntGet() == Kcnt.radiobutton || kcntGet() == Kcnt.label || CustomSize.LARGE.equals(size);
			if (! fTableCell && kcntGet() != Kcnt.table && fInvisible)
				setLabelHidden (sylCrown.sylgLabel.iconn == null && StringTool.isNullOrEmpty (tw.getText ()));
		}
	}

	public abstract Kcnt kcntGet();

	protected Syl sylDefault() {
		return Syl.sylDefault;
	}

	/**
	 * Default implementation.
	 * Returns null if the variable control container (controlFrame) doesn't make sense for the control.<br>
	 * Can be used as an optional override by the subclasses.
	 */
	public View oviewControlBox() {
		// By default the first child is the box that carries the control border.
		return getChildAt (0);
	}

	/**
	 * Default implementation that returns an item from the layout.
	 * Returns null if label box doesn't make sense for the control.<br>
	 * Can be used as an optional override by the subclasses.
	 */
	public View oviewLabelBox() {
		return findViewById (R.id.label_box);
	}

	/**
	 * Default implementation that returns an item from the layout.
	 * Returns null if value control container (controlFrame) doesn't make sense for the control.<br>
	 * Can be used as an optional override by the subclasses.
	 */
	public View oviewValueBox() {
		return findViewById (R.id.value_box);
	}
}
