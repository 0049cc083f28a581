/*
 * Runs the main screen and shows at most one form over it. onCreate builds the tabs, adds the
 * system panel to the third tab and subscribes to sync and system events. refresh rebuilds the
 * form and result lists from the database and kreki opens the form a plug-in queued or else the
 * next one the server asked for; onResume, the end of a sync and a closed form run both, system
 * events only refresh. openForm hides the main view and adds a XipForm to the container; finishXip
 * removes it and opens the next form in its Inp or shows the main view again.
 */
package com.quanonia.android.mainmenu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.fdx.Mexer;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.login.Dlglogout;
import com.quanonia.android.login.Kwipe;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.mobildeviceapi.Afds;
import com.quanonia.android.mobildeviceapi.Rep;
import com.quanonia.android.mobildeviceapi.Repsen;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Inp;
import com.quanonia.android.util.Lgs;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.customfields.ResultList;
import com.quanonia.core.customfields.ResultListItem;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.AssignmentController;
import com.quanonia.core.dal.controllers.Topc;
import com.quanonia.core.dal.entities.Assignment;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.IEventListener;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The main screen: tabs with the forms to open, the unsent and sent results and the system panel
 * (XipSystem), the menu, and the open form (a XipForm xip) over them.
 */
public class HocMain extends Hoc
{
	static
	{
		setSingle(HocMain.class);
	}

	/**
	 * The same array drives registration in onCreate and unregistration in onDestroy, so an event
	 * added here is both subscribed and released.
	 */
	private static final SystemEvent[]	rgevent =	{
		SystemEvent.RESULT_SUBMITTED,
		SystemEvent.DELAYED_RESULT_SUBMITTED,
		SystemEvent.UPDPAC_AVAILABLE,
		SystemEvent.UPDPAC_DOWNLOADED,
		SystemEvent.UPDPAC_REVOKEN
	};

	private Lgs				lgs;
	/**
	 * The form being shown, or null; it can stay non-null after the form was killed until
	 * finishXip clears it, which is why fFormOpened also asks fKilled.
	 */
	private XipForm			oxipForm =		null;
	private XipSystem		xipSystem;
	private ViewGroup		vgContainer;
	private View			vMain;
	private View[]			rgvPanel;
	private Button[]		rgbtnTab;
	/**
	 * Set first in onDestroy so that onSyncEvent and refresh, if still called afterwards, return
	 * without touching the views.
	 */
	private boolean			fDestroyed =	false;

	private final IEventListener	elSync =	(sender, eventArgs) ->
		MobileDeviceAPI.getInstance().executeInUIThread(() -> onSyncEvent());

	private final IScheduledTask	dgEvent =	event -> {
		U.assertInUi();
		log("event " + event);
		refresh();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hocmain);
		vgContainer = (ViewGroup) findViewById(R.id.hocmain_container);
		vMain = findViewById(R.id.hocmain_main);
		rgvPanel = new View[] {
			findViewById(R.id.hocmain_forms),
			findViewById(R.id.hocmain_sent),
			findViewById(R.id.hocmain_system) };
		rgbtnTab = new Button[] {
			(Button) findViewById(R.id.hocmain_tab_forms),
			(Button) findViewById(R.id.hocmain_tab_sent),
			(Button) findViewById(R.id.hocmain_tab_system) };
		// rgbtnTab[i] shows rgvPanel[i]: both arrays must list the tabs in the same order and
		// length, since showTab walks them with one index.
		for (int i = 0; i < rgbtnTab.length; i++)
		{
			// A final copy of i for the lambda, which cannot capture the changing loop variable.
			final int itabClicked = i;
			rgbtnTab[i].setOnClickListener(v -> showTab(itabClicked));
		}
		lgs = new Lgs(this);

		xipSystem = xipCreate(XipSystem.class, null);
		((ViewGroup) rgvPanel[2]).addView(xipSystem.vfl);
		// The system panel is resumed here and paused only while a form covers the screen
		// (openForm), then resumed again in finishXip.
		xipSystem.resume();
		showTab(0);

