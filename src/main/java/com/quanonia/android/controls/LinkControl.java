/*
 * Tappable link control that opens a map search for an address or the dialer for a phone number.
 * The adapter sets the size, which inflates the matching layout, and supplies the link kind and
 * target, which are kept in fields. A tap on the text view builds an intent from klink and
 * stLinkTarget and starts it, or shows a toast when no app can handle it.
 */
package com.quanonia.android.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.types.Klink;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;

class LinkControl extends Cnt<LinkAdapter> implements View.OnClickListener {
	/**
	 * Cached em width shared by all instances; -1 means not yet measured.
	 */
	private static int dxEm = -1;
    public static final Logger log = MobileDeviceAPI.getInstance().getLogger(LinkControl.class);
	/**
	 * Kind of link; it selects both the intent built on tap and the error message.
	 */
	private Klink klink;
	private String stLinkTarget;
	
	public LinkControl(XipForm xipForm) {
		// No inflation here; the layout is chosen and inflated later, when setSize is called.
		super(xipForm);
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();

		// Each size has its own layout; any other value, including null, throws.
		if (size == CustomSize.SMALL)
			inflate(getContext(), R.layout.control_link_small, this);
		else if (size == CustomSize.MEDIUM)
			inflate(getContext(), R.layout.control_link_medium, this);
		else if (size == CustomSize.LARGE)
			inflate(getContext(), R.layout.control_link_large, this);
		else
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));

        Tmrn.tmrCntInflate.exit();
		setBaselineAlignedChildIndex(0);
	}

    @Override
    protected void connectAdapterToUserValueChange() {
        ((TextView)(findViewById(R.id.text))).setOnClickListener(this);
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        ((TextView)(findViewById(R.id.text))).setOnClickListener(null);
    }

    public void setSize(CustomSize sizeNew) {
        // Re-inflation replaces the text view, so the click listener has to be attached again
        // afterwards.
        ensureInflated(sizeNew);
        connectAdapterToUserValueChange();
	}

	public void setText(String ust) {
		((TextView)findViewById(R.id.text)).setText(ust);
	}

	public void setStLinkTarget(String stLinkTarget) {
		this.stLinkTarget = stLinkTarget;
	}

	public void setKlink(Klink klink) {
		this.klink = klink;
	}

	public static int dxEmGet(Context context) {
		if (dxEm == -1) {
			// Measures with the label layout's paint, not a link layout, so the result equals
			// LabelControl's em width when both use the same style.
			final View viewLabel = inflate(context, R.layout.control_label, null);
			final Paint paint = ((TextView)( viewLabel.findViewById(R.id.text))).getPaint();
			dxEm = (int)paint.measureText("M");
		}
		return dxEm;
	}

	@Override
	protected void applySylCrown() {
		super.applySylCrown();

		final TextView textView = (TextView)findViewById(R.id.text);
		applySylgWithIcons(textView, sylCrown, sylCrown.sylgValue);
        // Keeps the text view clickable after styling so taps still reach onClick.
        textView.setClickable(true);
	}

	@Override
	public void onClick(View v) {

		// Throws IllegalArgumentException if klink is neither ADDRESS nor PHONE_NUMBER, including
		// while it is still unset.
		final Intent intent = intentGet();

		final Context context = xipForm.contextGet();
		// Without a context the tap is ignored.
		if (context == null)
			return;

		// Starting an intent that no app can resolve would fail, so the kind-specific message is
		// shown instead.
		if (AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intent)) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, stErrorMessageGet(), Toast.LENGTH_SHORT).show();
		}
	}

	private String stErrorMessageGet() {
		if (klink == Klink.ADDRESS)
			return Corst.FormFillScreen.NoMapApp.Mst().UstGet();
		else if (klink == Klink.PHONE_NUMBER)
			return Corst.FormFillScreen.NoDialerApp.Mst().UstGet();
		else
            throw new IllegalArgumentException("unknown klink");
    }

    private Intent intentGet() {
		if (klink == Klink.ADDRESS) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// Coordinates 0,0 with a query asks the map app to search for the text; Uri.encode
			// escapes it, for example "a b" becomes "geo:0,0?q=a%20b".
			final String stUrl = "geo:0,0?q=" + Uri.encode(stLinkTarget);
			intent.setData(Uri.parse(stUrl));
			return intent;
		} else if (klink == Klink.PHONE_NUMBER) {
			final Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent.setData(Uri.parse("tel:" + Uri.encode(stLinkTarget)));
			return intent;
		} else
            throw new IllegalArgumentException("unknown klink");
    }

	@Override
	protected Syl sylDefault() {
		// Link defaults are combined with the inherited default style through mergeWith.
		return Syl.sylLinkDefault.mergeWith(super.sylDefault());
	}

    @Override
	public Kcnt kcntGet() {
		return Kcnt.link;
	}
}
