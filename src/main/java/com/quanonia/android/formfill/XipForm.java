/*
 * Runs the screen on which a form is filled in, from loading through submit or discard to
 * teardown. onCreate starts OpenFormTask, which loads the metadata and builds the ModelTree in the
 * background, then on the UI thread activates the model, creates the ModelTreeListAdapter, wires
 * the footer and floating submit button and starts the plugin binder. The user leaves either
 * through discard, which may ask for confirmation and deletes the result's attachments, or through
 * sendResultAndClose, which validates, serializes and stores a ResultData before finishing. Both
 * paths notify the plugin callbacks registered by addFcb through callFcbFormClose and end in
 * finishForm and kill, which tear the screen down once. The flags fSendingForm, fInUserExit,
 * fFinished and fKilled coordinate these paths with the auto-close timer.
 */
package com.quanonia.android.formfill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.controls.AdapterBase;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.controls.ControlFactory;
import com.quanonia.android.controls.photo.Asytxphoto;
import com.quanonia.android.controls.photo.PhotoControl;
import com.quanonia.android.controls.photo.PhotoviewControl;
import com.quanonia.android.fdx.FdxBinder;
import com.quanonia.android.fdx.Mexer;
import com.quanonia.android.fdx.client.Fcb;
import com.quanonia.android.fdx.client.Kfin;
import com.quanonia.android.fdx.client.Krlt;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mainmenu.Xip;
import com.quanonia.android.man.Dloadman;
import com.quanonia.android.man.Iconman;
import com.quanonia.android.mobildeviceapi.Afds;
import com.quanonia.android.mobildeviceapi.AnbService;
import com.quanonia.android.mobildeviceapi.Repsen;
import com.quanonia.android.newapi.rfid.nfcadapter.INfcAdapter;
import com.quanonia.android.newapi.rfid.nfcadapter.NfcAdapterFactory;
import com.quanonia.android.newapi.rfid.tagreader.ITagReader;
import com.quanonia.android.newapi.rfid.tagreader.TagReaderFactory;
import com.quanonia.android.newapi.rfid.tagreader.TagReaderStub;
import com.quanonia.android.rfs.Rfsrnr;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Inp;
import com.quanonia.android.util.Lgs;
import com.quanonia.core.abstracts.IRfsrnr;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.AssignmentController;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.controllers.BamtController;
import com.quanonia.core.dal.controllers.FormController;
import com.quanonia.core.dal.controllers.MetaDataController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.controllers.Rfsrman;
import com.quanonia.core.dal.controllers.Topc;
import com.quanonia.core.dal.entities.Assignment;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.dal.entities.Form;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.dal.entities.MetaData;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.dal.entities.Topr;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.data.Kconfirm;
import com.quanonia.core.model.data.Kpb;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.serialization.MetadataDeserializer;
import com.quanonia.core.model.serialization.ResultSerializer;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.sync.Patt;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Dto;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Rncx;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.Event;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;
import com.quanonia.core.validation.Kpolsub;
import com.quanonia.core.validation.ValidatorBase;
import com.quanonia.core.validation.ValidatorChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Exchanger;

/**
 * Besides the form screen itself, the class holds the input type InpFormfill, which the static
 * factories build from assignments, and the bookkeeping of plugin close callbacks.
 */
public class XipForm extends Xip
{
	/**
	 * Item ids for the photo context menu; onCreateContextMenu adds items with them and
	 * onContextItemSelected switches on the same values.
	 */
	private static final int CONTEXTMENU__OPEN = 0;
	private static final int CONTEXTMENU__EDIT = 1;
	private static final int CONTEXTMENU__DELETE = 2;
	private static final int CONTEXTMENU__SHARE = 3;

	/**
	 * Intent extra read by onAr: when it is present the activity result goes to the control at
	 * that node path, otherwise it is fired on activityResult.
	 */
	public static final String STNPTH_KEY = "STNPTX";

	static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(XipForm.class);

	/**
	 * startSa_Chewbacca subscribes listeners here, and onAr fires an Eaar on it for results that
	 * carry no node path.
	 */
	public Event getActivityResultEvent()
	{
		return activityResult;
	}

	private Event activityResult = new Event();

	/**
	 * Set by scheduleAutoClose and cancelled by unscheduleAutoClose; the handler posts to the main
	 * looper, so the auto-close runnable runs on the UI thread.
	 */
	private Handler handlerAutoClose;
	private Runnable dgAutoClose;