		Syc.getInstance().getSyncEvent().subscribe(elSync);
		for (SystemEvent event : rgevent)
			Scheduler.getInstance().registerForSystemEvent(event, dgEvent, Kwase.UI);
	}

	@Override
	protected void onDestroy()
	{
		fDestroyed = true;
		// The field-held elSync and dgEvent are passed back, so the same objects registered in
		// onCreate are released.
		Syc.getInstance().getSyncEvent().unsubscribe(elSync);
		for (SystemEvent event : rgevent)
			Scheduler.getInstance().unregisterFromSystemEventUI(event, dgEvent);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		lgs.backInApp();
		// refresh runs before kreki so the lists are current; refresh does nothing if a form is
		// already open.
		refresh();
		kreki("onResume");
		// a diagnostics gem asked for by push is mined in the next process: offer the restart
		if (Mantuman.fGemRequested(this))
			MobileDeviceAPI.getInstance().mantumanGet().advertise(this, () -> {
				Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Restart);
				// The result is set before finish so it is in place when the activity ends.
				finish();
			});
	}

	public Lgs lgsGet()
	{
		return lgs;
	}

	/**
	 * True while a form xip exists and is not finished or killed.
	 */
	public boolean fFormOpened()
	{
		return oxipForm != null && !oxipForm.fKilled();
	}

	/**
	 * Checks what to do next: opens the form a plug-in queued, else the next form the server asked
	 * for.
	 */
	public void kreki(String stEventRef)
	{
		// The check comes before the queued form is taken, so a plug-in's request is not cleared
		// while another form is open and is picked up by a later kreki.
		if (fFormOpened())
			return;
		// The plug-in's queued form wins over the server's next assignment; the get clears it, so
		// it opens at most once.
		XipForm.InpFormfill oinp = Mexer.oinpToOpenGetAndClear();
		if (oinp == null)
			oinp = new Topc(dbconUi()).oinpGetNext();
		log("kreki " + stEventRef + ": " + (oinp == null ? "nothing to open" : oinp.formn));
		if (oinp != null)
			openForm(oinp);
	}

	@Override
	public void openForm(XipForm.InpFormfill inp)
	{
		// An open form is closed first; its finish hands inp on to openForm again.
		if (fFormOpened())
		{
			oxipForm.discard(null, inp, null, XipForm.Kdiscard.OPEN_FORM, null);
			return;
		}
		// oxipForm is set before resume, so fFormOpened is already true while the new form
		// resumes.
		xipSystem.pause();
		XipForm xip = xipCreate(XipForm.class, inp);
		oxipForm = xip;
		vMain.setVisibility(View.GONE);
		vgContainer.addView(xip.vfl);
		xip.resume();
	}

	@Override
	public void finishXip(Xip xip, Inp inp)
	{
		super.finishXip(xip, inp);
		vgContainer.removeView(xip.vfl);
		// Only the tracked form clears oxipForm; another finished xip leaves it as is.
		if (xip == oxipForm)
			oxipForm = null;
		// the next form of the chain
		if (inp instanceof XipForm.InpFormfill)
		{
			// The main view stays hidden and xipSystem paused between chained forms.
			openForm((XipForm.InpFormfill) inp);
			return;
		}
		vMain.setVisibility(View.VISIBLE);
		getSupportActionBar().setTitle(R.string.app_name);
		xipSystem.resume();
		// oxipForm is already null here, so refresh and kreki are not stopped by the closed form.
		refresh();
		kreki("form closed");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Control sub-activities are started with request code 0 (XipForm.startSa_Chewbacca).
		if (requestCode == 0 && oxipForm != null)
			oxipForm.onAr(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The open form gets the first chance at back; true means it handled it.
		if (oxipForm != null && oxipForm.onBackPressed())
			return;
		// An Au form at its root panel leaves it to the host: back to the tabs.
		if (fFormOpened() && oxipForm.fAu())
		{
			oxipForm.discard(null, null, null, XipForm.Kdiscard.BACK_ACTION_CLOSE, null);
			return;
		}
		// With no form open, back ends the main screen with the Exit result.
		Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Exit);
		finish();
	}

	@Override
	protected void onAlert(Afds afds)
	{
		if (fFormOpened())
			oxipForm.onAlert(afds);
		else
			super.onAlert(afds);
	}

	private void onSyncEvent()
	{
		if (fDestroyed)
			return;
		// The state is read from Syc, not from the event, and passed to both the system panel and
		// any form.
		boolean fSyncing = Syc.getInstance().fSyncing();
		xipSystem.setSyncing(fSyncing);
		if (oxipForm != null)
			oxipForm.setSyncing(fSyncing);
		if (!fSyncing)
		{
			refresh();
			kreki("sync ended");
		}
		else
		{
			// While syncing, only the banner is updated, from the rows already shown, so the lists
			// are not read again until the sync ends. Example: with 0 rows the banner shows the
			// progress and the loading title.
			refreshAsu(((ViewGroup) findViewById(R.id.hocmain_forms_list)).getChildCount());
		}
	}

	private IDbcon dbconUi()
	{
		return MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
	}

	private void showTab(int itab)
	{
		for (int i = 0; i < rgvPanel.length; i++)
		{
			// Exactly one panel is visible and its tab button bold; an itab outside 0..2 hides all
			// three.
			rgvPanel[i].setVisibility(i == itab ? View.VISIBLE : View.GONE);
			rgbtnTab[i].setTypeface(null, i == itab ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * Reads the forms and the results again (not while a form is open).
	 */
	private void refresh()
	{
		// fDestroyed also stops a late event from touching a torn-down screen.
		if (fFormOpened() || fDestroyed)
			return;
		IDbcon dbcon = dbconUi();

		List<Assignment> rgassignment = new AssignmentController(dbcon).rgassignmentAuAndNotHidden();
		Collections.sort(rgassignment,
			(lhs, rhs) -> lhs.ustDescriptionGet().compareToIgnoreCase(rhs.ustDescriptionGet()));
		LinearLayout llForms = (LinearLayout) findViewById(R.id.hocmain_forms_list);
		llForms.removeAllViews();
		for (final Assignment assignment : rgassignment)
			addRow(llForms, assignment.ustDescriptionGet()).setOnClickListener(v -> openAssignment(assignment));
		refreshAsu(rgassignment.size());

		ResultList resultList = new ResultList(dbcon);
		fillResults((LinearLayout) findViewById(R.id.hocmain_unsent_list), resultList.getPendingResults());
		fillResults((LinearLayout) findViewById(R.id.hocmain_sent_list), resultList.getSentResults());

		xipSystem.refresh();
	}

	/**
	 * The assignment state over the forms: loading while the first forms are synchronized, none
	 * yet after that.
	 */
	private void refreshAsu(int cassignment)
	{
		View vAsu = findViewById(R.id.hocmain_asu);
		boolean fSyncing = Syc.getInstance().fSyncing();
		// Example: cassignment 3 hides the banner whatever the sync state; cassignment 0 while
		// syncing shows the progress and the Krs title, after the sync the Nk title without
		// progress.
		vAsu.setVisibility(cassignment == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.hocmain_asu_krs_nk_bamt_prg).setVisibility(fSyncing ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.hocmain_asu_krs_nk_bamt_title)).setText(
			fSyncing ? R.string.MainScreen_Asu_Krs_Title : R.string.MainScreen_Asu_Nk_Title);
	}

	private void fillResults(LinearLayout ll, List<ResultListItem> rgitem)
	{
		ll.removeAllViews();
		// One now for all rows, so every relative time is measured from the same moment.
		Date dtuNow = Sertman.getInstance().dtuNow();
		for (ResultListItem item : rgitem)
			addRow(ll, item.stLabelGet() + "\n" +
				MobileDeviceAPI.getInstance().dapritGet().UstRelativeVerboseFromDtu(item.dto.dtuGet(), dtuNow));
	}

	private TextView addRow(LinearLayout ll, String st)
	{
		// Inflated with ll as parent but not attached, so the row gets ll's layout params; addView
		// then attaches it once.
		TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.hocmain_row, ll, false);
		tv.setText(st);
		ll.addView(tv);
		return tv;
	}

	private void openAssignment(Assignment assignment)
	{
		XipForm.InpFormfill oinp = XipForm.InpFormfill.oinpFromAssignmentTopr(assignment, null);
		// null: the form has no definition yet (reported by oinpFromAssignmentTopr)
		if (oinp == null)
			return;
		// A form that failed to open waits for its next version.
		if (oinp.fBamt)
		{
			AU.adbldGet(this)
				.setTitle(R.string.MainScreen_Asu_Bamt_Title)
				.setMessage(R.string.MainScreen_Asu_Bamt_Message)
				.setPositiveButton(R.string.FormFillScreen_InvalidFormDialog_Ok, AU.dlgDismiss)
				.show();
			return;
		}
		openForm(oinp);
	}

	// menu ===================================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_hocmain, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean f = super.onPrepareOptionsMenu(menu);
		// The main menu is hidden while a form is open; wiping is offered unless the company
		// forbids it.
		boolean fMain = !fFormOpened();
		menu.findItem(R.id.mitm_syncnow).setVisible(fMain);
		menu.findItem(R.id.mitm_logout).setVisible(fMain);
		menu.findItem(R.id.mitm_logoutandwipe).setVisible(fMain && Parman.getInstance().kwipeGet() != Kwipe.Nowip);
		menu.findItem(R.id.mitm_contactus).setVisible(fMain);
		return f || fMain;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.mitm_syncnow:
				SyncService.getInstance().pokeUpdate("Sync now", Syc.Kpoke.Upsb);
				return true;
			case R.id.mitm_logout:
				confirmLogout();
				return true;
			case R.id.mitm_logoutandwipe:
				wipe();
				return true;
			case R.id.mitm_contactus:
				Repsen.send(this, new Rep()
				{
					@Override
					public String stTechnicalDetails()
					{
						return "";
					}

					@Override
					public String stMessage()
					{
						return getString(R.string.MainScreen_Menu_ContactUs);
					}
				});
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Logging out locks the app (the account stays paired, its data kept) unless the data is
	 * wiped too: always (Kwipe alwy) or when the user ticks it (Kwipe opt).
	 */
	private void confirmLogout()
	{
		final Kwipe kwipe = Parman.getInstance().kwipeGet();
		// The checkbox is built every time but only added to the dialog for Kwipe.Opt, the one
		// case where its state is read.
		final CheckBox cbWipe = new CheckBox(this);
		cbWipe.setText(R.string.Logout_ConfirmLogout_AskWipe);
		String stMessage = getString(R.string.Logout_ConfirmLogout_Message);
		// For Alwy the message warns that the data will be wiped, since no checkbox is offered.
		if (kwipe == Kwipe.Alwy)
			stMessage += "\n" + getString(R.string.Logout_ConfirmLogout_WillWipe);
		AlertDialog.Builder adbld = AU.adbldCancelableGet(this)
			.setTitle(R.string.Logout_ConfirmLogout_Title)
			.setMessage(stMessage)
			.setPositiveButton(R.string.Logout_ConfirmLogout_Yes, (dialog, which) -> {
				// Read when Yes is pressed, so the checkbox state at that moment decides; Nowip
				// only locks.
				if (kwipe == Kwipe.Alwy || (kwipe == Kwipe.Opt && cbWipe.isChecked()))
					wipe();
				else
					Parman.getInstance().lock("logout");
			})
			.setNegativeButton(R.string.Logout_ConfirmLogout_No, AU.dlgDismiss);
		if (kwipe == Kwipe.Opt)
			adbld.setView(cbWipe);
		adbld.show();
	}

	private void wipe()
	{
		// Confirmation and the wipe itself are left to Dlglogout.confirmWipe, which receives the
		// UI database connection.
		Dlglogout.confirmWipe(this, dbconUi(), () -> Parman.getInstance().sup_WillNeverReturn(), null);
	}
}
