/*
 * A form control that shows a tappable text link and opens a report in another app. A tap passes
 * the stored report id to a background task, which downloads the report file and turns it into a
 * content URI through Shareman.getTempUri. On the UI thread, that URI is opened with an
 * ACTION_VIEW intent. When the form's activity result arrives, the shared files are wiped. setSize
 * inflates the size-specific layout and then attaches the click listener, and setReportviewId must
 * be called before a tap for the download to use the right id.
 */
package com.quanonia.android.controls;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.man.Dloadman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

class ReportviewControl extends Cnt<ReportviewAdapter> implements View.OnClickListener {
	private static final Logger LOG = AndroidMobilDeviceAPI.getInstance().getLogger(ReportviewControl.class);
	private String reportviewid;

	public ReportviewControl(XipForm xipForm) {
		super(xipForm);
	}

	@Override
	protected void inflate() {
		Tmrn.tmrCntInflate.entry();
		// SMALL, MEDIUM and LARGE each map to their own link layout; any other size value, null
		// included, reaches the throw.
		if (size== CustomSize.SMALL) {
			inflate(getContext(), R.layout.control_link_small,  this);
		} else if (size == CustomSize.MEDIUM) {
			inflate(getContext(), R.layout.control_link_medium,  this);
		} else if (size == CustomSize.LARGE) {
			inflate(getContext(), R.layout.control_link_large,  this);
		} else {
			throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
		}
		Tmrn.tmrCntInflate.exit();
		// The control's baseline follows its first child, so the link text lines up with
		// neighbouring controls.
		setBaselineAlignedChildIndex(0);
	}
	
	@Override
	protected void connectAdapterToUserValueChange() {
		TextView txt = (TextView) findViewById(R.id.text);
		txt.setOnClickListener(this);
	}

	@Override
	protected void disconnectAdapterFromUserValueChange() {
		TextView txt = (TextView) findViewById(R.id.text);
		txt.setOnClickListener(null);
	}

	public void setSize(CustomSize size) {
		// The listener is attached only after inflation, because connectAdapterToUserValueChange
		// looks up the text view that inflation creates.
		ensureInflated(size);
		connectAdapterToUserValueChange();
	}
	
	public void setText(String xs) {
		TextView txt = (TextView) findViewById(R.id.text);
		txt.setText(xs);
	}

	public void setReportviewId(String reportviewid) {
		this.reportviewid = reportviewid;
	}

	@Override
    protected void applySylCrown() {
	    super.applySylCrown();
	    
	    TextView txt = (TextView) findViewById(R.id.text);
	    applySylgWithIcons(txt, sylCrown, sylCrown.sylgValue);
	    // Styling happens first and the text view is then left clickable, which the click listener
	    // relies on.
	    txt.setClickable(true);
    }

	@Override
	public void onClick(View v) {
		// The id is copied into a final local, so the background task uses the id current at tap
		// time even if setReportviewId is called again during the download.
		final String reportviewid = this.reportviewid;
		((Ads)getContext()).runAsytMetoe(R.string.FormFillScreen_ReportviewControl_OpeningReportTitle, R.string.FormFillScreen_ReportviewControl_OpeningReportMessage, new Asyt<Uri>() {
            @Override
            public Uri doInBackground() {
            	// This runs off the UI thread, so the download may block here.
            	final File filReport = Dloadman.ensureReportDownloaded(reportviewid);
            	try {
            		// The file is handed over as a stream factory, so Shareman opens and reads the
            		// file itself.
            		return Shareman.getTempUri(filReport.getName(), new Callable<InputStream>() {
    					@Override
    					public InputStream call() throws Exception {
    						return new FileInputStream(filReport);
    					}
            		});
            	} catch (Exception e) {
            		// Checked exceptions are wrapped, because doInBackground declares none.
            		throw new RuntimeException(e);
            	}
            }

            @Override
            public void onPostExecute(Uri fileUri) {
				Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
				// These flags let the receiving app read and write the content URI it is given.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// If no installed app can handle the intent, only a toast is shown and no activity
				// is started.
				if (!AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intent)) {
					Toast.makeText(getContext(), R.string.FormFillScreen_ReportviewControl_OpeningReportErrorNoApplicationToViewFound, Toast.LENGTH_LONG).show();
					return;
				}
            	// The listener unsubscribes itself from the form's activity result event, so it
            	// runs once, and then Shareman.wipe clears the shared files.
            	getAdapter().startSa(intent, new IEventListener() {
					@Override
					public void eventHandler(Object sender, EventArgs e) {
						((XipForm) sender).getActivityResultEvent().unsubscribe(this);
						Shareman.wipe();
					}
				});
            }
            
            @Override
            public void onError(RuntimeException e) {
				AndroidMobilDeviceAPI amd = AndroidMobilDeviceAPI.getInstance();
				// Report InvalidIdException as warning, exclude network issues, and report the rest
				if (e instanceof Dloadman.InvalidIdException) {
					LOG.warn("Cannot download report", e);
				} else if ( ! Dloadman.fNetworkIssue(e) ) {
					amd.sendReportNotARealCrash(e, "");
				}
				// The message depends only on the network check. A network failure shows the
				// downloading error, and anything else, an invalid id included, shows the opening
				// error.
				int idsStError = Dloadman.fNetworkIssue(e) ? R.string.FormFillScreen_ReportviewControl_OpeningReportErrorDownloading : R.string.FormFillScreen_ReportviewControl_OpeningReportErrorOpening;
				Toast.makeText(getContext(), idsStError, Toast.LENGTH_LONG).show();
            }
		});
    }

	@Override
    protected Syl sylDefault() {
	    return Syl.sylLinkDefault.mergeWith(super.sylDefault());
    }

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.reportview;
	}
}
