/*
 * Checks the plug-in API across a process boundary: Wire wraps each binder, so Mex, Mcb and Fdx
 * calls travel as Parcels and the host's exceptions come back with their message. It also checks
 * that an Fdx refuses calls once its form has closed. Finally it checks that openForm, asked while
 * the main screen is gone or another form is open, reports that and opens the form later.
 */
package com.quanonia.android.fdx;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.quanonia.android.Actlunc;
import com.quanonia.android.Standin;
import com.quanonia.android.fdx.client.FdxBinderWrp;
import com.quanonia.android.fdx.client.FdxRemote;
import com.quanonia.android.fdx.client.Kconfirm;
import com.quanonia.android.fdx.client.McbBinderWrp;
import com.quanonia.android.fdx.client.Mex;
import com.quanonia.android.fdx.client.OpenFormResult;
import com.quanonia.android.mainmenu.HocMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the plug-in API rests on: calls from another process cross as Parcels (the host's
 * errors reach the plug-in as exceptions with their message), a closed form's FdxRemote refuses,
 * and a form asked for while the main screen is away or busy waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MexRulesTest
{
	/**
	 * AnbService's own binder, kept so a test can reach it through a Wire instead of through
	 * PluginSupport.
	 */
	private IBinder	binderMex;
	private ActivityController<HocMain>	hoc;

	@Before
	public void setUp()
	{
		// AnbService must be served before the login, since the host binds to it at login as a
		// plug-in does; serving it also drops a form an earlier test queued.
		binderMex = Plugin.serveAnbService();
		hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
	}

	@Test
	public void mexCallsCrossAsParcels() throws RemoteException
	{
		// Wire answers null to queryLocalInterface, so asInterface builds the Proxy and every Mex
		// call below is marshalled into a Parcel.
		Mex mex = Mex.Stub.asInterface(new Wire(binderMex));
		Plugin plugin = new Plugin();
		// The callback is wrapped in a Wire too, so the host's formOpened call reaches Plugin as a
		// Parcel.
		mex.registerCallback(new McbBinderWrp(new Wire(plugin)));
		assertTrue(Arrays.asList(mex.getForms()).contains("Visit"));
		assertEquals(Standin.UID_DEMO, mex.getUsername());
		assertTrue(mex.getAcraConfig().crashReportsEnabled);
		// The host's IllegalStateException is caught by Wire and written into the reply, and the
		// Proxy rethrows it with the same message.
		assertEquals("No form with formn: Nope",
			assertThrows(IllegalStateException.class, () -> mex.openForm("Nope")).getMessage());
		assertEquals(OpenFormResult.OK, mex.openForm("Visit"));
		plugin.fdxAwait("Visit");
	}

	@Test
	public void fdxCallsCrossAsParcelsUntilTheFormCloses() throws RemoteException
	{
		Plugin plugin = Plugin.bind();
		plugin.mex.openForm("Visit");
		plugin.fdxAwait("Visit");
		// The recorded FdxBinderWrp is flattened to a Parcel and its binder read back, so it can
		// be wrapped in a Wire before it becomes an FdxRemote; the data position must be reset
		// between writing and reading.
		Parcel parcel = Parcel.obtain();
		plugin.rgfdxwrpOpened.get(0).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = new Intent();
		new FdxBinderWrp(new Wire(parcel.readStrongBinder())).writeToIntent(intent, null);
		parcel.recycle();
		FdxRemote fdx = FdxBinderWrp.FdxRemoteFromIntent(intent);

		fdx.setValue("Visit/main/ok", "true");
		assertEquals("true", fdx.getValue("Visit/main/ok"));
		assertEquals("Textbox", fdx.getControlType("Visit/main/site"));
		assertEquals("No node for npth: Visit/main/nope",
			assertThrows(FdxBinderWrp.FdxException.class, () -> fdx.getValue("Visit/main/nope")).getMessage());
		// Closes the form by discarding it; the wait below shows that it closes with no dialog to
		// answer.
		fdx.discardConfirm(Kconfirm.NEVER);
		assertTrue(Standin.await(() -> !hoc.get().fFormOpened(), Standin.MS_WAIT));
		// The same FdxRemote now fails with FdxException instead of reaching the closed form.
		assertEquals("Fdx is inactive",
			assertThrows(FdxBinderWrp.FdxException.class, () -> fdx.getValue("Visit/main/ok")).getMessage());
	}

	@Test
	public void formAskedForWithoutMainScreenOpensWithIt() throws RemoteException
	{
		Plugin plugin = Plugin.bind();
		// With the main screen gone, openForm reports OK_BACKGROUND and holds the form, so no
		// formOpened has arrived yet.
		hoc.get().onBackPressed();
		Standin.idle();
		assertEquals(OpenFormResult.OK_BACKGROUND, plugin.mex.openForm("Note"));
		assertTrue(plugin.rgstFormOpened.isEmpty());

		// Earlier activity starts are cleared, so getNextStartedActivity returns the launcher
		// intent that launchQuanonia starts.
		shadowOf(plugin.app).clearNextStartedActivities();
		plugin.ps.launchQuanonia();
		ActivityController<Actlunc> lunc = Robolectric.buildActivity(Actlunc.class,
			shadowOf(plugin.app).getNextStartedActivity()).setup();
		Standin.idle();
		// Once the main screen is back, the held form Note opens and Plugin hears of it.
		Standin.follow(lunc, HocMain.class);
		plugin.fdxAwait("Note");
	}

	@Test
	public void formAskedForWhileAnotherIsOpenFollowsIt() throws RemoteException
	{
		Plugin plugin = Plugin.bind();
		plugin.mex.openForm("Visit");
		FdxRemote fdx = plugin.fdxAwait("Visit");
		// With Visit open, Note is accepted but waits; discarding Visit lets it open.
		assertEquals(OpenFormResult.OK_OTHER_FORM_OPEN, plugin.mex.openForm("Note"));
		fdx.discardConfirm(Kconfirm.NEVER);
		plugin.fdxAwait("Note");
	}
}
