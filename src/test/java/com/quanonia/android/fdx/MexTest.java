/*
 * Drives each plug-in API call once, from a plug-in bound the usual way through PluginSupport with
 * no Wire. It covers listing forms, opening one, reading and setting a field, the close callback,
 * sync, and logout with wipe. Besides the Mcb callbacks, it checks the broadcasts the app sends
 * for plug-ins that are not bound, read back from Robolectric's record of sent broadcasts.
 */
package com.quanonia.android.fdx;

import android.content.Intent;
import android.os.RemoteException;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.fdx.client.Fcb;
import com.quanonia.android.fdx.client.FcbBinderWrp;
import com.quanonia.android.fdx.client.FdxBinderWrp;
import com.quanonia.android.fdx.client.FdxRemote;
import com.quanonia.android.fdx.client.Kconfirm;
import com.quanonia.android.fdx.client.Kfin;
import com.quanonia.android.fdx.client.OpenFormResult;
import com.quanonia.android.fdx.client.PluginSupport;
import com.quanonia.android.mainmenu.HocMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in API's jobs: a plug-in bound with PluginSupport to AnbService (the demo user logged
 * in, forms synced) lists the forms, opens one, reads and sets its fields through FdxRemote, hears
 * of its close, of syncs and of the account's removal.
 */
@RunWith(RobolectricTestRunner.class)
public class MexTest
{
	private ActivityController<HocMain>	hoc;
	private Plugin	plugin;

	@Before
	public void setUp() throws RemoteException
	{
		// The order matters: AnbService must be served before the login, and the plug-in binds
		// only after it.
		Plugin.serveAnbService();
		hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		plugin = Plugin.bind();
	}

	@Test
	public void listsTheSyncedForms() throws RemoteException
	{
		// The check uses containsAll rather than equality, because the synced list may hold more
		// forms than these two.
		assertTrue(Arrays.asList(plugin.mex.getForms()).containsAll(Arrays.asList("Visit", "Note")));
	}

	@Test
	public void openFormOpensItOnTheMainScreen() throws RemoteException
	{
		assertEquals(OpenFormResult.OK, plugin.mex.openForm("Visit"));
		// The root of the opened form's node tree is the single node Visit.
		assertArrayEquals(new String[] {"Visit"}, plugin.fdxAwait("Visit").getChildren(""));
		assertTrue(hoc.get().fFormOpened());
		// plug-ins not bound hear of it by the FORM_OPENED broadcast
		Intent intent = intentBroadcast(plugin.ps.ACTION_FORM_OPENED);
		// The FORM_OPENED broadcast carries the form name and an Fdx that works from the intent
		// alone.
		assertEquals("Visit", intent.getStringExtra(PluginSupport.EXTRA_FORM_NAME));
		assertArrayEquals(new String[] {"Visit"}, FdxBinderWrp.FdxRemoteFromIntent(intent).getChildren(""));
	}

	@Test
	public void fdxReadsAndSetsAField() throws RemoteException
	{
		plugin.mex.openForm("Visit");
		FdxRemote fdx = plugin.fdxAwait("Visit");
		// Node paths join names with slashes, so the child of Visit is Visit/main.
		assertArrayEquals(new String[] {"Visit/main"}, fdx.getChildren("Visit"));
		// The tick box starts unticked, so reading it before the set shows that the set took
		// effect.
		assertEquals("false", fdx.getValue("Visit/main/ok"));
		fdx.setValue("Visit/main/ok", "true");
		assertEquals("true", fdx.getValue("Visit/main/ok"));
	}

	@Test
	public void closingTheFormCallsFcb() throws RemoteException
	{
		plugin.mex.openForm("Visit");
		FdxRemote fdx = plugin.fdxAwait("Visit");
		// The latch and AtomicReference let the callback, which may run on another thread, hand
		// its Kfin to the test.
		AtomicReference<Kfin> rkfin = new AtomicReference<>();
		CountDownLatch latch = new CountDownLatch(1);
		fdx.registerCallback(new FcbBinderWrp(new Fcb.Stub()
		{
			@Override
			public void onFormClose(Kfin kfin, String stRegisterToken)
			{
				rkfin.set(kfin);
				latch.countDown();
			}
		}));
		fdx.discardConfirm(Kconfirm.NEVER);
		// Waits for both the callback and the main screen's state, since either can come first.
		assertTrue(Standin.await(() -> latch.getCount() == 0 && !hoc.get().fFormOpened(), Standin.MS_WAIT));
		assertEquals(Kfin.DISCARD, rkfin.get());
	}

	@Test
	public void syncTellsSynced() throws RemoteException
	{
		// The sync count is taken before the call, so the wait needs a sync that ended after it.
		long cSync = Standin.cSyncEnded();
		plugin.mex.sync();
		assertTrue(Standin.await(() -> Standin.cSyncEnded() > cSync && plugin.rgfSynced.contains(true), Standin.MS_WAIT));
		// The extra defaults to false, so a broadcast without it fails the check.
		assertTrue(intentBroadcast(plugin.ps.ACTION_SYNC_FINISHED).getBooleanExtra(PluginSupport.EXTRA_SYNC_SUCCEEDED, false));
	}

	@Test
	public void logoutWithWipeTellsUnpaired()
	{
		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_logoutandwipe);
		Standin.idle();
		assertTrue(plugin.fUnpaired);
		// intentBroadcast throws when no UNPAIRED broadcast was sent, so this line is itself the
		// check.
		intentBroadcast(plugin.ps.ACTION_UNPAIRED);
	}

	/** the last broadcast of action the app sent */
	private Intent intentBroadcast(String action)
	{
		// The loop overwrites ointent on each match, so the last matching broadcast wins and
		// earlier ones of the same action are passed over.
		Intent ointent = null;
		for (Intent intent : shadowOf(plugin.app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				ointent = intent;
		if (ointent == null)
			throw new AssertionError("no broadcast " + action);
		return ointent;
	}
}
