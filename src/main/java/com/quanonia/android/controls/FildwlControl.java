/*
 * A tappable text control for a downloadable file. A tap downloads the media on a background task,
 * hands it to Shareman under a checked file name to get a temporary Uri, and opens it with a
 * viewing app; a long press shares it instead. The adapter fills text, media id, file name and
 * style through the setters. setSize inflates the layout for the size and hooks the listeners.
 * Temporary files are wiped after viewing returns, or when sharing is cancelled or cannot start.
 */
package com.quanonia.android.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.io.File;
import java.io.FileInputStream;

class FildwlControl extends Cnt<FildwlAdapter> implements View.OnClickListener, View.OnLongClickListener {

	private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(FildwlControl.class);
	/**
	 * Whole names rejected by fValidFiln even though they contain no illegal character.
	 */
	private static final String[] ILLEGAL_FILN = new String[] {"", ".", ".."};
	/**
	 * Characters that make a supplied file name invalid: path separators, control characters such
	 * as newline, tab and NUL, and characters like ?, *, :, quotes and angle brackets.
	 */
	private static final String ILLEGAL_CHARACTERS = new String(new char[]{'/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':'});

	private String mediaid;
	private String filename;

    public FildwlControl(XipForm form) {
        super(form);
    }

    /** inflates cnt as it has not been inflated till now */
    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        // Only SMALL, MEDIUM and LARGE have layouts; any other value reaches the exception.
        if (size == CustomSize.SMALL) {
            inflate(getContext(), R.layout.control_link_small, this);
        } else if (size == CustomSize.MEDIUM) {
            inflate(getContext(), R.layout.control_link_medium, this);
        } else if (size == CustomSize.LARGE) {
            inflate(getContext(), R.layout.control_link_large, this);
        } else {
            throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));
        }
        Tmrn.tmrCntInflate.exit();
        setBaselineAlignedChildIndex(0);
    }

    /** to be called once when cnt inflated as cnt UI ready */
    @Override
    protected void connectAdapterToUserValueChange() {
        // A tap and a long press on the text view both start someClick, differing only in whether
        // sharing is forced.
        TextView pt = (TextView)findViewById(R.id.text);
        pt.setOnClickListener(this);
        pt.setOnLongClickListener(this);
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        TextView pt = (TextView)findViewById(R.id.text);
        pt.setOnClickListener(null);
        pt.setOnLongClickListener(null);
    }

    /** may be called before control inflation, so it ensures the cnt is inflated for the given size */
    public void setSize(CustomSize size) {
        ensureInflated(size);

        // Runs after ensureInflated so the text view exists; a repeated call just sets the same
        // listeners again.
        connectAdapterToUserValueChange();
    }

    public void setText(String text) {
        TextView pt = (TextView)findViewById(R.id.text);
        pt.setText(text);
    }

	public void setMediaId(String mediaid) {
		this.mediaid = mediaid;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}


    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        TextView pt = (TextView)findViewById(R.id.text);
        applySylgWithIcons(pt, sylCrown, sylCrown.sylgValue);
        pt.setClickable(true);
    }

	@Override
	public void onClick(View v) { someClick(false); }

	/** downloads the media and opens it, or shares it when asked or when nothing can open it */
	private void someClick(final boolean fShare) {
		// The media id is copied at tap time, so a later setMediaId cannot change the download
		// that has already started.
		final String mediaid = this.mediaid;
		final Ads ads = (Ads)getContext();

		ads.runAsytMetoe(R.string.FormFillScreen_ReportviewControl_OpeningReportTitle, R.string.FormFillScreen_ReportviewControl_OpeningReportMessage, new Asyt<Uri>() {
			@Override
			public Uri doInBackground() {
				// Runs off the UI thread. The download happens here, then Shareman receives a name
				// from filnGet and a supplier of the file's input stream, and returns the
				// temporary Uri.
				final File theFile = Dloadman.ensureMediaDownloaded(mediaid);
				final Uri tempUri;
				// Checked exceptions are wrapped because this override declares none.
				try {
					tempUri = Shareman.getTempUri(filnGet(theFile), () -> new FileInputStream(theFile));
				} catch(Exception e) { throw new RuntimeException(e); }
				return tempUri;
			}

			@Override
			public void onPostExecute(Uri tempUri) {
				final Intent intentView = new Intent(Intent.ACTION_VIEW, tempUri);
				intentView.setFlags(3); // grant read and write uri permission
				// Opens the file in an app when not sharing and some app can handle the intent;
				// otherwise it falls back to sharing. The result listener unsubscribes itself and
				// wipes the temporary files whatever the result code.
				if(!fShare && AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intentView)){
					getAdapter().startSa(intentView, new IEventListener() {
						@Override
						public void eventHandler(Object sender, EventArgs args) { ((XipForm)sender).getActivityResultEvent().unsubscribe(this); Shareman.wipe(); }
					});
				 } else {
					share(tempUri);
				}
			}

			@Override
			public void onError(RuntimeException e) {
				final AndroidMobilDeviceAPI api = AndroidMobilDeviceAPI.getInstance();

				// An invalid id is logged as a warning, a network failure is neither logged nor
				// reported, and any other error is reported. The toast then says downloading
				// failed for network issues and opening failed otherwise.
				if(e instanceof Dloadman.InvalidIdException){
					LOG.warn("Cannot download file", e);
				} else if (!Dloadman.fNetworkIssue(e)){
					api.sendReportNotARealCrash(e, "");
		    	}

				final int msgId = Dloadman.fNetworkIssue(e)
						? R.string.FormFillScreen_ReportviewControl_OpeningReportErrorDownloading
						: R.string.FormFillScreen_ReportviewControl_OpeningReportErrorOpening;
				Toast.makeText(getContext(), msgId, Toast.LENGTH_LONG).show();

			}
		});
	}

	@NonNull
	private String filnGet(File theFile) {
		String filename;
		// A supplied name is used when valid. For example, "report.pdf" is kept, while "a/b.pdf"
		// contains '/' and falls back to the downloaded file's own name.
		if (fValidFiln(this.filename)) {
			filename = this.filename;
		} else {
			filename = theFile.getName();
		}
		LOG.info("filename of downloaded file: " + filename + ", params: " + this.filename + ", isValid: " + fValidFiln(this.filename));
		return filename;
	}

	private boolean fValidFiln(String filn) {
		// Null and the reserved names fail first. Then any single character from
		// ILLEGAL_CHARACTERS fails the name, so "x:y" is rejected.
		if(filn == null)
			return false;
		for(String illegal : ILLEGAL_FILN){
			if(illegal.equals(filn))
				return false;
		}
		for(Character c : filn.toCharArray()){
			if(ILLEGAL_CHARACTERS.indexOf(c) > -1)
				return false;
		}

		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		someClick(true);
		// Returning true consumes the long press, so Android does not also deliver a click that
		// would start a second download.
		return true;
	}

	private void share(Uri tempUri) {
		final Intent i = new Intent(Intent.ACTION_SEND);
		final Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
		// The MIME type comes from the content resolver for the temporary Uri and is set only when
		// known.
		String mimeType = getContext().getContentResolver().getType(tempUri);
		LOG.info("sharing " + tempUri + " with type " + mimeType);
		if(mimeType != null){
			i.setType(mimeType);
		}
		i.putExtra(Intent.EXTRA_STREAM, tempUri);
		final Intent intentShareChooser = Intent.createChooser(i,
				Corst.FormFillScreen.PhotoControl.ViewDialog.ShareDialogTitle.Mst().UstGet());
		intentShareChooser.setFlags(3);

		// When no app can take the chooser, an error toast is shown and the temporary files are
		// wiped at once.
		if(!AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intentShareChooser)){
			Toast.makeText(context, R.string.FormFillScreen_PhotoControl_EditingPhotoError, Toast.LENGTH_LONG).show();
			Shareman.wipe();
			return;
		}

		getAdapter().startSa(intentShareChooser, new IEventListener() {
			@Override
			public void eventHandler(Object sender, EventArgs args) {
				((XipForm)sender).getActivityResultEvent().unsubscribe(this);
				// Any result other than RESULT_OK wipes the temporary files.
				if(((XipForm.Eaar)args).getResultCode() == Activity.RESULT_OK) {
					// success, keep temporary file
				} else {
					Shareman.wipe();
				}
			}
		});
	}

	@Override
	protected Syl sylDefault() {
		// Combines the link default style with the inherited default.
		return Syl.sylLinkDefault.mergeWith(super.sylDefault());
	}

	@Override
	public Cnt.Kcnt kcntGet() {
		return Cnt.Kcnt.filedownload;
	}
}