	/**
	 * Hides the soft keyboard for the focused view of the host activity and clears its focus;
	 * returns that view, or null when there is no context or nothing is focused. Runs on rotation
	 * and whenever the list's scroll state changes.
	 */
	private View clearFocus()
	{
		Activity activity = (Activity) contextGet();
		View currentFocus;
		if (activity == null)
			return null;

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			currentFocus.clearFocus();
		}
		return currentFocus;
	}


	/**
	 * Reason passed to discard. Inside discard only SHELL changes the outcome, since it is the one
	 * kind that a non-discardable ksubmit can block; the value is otherwise carried into the
	 * recursive call made after confirmation.
	 */
	public static enum Kdiscard
	{
		OPEN_FORM,
		AUTOFORM_RELOAD,
		PLUGIN,
		CLOSE_BUTTON,
		SHELL,
		AUTO_CLOSE,
		BACK_ACTION_CLOSE
	}

	public InpFormfill inpGet()
	{
		return this.inp;
	}

	/**
	 * Set in onCreate and set to null by kill, so code reached after kill finds it null.
	 */
	private InpFormfill inp;

	// refreshes the shell when the value is unknown or affects footer, child style or submit icon
	public void updateShell(Pl pl)
	{
		if (pl != null)
			if (!(pl.plidGet().equals(Plsfoid.SylFooterButton)
					|| pl.plidGet().equals(Plsfoid.SylChild)
					|| pl.plidGet().equals(Plsfoid.IconSubmitV)))
				return;
		updateOnDataChange();
	}

	/**
	 * Built on the background thread by OpenFormTask.cmdBuildModelTree and set back to null by
	 * kill; many click and dialog handlers check it for null because they can fire after teardown.
	 */
	private ModelTree model = null;

	/**
	 * Takes the title from the root node; it needs a loaded model, and hoc must be a HocMain.
	 */
	public void updateTitle()
	{
		RootNodeData root = model.nodeRoot();
		HocMain baby = (HocMain) this.hoc;
		baby.getSupportActionBar().setTitle(root.stTitle());
	}

	
	/**
	 * Rebuilds the footer and the submit controls for whatever panel is currently shown, and
	 * refreshes the options menu. It does nothing until createAdapter has run, and nothing after
	 * kill nulls the adapter.
	 */
	public void updateOnDataChange()
	{
		FrameLayout lo;
		View bbgFooter;
		Button bbgButton;
		PanelData panel;
		Bitmap icon;
		String iconn;
		FloatingActionButton fabSubmit;
		CoordinatorLayout.LayoutParams param;

		if (this.adapter == null)
			return;

		lo = (FrameLayout) findViewById(R.id.footer);
		// The footer is inflated again on each call, so removing the old views first keeps copies
		// from stacking up and drops the old click listener.
		lo.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this.hoc.contextGet());
		inflater.inflate(R.layout.xipform_footer, lo, true);
		bbgFooter = lo.findViewById(R.id.icon_text_button);
		bbgButton = (Button) lo.findViewById(R.id.button_background);
		TextView c = (TextView) lo.findViewById(R.id.button_texticon);
		// The customized label is used here, while onPrepareOptionsMenu asks for the stock label
		// for its back item.
		c.setText(footerButtonLabel(true /* customized */));
		final RootNodeData root = this.model.nodeRoot();

		// On the root panel the footer button submits when the model is submitable and otherwise
		// discards using the form's confirm mode. In a sub-panel it acts as the back button.
		if (this.adapter.isShowingRootPanel() == true)
		{
			bbgButton.setOnClickListener(view ->
			{
				// The listener can outlive the form, so a null model means kill has already run.
				if (model == null) return;
				if (fDisabledFooterButton)
					return;

				if (model.fKsubmitSubmitable())
					sendResultAndClose(null, null, model.nodeRoot().oinpNextFormGet());
				else
				{
					final Kconfirm kf = root.okconfirmGet();
					if (kf == null)
					{
						MobileDeviceAPI.getInstance().showAlert("Invalid confirm value on <form>");
						return;
					}

					discard(null, model.nodeRoot().oinpNextFormGet(), kf, Kdiscard.SHELL, new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}
			});
			bbgFooter.setVisibility(root.fFooterSendButtonVisible() ? View.VISIBLE : View.GONE);
		} else {
			bbgButton.setOnClickListener(view ->
			{
				if (fDisabledFooterButton)
					return;
				
				onBackPressed();
			});

			// Back button with click listener
			bbgFooter.setVisibility(
					adapter.ocxfGet().paneldataGet().fFooterButtonVisible() ?
							View.VISIBLE : View.GONE);
		}
		// Both flags are set while a panel slide animation runs; the footer and popups rebuilt
		// here belong to the newly shown panel, so they are enabled again.
		fDisabledFooterButton = false;
		fDisabledPopup = false;

		panel = this.adapter.ocxfGet().getDisplayedPanelData();

		adapter.setClrbgSyl(panel.sylChildGet().mergeWith(Syl.sylDefault));

		Cnt.applySylgButton(this.iconman, lo,
				panel.sylFooterButtonGet()
						.mergeWith(Syl.sylButtonDefault)
						.mergeWith(Syl.sylDefault));

		// The submit icon name comes from the displayed panel and is used for both the floating
		// button and the menu item.
		iconn = panel.oiconnSubmitGet();
		fabSubmit = (FloatingActionButton) findViewById(R.id.fabSubmit);
		icon = this.iconman.oiconEnsure(iconn);
		// An alert appears only when a name was given but no bitmap came back; a null name quietly
		// falls back to the stock email drawable.
		if ((iconn != null) && (icon == null))
			MobileDeviceAPI.getInstance().showAlert("Icon with name '" + iconn + "' doesn't exist or could not be loaded");
		if (icon == null)
			fabSubmit.setImageResource(R.drawable.ic_dialog_email);
		else
			fabSubmit.setImageBitmap(icon);
		param = (CoordinatorLayout.LayoutParams) fabSubmit.getLayoutParams();
		// The floating button shows only when the model is submitable and the root asks for a
		// floating submit. When hidden, its anchor is also removed from the layout params.
		if ((model.fKsubmitSubmitable()) && (root.fFloatingSubmit()))
		{
			fabSubmit.show();
			fabSubmit.setVisibility(View.VISIBLE);
		} else
		{
			fabSubmit.hide();
			fabSubmit.setVisibility(View.GONE);
			param.setAnchorId(View.NO_ID);
			fabSubmit.setLayoutParams(param);
		}
		// Stored for onPrepareOptionsMenu, which invalidateOptionsMenu causes to run again.
		this.oiconnSubmitMenu = iconn;
		invalidateOptionsMenu();
	}

	/**
	 * Picks the customized label when fClsMnus is true and the stock label otherwise. On the root
	 * panel the root's send-button labels are used, in a sub-panel that panel's footer-button
	 * labels.
	 */
	private String footerButtonLabel(boolean fClsMnus)
	{
		String st;
		if (this.adapter.isShowingRootPanel())
		{
			RootNodeData r = this.model.nodeRoot();
			st  = fClsMnus
					? r.stSendButtonLabelCustomized()
					: r.stSendButtonLabelStock();
		} else {
			PanelData p = this.adapter.ocxfGet().paneldataGet();
			st = fClsMnus
					? p.stFooterButtonLabelCustomized()
					: p.stFooterButtonLabelStock();
		}
		return st;
	}

	/**
	 * fDisabledFooterButton is set by disableFooterButton when the close-panel animation starts,
	 * and fDisabledPopup when a popup animation starts. Both are cleared by updateOnDataChange, so
	 * a second tap during an animation is ignored.
	 */
	private boolean fDisabledFooterButton = false;
	private boolean fDisabledPopup = false;

	/**
	 * Removes the click listener as well as setting the flag, because the listeners check the flag
	 * themselves.
	 */
	private void disableFooterButton()
	{
		Button b = (Button) findViewById(R.id.footer).findViewById(R.id.button_background);
		b.setOnClickListener(null);
		fDisabledFooterButton = true;
	}
	
	
	/**
	 * Looks the view up on every call, so it is null while the loading layout from onCreate is
	 * still shown.
	 */
	public ListView getListView()
	{
		return (ListView)findViewById(R.id.xipform_listview);
	}
	
	
	@Override
	public void onCreate(Inp inpArg)
	{
		super.onCreate(inpArg);
		this.inp = (InpFormfill) inpArg;
		// Without fShowPdAtStart a loading layout with a spinner and a title is shown first.
		// OpenFormTask.onPostExecute calls setContent in either case.
		if (! this.inp.fShowPdAtStart)
		{
			this.setContentView(R.layout.hocmain_asu_krs_nk_bamt);
			findViewById(R.id.hocmain_asu_krs_nk_bamt_prg).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.hocmain_asu_krs_nk_bamt_title)).setText(R.string.FormFill_Loading);
		}
		// else: setContent() is called at 'OpenFormTask.onPostExecute()'
		else
		{
			setContent();
		}
		// The flag is also passed to runAsyt together with the loading text.
		runAsyt(-1, R.string.FormFill_Loading, new OpenFormTask(), this.inp.fShowPdAtStart);
	}

	/**
	 * Acts only for Au forms while a swipe refresh started by the user is running; the spinner
	 * stops and the flag clears once syncing ends.
	 */
	@Override
	public void setSyncing(boolean fSyncing)
	{
		if ((this.inp.kfo == Patt.Kfo.Au) && (this.swipeRefreshLayout != null) && (this.fSwipeRefreshInProgress))
		{
			this.swipeRefreshLayout.setRefreshing(fSyncing);
			if (!fSyncing)
				this.fSwipeRefreshInProgress = false;
		}
	}

	@Override
	public boolean onBackPressed()
	{
		Kconfirm kf;

		// Returning false leaves the back press unhandled: the form is finished, not loaded yet,
		// or is an Au form on its root panel.
		if ((this.fFinished) || (this.model == null) || (this.adapter == null))
			return false;

		if ((this.adapter.isShowingRootPanel()) && (this.inp.kfo == Patt.Kfo.Au))
			return false;

		hideSoftInput();

		// An invalid confirm value still consumes the back press after the alert.
		kf = this.model.nodeRoot().okconfirmGet();
		if (kf == null)
		{
			MobileDeviceAPI.getInstance().showAlert("Invalid confirm value on <form>");
			return true;
		}
		// On the root panel back means discarding the form, with the same confirmation as the
		// discard menu item.
		if (this.adapter.isShowingRootPanel())
		{
			discard(null, this.model.nodeRoot().oinpNextFormGet(), kf,
					Kdiscard.SHELL,
					new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
			return true;
		}
		else // (we are in a sub-panel)
		{
			PanelData pdCurrent = this.adapter.ocxfGet().paneldataGet();
			// A CLOSE_PANEL sub-panel slides out and returns to the previous contents; any other
			// sub-panel discards the whole form without confirmation and opens that panel's next
			// form.
			if (Kpb.CLOSE_PANEL.equals(pdCurrent.kpbGet()))
			{
				Context context = this.contextGet();
				if (context == null)
					return true;

				// The footer is disabled when the slide starts, and the previous contents appear
				// only when it ends, so one press leaves exactly one panel.
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.slide_out_right);
				animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						disableFooterButton();
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						adapter.returnToShowingPreviousContents();
						invalidateOptionsMenu();
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
						
					}
				});

				ListView listView = getListView();
				listView.startAnimation(animation);
			}
			else { // (not close panel)
				discard(null, pdCurrent.oinpNextFormGet(), Kconfirm.NEVER, Kdiscard.BACK_ACTION_CLOSE,
						new Runnable()
						{

							@Override
							public void run()
							{
							}

						});
			}
			return true;
		}
	}

	@Override
	public void onRotated(int ornNew_)
	{
		clearFocus();
	}

	
	/**
	 * Steps in order: a finished form is ignored; a SHELL discard of a non-Au form stops if the
	 * model's ksubmit forbids discarding; a null okConfirm falls back to the root's value.
	 * Confirmation is needed for ALWAYS, or for IF_CHANGED when the user made changes on a form
	 * that is not an autoform. For example, IF_CHANGED with no user changes skips the dialog and
	 * discards at once. Without a dialog, the background step notifies plugins and deletes every
	 * attachment of the result, then finishForm opens oinpNewForm and odgDone runs.
	 */
	public void discard(
			String oonpthButton,
			InpFormfill oinpNewForm,
			Kconfirm okConfirm,
			Kdiscard kod,
			final Runnable odgDone)
	{
		if (this.fFinished)
		{
			LOG.debug("not discarding form, already finished");
			return;
		}

		// The ksubmit rule applies only to SHELL discards of non-Au forms; AUTO_CLOSE and
		// BACK_ACTION_CLOSE discards pass this check.
		if ((!fAu())
		&&  (kod == Kdiscard.SHELL)
		&&  (!this.model.fKsubmitDiscardable()))
		{
			LOG.debug("not discarding form, forbidden by ksubmit");
			return;
		}

		boolean fDiscard;
		final RootNodeData root = this.model.nodeRoot();
		if (okConfirm == null)
		{
			okConfirm = root.okconfirmGet();
			Kconfirm kf = okConfirm;
			if (kf == null) {
				MobileDeviceAPI.getInstance().showAlert("Invalid confirm value on <form>");
				return;
			}
		}
		// true when the user has to confirm the discard first
		fDiscard = (okConfirm == Kconfirm.ALWAYS)
				|| ((okConfirm == Kconfirm.IF_CHANGED)
						&& (this.model.fUserMadeChanges) 
						&& (!root.fAutoform()));

		if (fDiscard)
		{
			// While the dialog is open the auto-close timer postpones itself instead of discarding
			// behind the user.
			this.fInUserExit = true;
			DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int iButton)
				{
					// Both buttons clear the flag, but only the neutral button discards; it calls
					// discard again with NEVER so no second dialog appears.
					fInUserExit = false;
					// The form may have been killed while the dialog was open.
					if (model == null) return;

					// neutral: discard without saving
					if (iButton == DialogInterface.BUTTON_NEUTRAL)
						discard(
								oonpthButton,
								oinpNewForm,
								Kconfirm.NEVER,
								kod,
								odgDone);
				}
			};
			AlertDialog.Builder bldExit = AU.adbldCancelableGet(this.contextGet());
			int nDiscardMessage = R.string.FormFillScreen_ExitDraftDialog_MessageDiscard;

			bldExit.setTitle(R.string.FormFillScreen_ExitDraftDialog_Title)
					.setMessage(nDiscardMessage)
					.setNeutralButton(getString(R.string.FormFillScreen_ExitDraftDialog_DontSaveButton), dl)
					.setNegativeButton(getString(R.string.FormFillScreen_ExitDraftDialog_CancelButton), dl);
			// Cancelling the dialog counts like the cancel button and just leaves the form open.
			bldExit.setOnCancelListener(dialog -> fInUserExit = false);
			bldExit.show();
		} else {
			runAsyt(new Asyt<Void>()
			{
				@Override
				public Void doInBackground()
				{
					// Runs in the background because callFcbFormClose can wait up to ten seconds
					// for dead plugins to come back.
					callFcbFormClose(Kfin.DISCARD, oonpthButton);

					// remove attachments only when form is discarded.
					String __stResultGuid = model.guidResult();
					AttachmentController ctrl = new AttachmentController();
					List<Attachment> goners = ctrl.getAttachmentsByResultGuid(__stResultGuid);
					ctrl.deleteAttachments(goners);
					return null;
				}

				@Override
				public void onPostExecute(Void v)
				{
					super.onPostExecute(v);
					// finishForm and the caller's callback run on the UI thread after the
					// attachments are gone.
					finishForm(oinpNewForm);
					if (odgDone != null) {
						odgDone.run();
					}
				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		LOG.info("XipForm onResume");
		super.onResume();
		this.fResumed = true;
		
		// tagReader is a stub until registerForNFCEvents replaces it; fResumed lets that method
		// start the real reader right away if the screen is already resumed.
		this.tagReader.startHandlingTagEvents(this);
	}

	@Override
	protected void onPause()
	{
		LOG.info("XipForm onPause");
		
		// Tag handling stops before the flag clears, mirroring onResume.
		this.tagReader.stopHandlingTagEvents();
		this.fResumed = false;

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		AnbService.stopService();
		// kill runs here only if finishForm has not already finished the form.
		if (! this.fFinished)
			kill();
		super.onDestroy();
	}

	public boolean fAu()
	{
		return this.inp.kfo == Patt.Kfo.Au;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_hocform, menu);
		return true;
	}

	/**
	 * Throws Ernomenu_PKLUDGE while there is no adapter. Returns true as soon as any item is
	 * visible, otherwise the value from the superclass.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu, MenuInflater inflater)
		throws Xip.Ernomenu_PKLUDGE
	{
		boolean fOk;
		boolean fSuctorial = false;

		fOk = super.onPrepareOptionsMenu(menu, inflater);

		if (adapter == null)
			throw new Xip.Ernomenu_PKLUDGE();

		if (!adapter.isShowingRootPanel())
		{
			// In a sub-panel the last node on the stack is taken as the shown PanelData; a
			// DISCARD_FORM panel hides the discard item.
			Object o = adapter.ocxfGet().nodeStackLastGet();
			PanelData pd = (PanelData) o;
			fSuctorial = pd.kpbGet().equals(Kpb.DISCARD_FORM);
		}

		MenuItem submit = menu.findItem(R.id.submit_form);
		// The icon name stored by updateOnDataChange is looked up again here; without one the
		// stock email drawable is used.
		if (oiconnSubmitMenu != null)
			submit.setIcon(new BitmapDrawable(this.getResources(), this.iconman.oiconEnsure(oiconnSubmitMenu)));
		else
			submit.setIcon(ContextCompat.getDrawable(this.contextGet(),
					R.drawable.ic_dialog_email));
		menu.findItem(R.id.discard_changes).setVisible(model.fKsubmitDiscardable() && !fSuctorial);
		// Submit is offered only on the root panel, and only when the model is submitable and the
		// root enables the menu submit; the back item appears only in sub-panels.
		submit.setVisible(model.fKsubmitSubmitable() && model.nodeRoot().fMenuSubmit() && adapter.isShowingRootPanel());
		menu.findItem(R.id.back).setVisible(!adapter.isShowingRootPanel());

		// A stock label that is null or empty leaves the menu's own title in place.
		String stBack = footerButtonLabel(false);
		if (!StringTool.isNullOrEmpty(stBack))
			menu.findItem(R.id.back).setTitle(stBack);
		String stSubmit = model.nodeRoot().stSendButtonLabelCustomized();
		if (!StringTool.isNullOrEmpty(stSubmit))
			submit.setTitle(stSubmit);

		// Example: with every item hidden the loop finds nothing and fOk is returned; one visible
		// item returns true.
		for (int iItem = 0; iItem < menu.size(); iItem += 1)
		{
			if (menu.getItem(iItem).isVisible())
				return true;
		}

		return fOk;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Kconfirm kf;

		int id = item.getItemId();
		if (id == R.id.back) {
			onBackPressed();
			return true;
		} else if (id == R.id.discard_changes) {
			kf = this.model.nodeRoot().okconfirmGet();
			if (kf == null) {
				MobileDeviceAPI.getInstance().showAlert("Invalid confirm value on <form>");
				return false;
			}
			discard(null, model.nodeRoot().oinpNextFormGet(), kf, Kdiscard.SHELL,
					new Runnable() {
						@Override
						public void run() {
						}
					});
			return true;
		} else if (id == R.id.submit_form) {
			sendResultAndClose(null, null, this.model.nodeRoot().oinpNextFormGet());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shown by finishSend after a FATAL_ERROR; showTimestampError does the same for
	 * TIMESTAMP_ERROR. Both do nothing when the context is gone.
	 */
	private void showSaveError()
	{
		Context context = contextGet();
		if (context == null)
			return;
		AU.showAlert(context, R.string.FormFill_SaveErrorTitle,
				R.string.FormFill_SaveErrorMessage,
				R.string.FormFillScreen_SaveErrorDialog_Ok);
	}

	private void showTimestampError()
	{
		Context context = contextGet();
		if (context == null)
			return;
		AU.showAlert(context,
				R.string.FormFill_GettingTimestampFailedTitle,
				R.string.FormFill_GettingTimestampFailedMessage,
				R.string.FormFillScreen_GettingTimestampErrorDialog_Ok);
	}

	/**
	 * Submits the form and, once saving succeeds, finishes it and opens inpNextForm.
	 */
	public void sendResultAndClose(
			final String npthSubmit,
			final Set<String> hlmValgr,
			final InpFormfill inpNextForm)
	{
		this.sendResultAndClose(npthSubmit, hlmValgr, inpNextForm, null);
	}

	/**
	 * When oexchr is given, finishSend passes the outcome through it on the UI thread and waits
	 * there until another thread takes part in the exchange.
	 */
	public void sendResultAndClose(
			final String npthSubmit,
			final Set<String> hlmValgr,
			final InpFormfill inpNextForm,
			Exchanger<Krlt> oexchr)
	{
		sendResult(npthSubmit, hlmValgr, oexchr,
				new Runnable()
				{
					@Override
					public void run()
					{
						finishForm(inpNextForm);
					}
				});
	}

	/**
	 * A second call is ignored while a send is running or after a successful one. The background
	 * step notifies plugins with SUBMIT, validates with hlmValgr or the default validator groups,
	 * gets a secure timestamp if one is needed, and saves. finishSend then handles the outcome on
	 * the UI thread.
	 */
	private void sendResult(
			final String npthSubmit,
			final Set<String> hlmValgr,
			final Exchanger<Krlt> oexchr,
			final Runnable dgOnSuccess)
	{
		if ((this.fSendingForm) || (this.fFormSent))
		{
			return;
		}
		this.fSendingForm = true;

		// The task uses local copies because kill can set the fields to null while it runs.
		final ModelTree model = this.model;
		final InpFormfill inp = this.inp;

		if (model == null)
		{
			return;
		}

		Asyt<Krlt> asyt = new Asyt<Krlt>()
		{
			@Override
			public Krlt doInBackground()
			{
				callFcbFormClose(Kfin.SUBMIT, npthSubmit);

				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				ValidatorChecker validationChecker = new ValidatorChecker(model, hlmValgr != null ? hlmValgr : ValidatorBase.hlmValgrDefault);
				// When validation needs secure time and no certificate is held yet, one attempt is
				// made to get one; if it fails, nothing is saved and the outcome is
				// TIMESTAMP_ERROR.
				if (validationChecker.fSecureTimeValidationNeeded() && !Sertman.getInstance().fHasSert())
				{
					Sertman.getInstance().acquireSertForXipForm();
					if (!Sertman.getInstance().fHasSert())
					{
						return Krlt.TIMESTAMP_ERROR;
					}
				}
				// The validation check itself runs on the UI thread; the background thread waits
				// for its result.
				final Kpolsub kpolsub = MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(new Callable<Kpolsub>()
				{
					@Override
					public Kpolsub call() throws Exception
					{
						return validationChecker.kpolsubCheck();
					}
				});
				// An outcome whose id is 3 stops the submit with VALIDATION_ERROR, and the other
				// outcomes go on to saving.
				if (kpolsub.getId() == 3)
					return Krlt.VALIDATION_ERROR;

				Krlt krlt;
				try
				{
					// DELAYED_SUBMISSION is stored in the ResultData as the delayed-sync flag and
					// reported as SUCCESS_DELAYED.
					boolean fDelayedSynchNeeded = Kpolsub.DELAYED_SUBMISSION.equals(kpolsub);
					cmdSaveResult(model, inp.idAssignment, inp.idMetadata,
							fDelayedSynchNeeded, npthSubmit, inp.kfo);

					krlt = fDelayedSynchNeeded ? Krlt.SUCCESS_DELAYED : Krlt.SUCCESS;
				}
				catch (Throwable e)
				{
					// cmdSaveResult has already logged and reported the throwable, so it is turned
					// into FATAL_ERROR here.
					krlt = Krlt.FATAL_ERROR;
				}
				return krlt;
			}

			@Override
			public void onPostExecute(Krlt krlt)
			{
				finishSend(krlt, dgOnSuccess, oexchr);
			}
		};
		runAsyt(asyt);
	}

	/**
	 * On success fFormSent blocks later sends, dgOnSuccess runs (finishing the form, or showing
	 * the popup panel from popupTemplateNode), system events fire and sync is poked. On an error a
	 * message is shown and fFormSent stays false, so the user can submit again.
	 */
	private void finishSend(
			Krlt krlt,
			Runnable dgOnSuccess,
			Exchanger<Krlt> oexchr)
	{
		switch (krlt)
		{
		case SUCCESS:
		case SUCCESS_DELAYED:
			fFormSent = true;

			// The success callback runs before the scheduler events and the sync poke.
			dgOnSuccess.run();

			Scheduler.getInstance().triggerSystemEvent(SystemEvent.RESULT_SUBMITTED);
			Syc.poke("Form Submit", Syc.Kpoke.Lewk);
			if (krlt == Krlt.SUCCESS_DELAYED) {
				Scheduler.getInstance().triggerSystemEvent(SystemEvent.DELAYED_RESULT_SUBMITTED);
			}
			break;
		case FATAL_ERROR:
			showSaveError();
			break;
		case TIMESTAMP_ERROR:
			showTimestampError();
			break;
		case VALIDATION_ERROR:
			Toast.makeText(contextGet(), R.string.FormFill_ValidationError, Toast.LENGTH_SHORT).show();
			break;
		default:
			throw new IllegalArgumentException("Unknown krlt: " + krlt);
		}

		// Cleared only after a handled outcome; an unknown value throws before reaching this.
		this.fSendingForm = false;
		if (oexchr != null)
		{
			try
			{
				oexchr.exchange(krlt);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	
	/**
	 * Steps in order: on the UI thread a command tells the data providers to update the model;
	 * attachments no longer referenced are deleted; the model is serialized, rfs rules run over
	 * the XML, and a ResultData is inserted in a transaction. Any throwable is logged, reported
	 * and rethrown to sendResult.
	 */
	private static void cmdSaveResult(
			final ModelTree model,
			int idAssignment,
			int idMetadata,
			boolean fDelayed,
			String npthSubmit,
			final Patt.Kfo kfo)
			throws Throwable
	{
		IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
		try
		{
			// The provider update runs through the model's Ctl on the UI thread and blocks, so the
			// values are current before serialization.
			MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(new Runnable()
			{
				@Override
				public void run()
				{
					model.ctl.runCmd(new Cmd("Cmd save result (updat dprovs)")
					{
						@Override
						public void execute()
						{
							model.notifyProviders(DataNode.Dprovpr.dprovprUpdate);
						}
					});
				}
			});

			// drop the attachments no longer referenced by the model tree
			String resultGuid = model.guidResult();
			// Example: stored attachments with GUIDs a, b and c while the tree still references a
			// and c; only b is deleted.
			HashSet<String> guids = model.hlmguidPhotoFromModelTree();
			AttachmentController attachmentController = new AttachmentController(dbcon);
			List<Attachment> goners = attachmentController.getAttachmentsByResultGuid(resultGuid);
			List<Attachment> obsolete = new Vector<Attachment>();
			for (Attachment oldt : goners) {
				if (! guids.contains(oldt.getAttachmentGUID()))
					obsolete.add(oldt);
			}
			attachmentController.deleteAttachments(obsolete);
			
			final ResultSerializer serializer = new ResultSerializer();
			final String stxmlResult = serializer.serialize(model, npthSubmit);
			// BeginBusyUi in openForm and EndBusyUi_Kludge in kill use the same kfo;
			// HasPendingTodoUi is called after the insert.
			MobileDeviceAPI.getInstance().pattGet().UpdateAndKeepBusyUi(kfo);
			IRfsrnr rfsrnr = MobileDeviceAPI.getInstance().rfsrnrGet();
			Map<Rfsrman.Entrfsr, Rfsrnr.Rfsre> map;
			map = rfsrnr.runRfsrs(dbcon, idMetadata, stxmlResult, Kbito.UI,
					resultGuid);

			// The plain serialized XML is stored as draft data and the copy with rfs results
			// merged in as result data.
			ResultData resultDataNew = rdtCreate(idAssignment, idMetadata, 
					fDelayed, stxmlResult,
					stxmlResultHackRfsResultIntoRdt(serializer, stxmlResult, map),
					resultGuid, model.nodeRoot().fTriggerSync(),
					model.nodeRoot().stRdtNameGet(),
					Sertman.getInstance().dtoNow());

			final ResultDataController rdtController = new ResultDataController(dbcon);
			final ResultData resultData = resultDataNew;

			dbcon.txx(Integer.MAX_VALUE, new Txm.Txc()
			{
				@Override
				public void execute(IDbcon dbcon)
				{
					rdtController.insert(resultData);
					LOG.debug("Save result finished");
				}
			});
			MobileDeviceAPI.getInstance().pattGet().HasPendingTodoUi();
		}
		catch (Throwable e)
		{
			LOG.error("Error during form saving.", e);
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Error during form saving.");
			throw e;
		}
	}

	// inserts the serialized rfs results before the closing tag of the result xml
	private static String stxmlResultHackRfsResultIntoRdt(
			ResultSerializer serializer,
			String stxml,
			Map<Rfsrman.Entrfsr, Rfsrnr.Rfsre> map)
		throws IOException
	{
		// An empty rfs map returns the XML unchanged.
		if (! map.isEmpty())
		{
			// Example: "<Form a=\"1\"/>" becomes "<Form a=\"1\">" followed by RS_FOOTER, which
			// gives the inserts a place between the opening and closing tags.
			if (stxml.endsWith("/>"))
				stxml = stxml.substring(0, stxml.length() - 2) + ">\r\n</Form>";

			StringBuilder sb = new StringBuilder(stxml);
			for (Map.Entry<Rfsrman.Entrfsr, Rfsrnr.Rfsre> e : map.entrySet())
			{
				Rfsrman.Entrfsr entry = e.getKey();
				String stxmlRfsre = serializer.serializeRfsre(entry.getId(), entry.getStName(), e.getValue());
				// Each fragment goes in just before the last RS_FOOTER.length() characters, which
				// assumes the XML ends with RS_FOOTER; because the offset is from the end,
				// fragments appear in map iteration order.
				sb.insert(sb.length() - RS_FOOTER.length(), stxmlRfsre);
			}
			stxml = sb.toString();
		}
		return stxml;
	}

	/**
	 * Nine characters: a CR LF pair and "</Form>".
	 */
	private static final String RS_FOOTER = "\r\n</Form>";
	

	/**
	 * Fills a ResultData already marked SUBMITTED; stxmlModel becomes the draft data and
	 * stxmlResult the result data.
	 */
	private static ResultData rdtCreate(
			int iAssignment,
			int iMetaData,
			boolean fDelayed,
			String stxmlModel,
			String stxmlResult,
			String resultGuid,
			boolean fTriggerSync,
			String stRdtName,
			Dto dtoNow)
	{
		ResultData rdt = new ResultData();
		rdt.setAssignmentId(iAssignment);
		rdt.setDtoLastModified(dtoNow);
		rdt.setMetaDataId(iMetaData);
		rdt.setResultGuid(resultGuid);
		rdt.setSubmitted(ResultData.Krdtsub.SUBMITTED);
		rdt.setDelayedSynchNeeded(fDelayed);
		rdt.setFTriggerSync(fTriggerSync);
		rdt.setStRdtName(stRdtName);
		rdt.setDraftData(stxmlModel);
		rdt.setResultData(stxmlResult);
		return rdt;
	}

	/**
	 * fFinished makes repeat calls no-ops. kill runs only if it has not already run, and only then
	 * does the host finish; the next form is dropped when its assignment no longer exists or is
	 * not in status 0. The foreground service and plugin binder are stopped in every case.
	 */
	private void finishForm(InpFormfill oinpNextForm)
	{
		if (this.fFinished)
			return;
		this.fFinished = true;
		if (!this.fKilled)
		{
			kill();
			if ((oinpNextForm != null) && (!oinpNextForm.fAssignmentExists()))
			{
				LOG.debug("finishing with no next form, assignment deleted in pattint");
				finish(null);
			}
			else
			{
				LOG.debug("finishing with next form: " + (oinpNextForm != null ? oinpNextForm.formn : null));
				finish(oinpNextForm);
			}
		}
		AnbService.stopForeground();
		this.fdxbinder.stop();
	}
	

	/**
	 * fFinished is set by finishForm and stops further back, discard and alert handling; fFormSent
	 * is set only by a successful send.
	 */
	private boolean fFinished = false;
	private boolean fFormSent = false;

	public boolean fKilled()
	{
		return this.fKilled;
	}

	/**
	 * Loads the form off the UI thread. doInBackground returns an exception instead of throwing,
	 * so onPostExecute can report it on the UI thread after the layout exists.
	 */
	private final class OpenFormTask extends Asyt<Exception>
	{
		@Override
		public void onPreExecute()
		{
			LOG.info("Opening form: " + XipForm.this.inp.stFormDescription);
		}

		@Override
		public Exception doInBackground()
		{
			try
			{
				openForm();
				return null;
			}
			catch (Exception e)
			{
				return e;
			}
		}

		@Override
		public void onPostExecute(Exception e)
		{
			try
			{
				// The content view is set before rethrowing so the error path has a list view to
				// empty.
				setContent();
				if (e != null)
					throw e;

				Rncx.setCxv("Currently opened form", XipForm.this.inp.stFormDescription);
				// Order matters here: the model is activated before the adapter is built on it,
				// and the footer and menu are refreshed only once the adapter exists.
				cmdActivateModel();
				registerForNFCEvents();

				createAdapter();
				verifyLocationSettingsForModelTree(XipForm.this.model);
				updateOnDataChange();
				invalidateOptionsMenu();

				XipForm x = XipForm.this;
				// A value of zero or less means the form never closes by itself.
				int csec = x.model.nodeRoot().ocsecAutoClose();
				if (csec > 0)
					scheduleAutoClose(csec, x.model.nodeRoot().oinpNextFormGet());

				// Only Gon forms start the service in the foreground, titled with the form
				// description.
				if (XipForm.this.inp.kfo == Patt.Kfo.Gon)
					AnbService.startInForeground(984764, stFormNameGet());
				// The plugin binder starts only after the model is ready; plugins are then told
				// which form opened.
				XipForm.this.fdxbinder.start(XipForm.this, XipForm.this.model);
				Mexer.notifyPluginFormOpened(XipForm.this.fdxbinder, inp.formn);
				FloatingActionButton fabSubmit = (FloatingActionButton)findViewById(R.id.fabSubmit);
				fabSubmit.setOnClickListener(view -> {
					sendResultAndClose(null, null, model.nodeRoot().oinpNextFormGet());
				});
			}
			catch (Exception e1)
			{
				LOG.error("Unable to open form: ", e1);

				// On failure the list is emptied and an error dialog appears whose button closes
				// the form through closeOnError.
				U.assertInUi();
				ListView listView = getListView();
				if ((listView != null) && (listView.getAdapter() != null))
					listView.setAdapter(new LadEmpty());

				Context context = contextGet();
				if (context == null)
					return;

				AlertDialog.Builder bldError = AU.adbldGet(context)
						.setTitle(getString(R.string.FormFill_ErrorDialog_Title))
						.setMessage(getString(R.string.FormFill_ErrorDialog_Message));
				DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					closeOnError();
					}
				};
				bldError.setPositiveButton(getString(R.string.FormFill_ErrorDialog_OkButton), dl);
				bldError.show();
			}
		}

		/**
		 * Replaces the stub reader with one set up from the form's RFID setting; if the screen is
		 * not resumed yet, onResume starts it later.
		 */
		private void registerForNFCEvents()
		{
			Plsfo plsfo = model.plsfoSyspFromPlsfoidSysp(Plsfoid.syspRFID);
			INfcAdapter nfcAdapter = NfcAdapterFactory.getNfcAdapter(contextGet());
			tagReader = TagReaderFactory.getTagReader(nfcAdapter, plsfo);
			if (fResumed)
				tagReader.startHandlingTagEvents(XipForm.this);
		}

		/**
		 * Runs in the background: clears shared and downloaded leftovers and stale photos, creates
		 * the icon manager, marks the UI busy, loads the metadata and builds the model tree.
		 */
		private void openForm()
		{
			Shareman.wipe();

			Dloadman.cleanup();

			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();

			AttachmentController ac = new AttachmentController(dbcon);
			ac.cleanupPhotos();

			XipForm.this.iconman = new Iconman(dbcon);

			MobileDeviceAPI.getInstance().pattGet().BeginBusyUi(XipForm.this.inp.kfo);
			MetaDataController metaDataController = new MetaDataController(dbcon);
			MetaData metaData = metaDataController.selectOneById(XipForm.this.inp.idMetadata);

			// closeOnError marks this metadata, and every load that gets this far clears the mark.
			new BamtController(dbcon).unmark(XipForm.this.inp.idMetadata);

			cmdBuildModelTree(metaData);
		}

		private void cmdActivateModel()
		{
			model.ctl.runCmd(new Cmd("Cmd activate model")
			{
				@Override
				public void execute()
				{
					model.activateAndNotify();
				}
			});
		}

		/**
		 * The new Ctl becomes the model's command controller; the metadata XML is deserialized
		 * with the topr id and form parameters from inp.
		 */
		private void cmdBuildModelTree(final MetaData metaData)
		{
			final Ctl ctl = new Ctl();
			ctl.runCmd(new Cmd("Cmd build model tree")
			{
				@Override
				public void execute()
				{
					MetadataDeserializer deserializer = new MetadataDeserializer();

					model = deserializer.deserialize(ctl, metaData.getMetaData(), inp.idTopr, inp.rgfopar);
					// The root node gets a fresh GUID each time the form is opened.
					model.nodeRoot().guidSet(MobileDeviceAPI.getInstance().newGUID());
				}
			});
		}

		private void createAdapter()
		{
			RootNodeData root = model.nodeRoot();
			XipForm.this.adapter = new ModelTreeListAdapter(XipForm.this, getListView(), root);
			getListView().setAdapter(adapter);
			getListView().setOnScrollListener(new Clkbsrollis());
			// The ctl is attached to the adapter's ocxf; the scroll listener clears focus and
			// hides the keyboard on scroll.
			model.ctl.attachOcxf(adapter.ocxfGet());
		}
	}

	
	/**
	 * Does nothing when there is no list view or no hoc.
	 */
	private void hideSoftInput()
	{
		if (getListView() != null && hoc != null) {
			InputMethodManager imm = (InputMethodManager) contextGet().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
		}
	}


	/**
	 * Shows the location settings prompt when the model uses location but GPS is not usable.
	 */
	private void verifyLocationSettingsForModelTree(ModelTree model)
	{
		Lgs lgs = ((HocMain) hoc).lgsGet();
		boolean fGpsUsable = lgs.fGpsUsable();
		if ((model.fLocationGet()) && (!fGpsUsable))
			lgs.show();
	}


	/**
	 * Replaces any earlier schedule. Example: csec 30 gives 30000 ms; if an exit dialog is open or
	 * a send is running at that moment, the check repeats every 30000 ms until it can discard with
	 * NEVER and AUTO_CLOSE.
	 */
	private void scheduleAutoClose(int csec, final InpFormfill inpNextForm)
	{
		unscheduleAutoClose();
		final int cmsec = csec * 1000;
		this.handlerAutoClose = new Handler(Looper.getMainLooper());
		this.dgAutoClose = new Runnable()
		{
			@Override
			public void run()
			{
				if ((!fInUserExit) && (!fSendingForm))
					discard(null, inpNextForm, Kconfirm.NEVER, Kdiscard.AUTO_CLOSE,
							new Runnable()
							{
								@Override
								public void run()
								{

								}
							});
				else // the user is busy with a dialog or the form is being sent, retry later
					handlerAutoClose.postDelayed(dgAutoClose, cmsec);
			}
		};
		this.handlerAutoClose.postDelayed(this.dgAutoClose, cmsec);
	}

	/**
	 * Nothing has been scheduled when dgAutoClose is null.
	 */
	private void unscheduleAutoClose()
	{
		if (this.dgAutoClose == null)
			return;
		this.handlerAutoClose.removeCallbacks(this.dgAutoClose);
	}

	/**
	 * fAlertAlreadyShown is set when the first alert appears and nothing in this class resets it,
	 * so a form shows at most one alert; dialogAlert is non-null only while that dialog is
	 * showing.
	 */
	private AlertDialog dialogAlert;
	private boolean fAlertAlreadyShown = false;

	public void onAlert(Afds afds)
	{
		final Afds f = afds;
		// Deferred until no async task is running; a form finished or killed meanwhile shows
		// nothing.
		runWhenAsytIdle(new Runnable()
		{
			@Override
			public void run()
			{
				U.assertInUi();
				if ((fFinished) || (fKilled))
					return;
				if ((fAlertAlreadyShown) || (dialogAlert != null))
					return;
				fAlertAlreadyShown = true;
				AlertDialog.Builder adbld = AU.adbldGet(contextGet())
						.setTitle(XipForm.this.getString(R.string.AlertDialog_Title));
				DialogInterface.OnClickListener dlMakedying = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						closeOnError();
					}
				};
				adbld.setMessage(XipForm.this.getString(R.string.AlertDialog_Message))
						.setPositiveButton(R.string.AlertDialog_Continue, AU.dlgDismiss)
						.setNegativeButton(R.string.FormFillScreen_InvalidFormDialog_Close, dlMakedying);
				// In debug mode the Afds message replaces the stock text and a Report button sends
				// the Afds.
				if ((MobileDeviceAPI.getInstance().isDebugMode()))
				{
					adbld.setMessage(f.stMessage())
							.setNeutralButton(R.string.AlertDialog_Report, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Repsen.send((Ads)contextGet(), f);
									dialog.dismiss();
								}
							});
				}
				dialogAlert = adbld.show();
				dialogAlert.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						dialogAlert = null;
					}
				});
			}
		});

	}

	/**
	 * Must run on the UI thread. It marks the metadata in a transaction, which openForm clears on
	 * the next load, tells plugins the form closed with ERROR, and finishes without opening a next
	 * form.
	 */
	public void closeOnError()
	{
		U.assertInUi();

		MobileDeviceAPI.getInstance().dalGet().dbconUiGet()
				.txx(new Txm.Txc()
				{
					@Override
					public void execute(IDbcon dbcon)
					{
						new BamtController(dbcon).mark(XipForm.this.inp.idMetadata);
					}
				});

		this.callFcbFormClose(Kfin.ERROR, null);
		finishForm(null);
	}

	/**
	 * Sets the form layout and adds a footer container, with a footer inflated into it, to the end
	 * of the list. Swipe refresh is enabled only for Au forms and pokes a sync; setSyncing stops
	 * the spinner afterwards.
	 */
	private void setContent()
	{
		setContentView(R.layout.xipform);
		this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		ViewGroup lo = (ViewGroup) View.inflate(this.contextGet(), R.layout.xipform_footer_container, null);
		LayoutInflater inflater = LayoutInflater.from(this.hoc.contextGet());
		inflater.inflate(R.layout.xipform_footer, lo, true);
		getListView().addFooterView(lo);

		getListView().setDividerHeight(0);

		this.swipeRefreshLayout.setEnabled(this.inp.kfo == Patt.Kfo.Au);
		this.swipeRefreshLayout.setOnRefreshListener(() -> {
			fSwipeRefreshInProgress = true;
			SyncService.getInstance().pokeUpdate("Au swipe-refresh", Syc.Kpoke.Upsb);
		});
	}

	/**
	 * Tears the form down on the UI thread: cancels auto-close, hides the keyboard and alert,
	 * empties the list, hides the footer button, detaches the adapter, stops the providers and the
	 * node controller, and clears the form context value.
	 */
	public void kill()
	{
		this.fKilled = true;
		LOG.debug("Kill " + (this.inp != null ? this.inp.kfo : "no inp"));

		U.assertInUi();

		unscheduleAutoClose();
		hideSoftInput();

		if (this.dialogAlert != null)
			this.dialogAlert.dismiss();

		ListView listView = getListView();
		if (listView != null)
		{
			listView.setAdapter(new LadEmpty());
			listView.setOnScrollListener(null);
		}

		View v = findViewById(R.id.footer);
		if (v != null)
		{
			View bbg = v.findViewById(R.id.button_background);
			if (bbg != null)
				bbg.setVisibility(View.GONE);
		}

		if (this.adapter != null)
			this.adapter.unsubscribeFromEvents();
		
		if (this.model != null)
			this.model.notifyProviders(DataNode.Dprovpr.dprovprStop);
		if (this.adapter != null)
			this.adapter.ocxfGet().killNoc();

		// The topr is set excued while inp still holds its id, and kfo is saved before inp is
		// nulled so the busy state can be ended.
		Rncx.setCxv("Currently opened form", null);

		(new Topc(MobileDeviceAPI.getInstance().dalGet().dbconUiGet())).setExcued(inp.idTopr);
		this.model = null;
		Patt.Kfo kfo = this.inp.kfo;
		this.inp = null;
		this.adapter = null;

		MobileDeviceAPI.getInstance().pattGet().EndBusyUi_Kludge(kfo);
		// Also finishes any subactivity started through startSa_Chewbacca.
		closeSa_Chewbacca(null);
	}

	/**
	 * Started in OpenFormTask.onPostExecute, stopped in finishForm, and passed to Mexer for plugin
	 * notices.
	 */
	private FdxBinder fdxbinder = new FdxBinder();

	public FdxBinder fdxbinderGet()
	{
		return fdxbinder;
	}

	private ModelTreeListAdapter adapter = null;
	/**
	 * Set by the swipe-refresh listener so that setSyncing only touches a refresh the user
	 * started.
	 */
	private boolean fSwipeRefreshInProgress;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Activity-result data fired on activityResult; onAr fills the private fields directly.
	 */
	public static class Eaar extends EventArgs
	{
		private int resultCode;

		private Intent data;

		public Eaar()
		{
			super(null);
		}

		public int getRequestCode() { return requestCode; }
		public int getResultCode() { return resultCode; }
		public Intent getData() { return data; }

		private int requestCode;
	}

	/**
	 * Ignored while a popup slide runs. A panel with submit-on-show is first sent, without
	 * closing, using its node path as the submit path, and slides in only if the send succeeds;
	 * other panels slide in at once and may schedule their own auto-close.
	 */
	public void popupTemplateNode(final PanelData p)
	{
		if (fDisabledPopup)
			return;
		
		Runnable dgod = new Runnable()
		{
			@Override
			public void run()
			{
				hideSoftInput();

				if (p.ocsecAutoClose() > 0)
					scheduleAutoClose(p.ocsecAutoClose(), p.oinpNextFormGet());

				Animation animation = AnimationUtils.loadAnimation(contextGet(), R.anim.slide_out_left);
				animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						fDisabledPopup = true;
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// The adapter can be gone if the form was killed during the animation.
						if (adapter != null)
							adapter.showContentsOfPanel(p);
						invalidateOptionsMenu();
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
						
					}
				});

				getListView().startAnimation(animation);
			}
		};
		if (p.fSubmitOnShow())
		{
			String stnpthSubmit = p.model().nchGet().npthGetByNode(p).stnptxGet();
			sendResult(stnpthSubmit, null, null, dgod);
		} else
			dgod.run();
	}

	/**
	 * Needs the adapter, so it works only between createAdapter and kill.
	 */
	public void storeFocusedView(View view, int iChild, int leftoff)
	{
		this.adapter.storeFocusedView(view, iChild, leftoff);
	}

	public String stFormNameGet()
	{
		return this.inp.stFormDescription;
	}

	public void onAr(int requestCode, int resultCode, Intent intent)
	{
		String stnpth;
		// A BadParcelableException while reading the extra is treated as a missing path.
		try {
			stnpth = intent != null ? intent.getStringExtra(STNPTH_KEY) : null;
		} catch (BadParcelableException ex) {
			LOG.debug("Cannot get stnpth extra from intent", ex);
			stnpth = null;
		}

		LOG.info("onAr for '" + stnpth + "', resultCode: " + resultCode + ", intent: '" + intent + "'");

		if (this.model == null) {
			return;
		}

		// With a path the result goes to that node's control adapter, which is created in the list
		// view first if the control has none yet; without one it is fired as an Eaar.
		if (stnpth != null) {
			ModelTree model = this.model;
			Noc noc = model.nchGet().nodeGetByNpth(Nptx.npthFromSt(stnpth)).nocGet();
			AdapterBase adapter = (AdapterBase) noc.adapterGet();

			if (adapter == null) {
				ControlFactory.createCntInListView(this, noc);
				adapter = (AdapterBase) noc.adapterGet();
			}
			adapter.onActivityResult(requestCode, resultCode, intent);
		} else {
			Eaar eaar = new Eaar();
			eaar.requestCode = requestCode;
			eaar.resultCode = resultCode;
			eaar.data = intent;
			this.activityResult.fire(this, eaar);
		}
		// The subactivity owner is told it closed and then forgotten; this is skipped when the
		// model is gone.
		if (this.adapterbaseSaOwner != null)
		{
			this.adapterbaseSaOwner.onSaClosed();
			this.adapterbaseSaOwner = null;
		}
	}

	private AdapterBase adapterbaseSaOwner = null;

	/**
	 * Records the adapter that owns the subactivity and optionally subscribes oel. The activity
	 * starts with request code 0, which closeSa_Chewbacca uses to finish it.
	 */
	public void startSa_Chewbacca(AdapterBase adapterbase, Intent intent, IEventListener oel)
	{
		this.adapterbaseSaOwner = adapterbase;
		if (oel != null)
			this.getActivityResultEvent().subscribe(oel);
		LOG.info("starting subactivity '" + intent + "' for cnt '" + adapterbase + "'");
		((Ads) contextGet()).startActivityForResult(intent, 0);
	}

	/**
	 * True between startSa_Chewbacca and the next onAr that reaches its end.
	 */
	public boolean fSaOpen()
	{
		return (this.adapterbaseSaOwner != null);
	}

	public void closeSa_Chewbacca(AdapterBase adapterbase)
	{
		LOG.info("closing subactivities");
		((Ads) contextGet()).finishActivity(0);
	}

	/**
	 * Packs the node path, photo index and control kind from the view's tags into the intent
	 * attached to each context menu item; onContextItemSelected reads them back.
	 */
	private Intent intentFromViewTags(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("npth", (String) view.getTag(R.id.tag_npth));
		intent.putExtra("iphoto", ((Integer) view.getTag(R.id.tag_iphoto)).intValue());
		intent.putExtra("kcnt", ((Cnt.Kcnt) view.getTag(R.id.tag_kcnt)).name());
		return intent;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		// Only views tagged with a node path get items.
		if (view.getTag(R.id.tag_npth) == null)
			return;

		Cnt.Kcnt kcnt = (Cnt.Kcnt) view.getTag(R.id.tag_kcnt);
		switch (kcnt)
		{
		case photo:
			menu.setHeaderTitle(getString(R.string.PhotoListScreen_ContextMenu_Title));
			menu.add(0, CONTEXTMENU__OPEN, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Open))
					.setIntent(intentFromViewTags(view));
			// Photo menus offer open and delete, plus edit and share when the view's tags allow
			// them; photoview menus offer open and, when allowed, share.
			if ((Boolean) view.getTag(R.id.tag_editable))
				menu.add(0, CONTEXTMENU__EDIT, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Edit))
						.setIntent(intentFromViewTags(view));
			if ((Boolean) view.getTag(R.id.tag_shareable))
				menu.add(0, CONTEXTMENU__SHARE, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Share))
						.setIntent(intentFromViewTags(view));
			menu.add(0, CONTEXTMENU__DELETE, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Delete))
					.setIntent(intentFromViewTags(view));
			break;
		case photoview:
			menu.setHeaderTitle(getString(R.string.PhotoListScreen_ContextMenu_Title));
			menu.add(0, CONTEXTMENU__OPEN, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Open))
					.setIntent(intentFromViewTags(view));
			if ((Boolean) view.getTag(R.id.tag_shareable))
				menu.add(0, CONTEXTMENU__SHARE, 0, contextGet().getString(R.string.PhotoListScreen_ContextMenu_Share))
						.setIntent(intentFromViewTags(view));
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean onContextItemSelected(MenuItem item)
	{
		// The kind, path and photo index come from the item's intent, with -1 when the index extra
		// is missing.
		Cnt.Kcnt kcnt = Cnt.Kcnt.valueOf(item.getIntent().getStringExtra("kcnt"));
		String stnpth = item.getIntent().getStringExtra("npth");
		int iphoto = item.getIntent().getIntExtra("iphoto", -1);
		PhotoControl photoControl = null;
		PhotoviewControl photoviewControl = null;

		if (kcnt == Cnt.Kcnt.photo)
		{
			PhotoData photoData = (PhotoData) model.nchGet().nodeGetByNpth(Nptx.npthFromSt(stnpth));
			if (photoData == null)
				return super.onContextItemSelected(item);
			// A node without a control still consumes the item, but nothing happens.
			if ((photoData.nocGet() != null) && (photoData.nocGet().adapterGet() != null))
				photoControl = (PhotoControl) photoData.nocGet().adapterGet().getControl();

			switch (item.getItemId())
			{
			case CONTEXTMENU__OPEN:
				if (photoControl != null)
					photoControl.openPhoto(iphoto);
				return true;
			case CONTEXTMENU__EDIT:
				if (photoControl != null)
					photoControl.editPhoto(iphoto, Asytxphoto.Kexport.EDIT);
				return true;
			case CONTEXTMENU__DELETE:
				if (photoControl != null)
					photoControl.deletePhoto(iphoto);
				return true;
			// Sharing a photo goes through editPhoto with the SHARE export kind.
			case CONTEXTMENU__SHARE:
				if (photoControl != null)
					photoControl.editPhoto(iphoto, Asytxphoto.Kexport.SHARE);
				return true;
			default:
				break;
			}
		}
		else if (kcnt == Cnt.Kcnt.photoview)
		{
			PhotoviewData photoviewData = (PhotoviewData) model.nchGet().nodeGetByNpth(Nptx.npthFromSt(stnpth));
			if (photoviewData == null)
				return super.onContextItemSelected(item);
			if ((photoviewData.nocGet() != null) && (photoviewData.nocGet().adapterGet() != null))
				photoviewControl = (PhotoviewControl) photoviewData.nocGet().adapterGet().getControl();

			int id = item.getItemId();
			if (id == CONTEXTMENU__OPEN)
			{
				if (photoviewControl != null)
					photoviewControl.openPhoto(iphoto);
				return true;
			}
			if (id == CONTEXTMENU__SHARE)
			{
				if (photoviewControl != null)
					photoviewControl.sharePhoto(iphoto);
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	private final class Clkbsrollis implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			clearFocus();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	}

	/**
	 * Only one plugin runs at a time. The plugin's intent is wrapped as the "intent" extra of an
	 * Actpllaunch activity, and hoc records that a plugin started.
	 */
	public void startPlugin(Intent intent)
	{
		if (hoc.fPlist())
		{
			LOG.debug("A plugin is already running, not starting.");
			return;
		}
		// the plugin is started through the Actpllaunch activity
		Intent indirect = new Intent(contextGet(), Actpllaunch.class);
		indirect.putExtra("intent", intent);
		contextGet().startActivity(indirect);
		hoc.pluginStarted();
	}
	
	
	/**
	 * New intents are passed to the tag reader, which is the stub until registerForNFCEvents
	 * replaces it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
		tagReader.readDiscoveredTag(intent, contextGet());
	}
	
	private ITagReader tagReader = new TagReaderStub();
	
	private boolean fKilled = false;

	public void turnOffHwAcc()
	{
		this.getListView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * fResumed tracks onResume and onPause for NFC registration; fInUserExit is true while the
	 * discard confirmation is open.
	 */
	private boolean fResumed = false;
	private boolean fInUserExit;
	private String oiconnSubmitMenu = null;
	public Iconman iconman;
	/**
	 * Guards sendResult against a second concurrent send and postpones auto-close.
	 */
	private boolean fSendingForm = false;


	/**
	 * Describes which form to open. The private constructor leaves the static factories as the
	 * only way to build one outside this class, and the ids are -1 while unset.
	 */
	public static class InpFormfill extends Inp
	{
		/**
		 * True once a topr id has been set.
		 */
		public boolean fTopr()
		{
			return this.idTopr != -1;
		}

		public String stFormDescription;
		public String formn;
		public int idAssignment = -1;
		public int idForm = -1;
		public int idMetadata = -1;
		public int idTopr = -1;
		public boolean fBamt = false;
		/**
		 * Read by onCreate to choose between the loading layout and an immediate setContent.
		 */
		public boolean fShowPdAtStart = true;
		public boolean fHidden = false;
		public Patt.Kfo kfo = null;

		public String[] rgfopar;

		private InpFormfill()
		{
		}

		/**
		 * Finds any assignment for the named form; a null name or no match gives null, and a
		 * missing match also logs a warning.
		 */
		public static InpFormfill inpFromStNextFormName(String stFormName, String[] rgfopar)
		{
			if (stFormName != null)
			{
				AssignmentController ctrl = new AssignmentController();
				AssignmentController.Asmt na = ctrl.oasmtAnyByStFormName(stFormName);
				if (na != null)
					return inpFormfillFromAsmtTopr(na, null, rgfopar);
				LOG.warn("Next form with name `" + stFormName + "` not found");
			}
			return null;
		}

		/**
		 * True only when the assignment is found and its status is 0; finishForm skips the next
		 * form otherwise.
		 */
		public boolean fAssignmentExists()
		{
			AssignmentController assController = new AssignmentController();

			Assignment assignment = assController.getAssignmentById(this.idAssignment);
			return assignment != null && assignment.getStatus().intValue() == 0;
		}

		/**
		 * Uses the latest metadata of the assignment's form; when there is none it sends a report
		 * and returns null.
		 */
		public static InpFormfill oinpFromAssignmentTopr(Assignment assignment, Topr topr)
		{
			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();

			MetaDataController metaDataController = new MetaDataController(dbcon);
			FormController formController = new FormController(dbcon);

			Form form = formController.getFormById(assignment.getFormId());
			MetaData metaData = metaDataController.getLatestMetaDataByFormId(assignment.getFormId());

			if (metaData == null)
			{
				MobileDeviceAPI.getInstance().sendReportNotARealCrash(
						new Exception(), "No latest metadata found for form:" + assignment.ustDescriptionGet()
								+ " assId:" + assignment.getId() + " formId:" + assignment.getFormId());
				return null;
			}

			AssignmentController.Asmt assnres = new AssignmentController.Asmt(assignment, metaData, form);
			return inpFormfillFromAsmtTopr(assnres, topr, null);
		}

		/**
		 * kfo is Au for Au forms and Gon otherwise; idTopr stays -1 without a topr, and fBamt is
		 * read from the store for the metadata id.
		 */
		@NonNull
		private static InpFormfill inpFormfillFromAsmtTopr( AssignmentController.Asmt asmt, Topr topr, String[] rgfopar)
		{
			InpFormfill inp = new InpFormfill();
			inp.idAssignment = asmt.assignment.getId();
			inp.stFormDescription = asmt.assignment.ustDescriptionGet();
			inp.idForm = asmt.assignment.getFormId();
			inp.idMetadata = asmt.metadata.getId();
			inp.formn = asmt.metadata.ostFormNameGet();
			inp.kfo = asmt.form.fAu() ? Patt.Kfo.Au : Patt.Kfo.Gon;
			inp.fHidden = asmt.form.fHidden();
			inp.rgfopar = rgfopar;
			if (topr != null)
				inp.idTopr = topr.id;
			inp.fBamtCompute();
			return inp;
		}

		private void fBamtCompute()
		{
			this.fBamt = new BamtController(MobileDeviceAPI.getInstance()
					.dalGet().dbconUiGet()).fBamtGet(this.idMetadata);
		}

		/**
		 * Returns null unless an assignment exists for the form and that form is Au.
		 */
		public static InpFormfill oinpAuFromIdForm(int idForm_)
		{
			AssignmentController assController = new AssignmentController();
			AssignmentController.Asmt asmtAny = assController.oasmtAnyByIdForm(idForm_);
			if ((asmtAny != null) && (asmtAny.form.fAu()))
			{
				return inpFormfillFromAsmtTopr(asmtAny, null, null);
			}
			return null;
		}
	}

	/**
	 * Wraps the plugin callback with a death recipient. If the plugin process dies, the callback
	 * leaves the live list, its token joins the dead set and the plugin is asked to come back.
	 * Registering the same token again takes it out of the dead set.
	 */
	public void addFcb(String tkfcb, Fcb fcb) throws RemoteException
	{
		FcbDeathWatcher fcbdr = new FcbDeathWatcher();
		fcbdr.tkfcb = tkfcb;
		fcbdr.fcb = fcb;
		fcbdr.deathRecipient = () -> {
			LOG.warn("Fcb with token " + fcbdr.tkfcb + " died");
			rgfcbdrAlive.remove(fcbdr);
			hlmidfcbDead.add(fcbdr.tkfcb);
			Mexer.notifyPluginResurrect(fdxbinder, inp.formn, Collections.singleton(fcbdr.tkfcb));
		};
		hlmidfcbDead.remove(fcbdr.tkfcb);
		rgfcbdrAlive.add(fcbdr);
		// If the binder is already dead, linkToDeath throws RemoteException to the caller.
		fcb.asBinder().linkToDeath(fcbdr.deathRecipient, 0);
	}

	/**
	 * If any plugins died, asks them to come back and polls once a second for up to 10000 ms of
	 * device uptime. It then calls onFormClose on every live callback, unlinks its death
	 * recipient, and clears both collections. Example: one dead plugin that registers again after
	 * three seconds is notified; one that stays away is only logged.
	 */
	public void callFcbFormClose(Kfin kfin, String npth) {
		if (!hlmidfcbDead.isEmpty()) {
			Mexer.notifyPluginResurrect(fdxbinder, inp.formn, hlmidfcbDead);

			LOG.info("there are " + hlmidfcbDead.size()
					+ " dead plugins, waiting for them to come alive...");
			final long timeout = 10000L;
			long tsuptm = MobileDeviceAPI.getInstance().getDevice().getDeviceUptime();
			while (!hlmidfcbDead.isEmpty()
					&& (MobileDeviceAPI.getInstance().getDevice().getDeviceUptime() - tsuptm) < timeout)
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ex) {

				}
			if (hlmidfcbDead.isEmpty()) {
				LOG.info("all plugins have been resrurrected");
			} else {
				String st = U.stJoin(",", hlmidfcbDead);
				LOG.warn("the resurrect timeout (" + timeout + "ms) has elapsed, these plugins stayed dead: " + st);
			}
		}

		// Each callback is tried separately, so one failure does not stop the rest; the
		// copy-on-write list lets death notices remove entries during this loop.
		for (FcbDeathWatcher fcbdr : rgfcbdrAlive)
			try {
				fcbdr.fcb.onFormClose(kfin, npth);
				fcbdr.fcb.asBinder().unlinkToDeath(fcbdr.deathRecipient, 0);
			} catch (Exception ex) {
				LOG.error("error running fcb.onFormClose()", ex);
			}
		hlmidfcbDead.clear();
		rgfcbdrAlive.clear();
	}

	/**
	 * A plugin's form close callback with the death recipient linked to its binder.
	 */
	private static class FcbDeathWatcher
	{
		/**
		 * Token that identifies the callback in the dead set and in resurrect requests.
		 */
		public String tkfcb;

		public Fcb fcb;

		/**
		 * Linked in addFcb and unlinked after onFormClose.
		 */
		public IBinder.DeathRecipient deathRecipient;
	}

	/**
	 * Form close callbacks whose plugins are alive.
	 */
	private final List<FcbDeathWatcher> rgfcbdrAlive = new CopyOnWriteArrayList<FcbDeathWatcher>();

	/**
	 * Tokens of the callbacks whose plugins died and have not been registered again.
	 */
	private final Set<String> hlmidfcbDead = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
}
