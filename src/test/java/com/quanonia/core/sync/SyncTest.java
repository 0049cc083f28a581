/*
 * Runs the app's sync paths against the Standin server and checks the results in the app's
 * databases and in the server's store. Most tests start from pairAndAwaitSync, which pairs the
 * demo user and waits until Syc's first run has filled the sync database; the rest store
 * credentials only, so that Syc stays halted and the test calls SyncService itself. The sync, Utl
 * and Ui connections from the DataAccessLayer are read with the count and texts helpers, and fFor
 * picks the forms the server assigns to the demo user.
 */
package com.quanonia.core.sync;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanonia.android.Standin;
import com.quanonia.android.login.Parman;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.serv.comm2.Envelope;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.time.Sertman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.server.Data;
import standin.server.StandinServer;
import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync engine against the stand-in server, as the app runs it: pairing pokes Syc, whose
 * SyncService run fills the sync database, Patt and the Utl worker bring it to the screens'
 * copy; a submitted result with its photo goes up with synchronizeSend. Then its fault paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	private static final String	UID =	Standin.UID_DEMO;

	@Test
	public void pairingSyncStoresWhatServerHolds() throws IOException
	{
		// The server's data is read after the sync, so the expected forms and rows are those the
		// sync was given.
		Data data = pairAndAwaitSync();
		IDbcon dbconSync = dal().dbconSyncGet();

		List<String> rgstForm = new ArrayList<>();
		for (Data.Frm frm : data.rgfrm)
		{
			if (fFor(frm))
				rgstForm.add(frm.id() + " " + frm.stDescription());
		}
		// Descriptions are compared in Id order, so both a missing form and a form out of place
		// fail the check.
		assertEquals(rgstForm, texts(dbconSync, "SELECT Id || ' ' || Description FROM FormList ORDER BY Id"));
		for (Data.Frm frm : data.rgfrm)
		{
			if (fFor(frm))
				assertEquals(frm.xml(), dbconSync.queryScalar("SELECT MetaData FROM MetaDataList WHERE Id = @1", frm.id()));
		}
		// The three form tables are listed first and each reference table is added as it is
		// checked, so the version loop below covers every table the sync wrote.
		List<String> rgtabn = new ArrayList<>(Arrays.asList("FormList", "MetaDataList", "AssignmentDataList"));
		for (Data.Rtab rtab : data.rgrtab)
		{
			rgtabn.add(rtab.tabn());
			int icol = 0;
			// Finds the first column typed String to compare by text. Each reference table needs
			// one, or get runs past the end of the column list and throws.
			while (!rtab.rgcol().get(icol).typn().equals("String"))
				icol++;
			List<String> rgstRow = new ArrayList<>();
			for (List<String> row : rtab.rgrow())
				rgstRow.add(row.get(icol));
			// Rows are compared in rowid order, that is the order of insertion, against the
			// server's row order; the table name labels any failure.
			assertEquals(rtab.tabn(), rgstRow, texts(dbconSync, "SELECT " + rtab.rgcol().get(icol).coln() + " FROM refdata." + rtab.tabn() + " ORDER BY rowid"));
		}
		for (String tabn : rgtabn)
		{
			// The stored version comes back from queryScalar as a Long, so the server's version is
			// boxed the same way for equals to match.
			assertEquals(tabn, Long.valueOf(Standin.server().store().tabver(UID, tabn).ver()),
				dbconSync.queryScalar("SELECT TableVersion FROM VersionInfoList WHERE TableName = @1", tabn));
		}
	}

	@Test
	public void submittedResultWithPhotoReachesServer() throws Exception
	{
		pairAndAwaitSync();
		IDbcon dbconUi = dal().dbconUiGet();
		String guidRdt = MobileDeviceAPI.getInstance().newGUID();
		ResultData rdt = new ResultData();
		rdt.setAssignmentId(2);
		rdt.setMetaDataId(2);
		rdt.setResultGuid(guidRdt);
		rdt.setSubmitted(ResultData.Krdtsub.SUBMITTED);
		rdt.setDelayedSynchNeeded(false);
		rdt.setDtoLastModified(Sertman.getInstance().dtoNow());
		rdt.setStRdtName("Note");
		rdt.setResultData("<Form name=\"Note\"><Control name=\"text\">Hello</Control></Form>");
		new ResultDataController(dbconUi).insert(rdt);
		// addPhoto stores the bytes as a file named after the attachment GUID with a .jpg suffix,
		// under the attachment path, which is the file checked below.
		byte[] rgbPhoto = "a photo's bytes, not shown".getBytes("UTF-8");
		String guidPhoto = PhotoService.getInstance().addPhoto(guidRdt, rgbPhoto, null).getAttachmentGUID();
		File filePhoto = new File(MobileDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/" + guidPhoto + ".jpg");
		assertTrue(filePhoto.isFile());

		// Only the sending half of the sync runs here; no update is pulled.
		assertEquals(Syr.SesOK, SyncService.getInstance().synchronizeSend());

		Store store = Standin.server().store();
		Store.Result result = store.result(guidRdt);
		assertNotNull(result);
		assertEquals("Note", result.stFormName());
		assertEquals("2", result.assignmentId());
		Store.Attachment attachment = store.attachment(guidPhoto);
		assertNotNull(attachment);
		assertEquals(guidRdt, attachment.resultGuid());
		// sha1Hex gives 40 lower-case hex digits, so the server's checksum is lowered before the
		// compare.
		assertEquals(sha1Hex(rgbPhoto), attachment.checksum().toLowerCase());
		assertArrayEquals(rgbPhoto, store.attachmentBytes(guidPhoto));

		// After a successful send the attachment rows are gone, the photo file is deleted and the
		// result is marked SENT, so nothing is sent a second time.
		assertEquals(0L, (long) (Long) dbconUi.queryScalar("SELECT count(*) FROM AttachmentList"));
		assertFalse(filePhoto.exists());
		assertEquals(ResultData.Krdtsub.SENT, new ResultDataController(dbconUi).rdtFromguidRdt(guidRdt).getSubmitted());
	}

	@Test
	public void openOrdinaryFormHoldsBackCopyToScreens()
	{
		Patt patt = MobileDeviceAPI.getInstance().pattGet();
		// The busy UI flag is set before pairing, so the first sync already runs while the copy to
		// the screens' files is held back.
		patt.BeginBusyUi(Patt.Kfo.Gon);
		Data data = pairAndAwaitSync();
		IDbcon dbconSync = dal().dbconSyncGet();
		IDbcon dbconUtl = dal().dbconUtlGet();
		IDbcon dbconUi = dal().dbconUiGet();
		long cform = count(dbconSync, "FormList");
		assertTrue(cform > 0);
		// The Utl worker's copy reaches the sync database's form count, which shows its pass has
		// run.
		assertTrue(Standin.await(() -> count(dbconUtl, "FormList") == cform, Standin.MS_WAIT));
		// the Utl pass that made the utl copy ends without a copy to the screens' files
		Standin.await(() -> false, 1000);
		// Zero forms for the screens after that wait shows the copy was held back, not merely
		// late.
		assertEquals(0L, count(dbconUi, "FormList"));

		// Ending the busy state releases the held-back copy, which then has to bring every form
		// and reference table over.
		patt.EndBusyUi_Kludge(Patt.Kfo.Gon);
		assertTrue(Standin.await(() -> count(dbconUi, "FormList") == cform, Standin.MS_WAIT));
		for (Data.Rtab rtab : data.rgrtab)
			assertEquals(rtab.tabn(), count(dbconSync, "refdata." + rtab.tabn()), count(dbconUi, "refdata." + rtab.tabn()));
	}

	/**
	 * A first sync interrupted after package 0 of a session whose tickets the server no longer
	 * knows: the run fails and drops the packages; the next run starts a session of its own, its
	 * packages chained by tickets, and stores them all.
	 */
	@Test
	public void staleTicketDropsPackagesAndNextRunStartsAfresh() throws Exception
	{
		storeCredentials(Standin.PWD_DEMO);
		StandinServer server = Standin.server();
		// One row per package makes even the small sample data span several packages, so package 0
		// is only part of a run. The finally block puts back 500 even when an assertion fails.
		server.setRowsPerPackage(1);
		try
		{
			CommunicationService cs = CommunicationService.getInstance();
			// A session is opened by hand, its first package is written to a file in the
			// attachment folder and the session is ended, leaving a package file whose tickets the
			// server no longer accepts.
			String idChs = cs.beginSyncSession2(new ArrayList<>(), new ArrayList<>(), new HashMap<>());
			String flp0 = MobileDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/package-0";
			cs.getFirstSyncPackage(idChs, flp0);
			cs.endSyncSession(idChs);
			SyncService sync = SyncService.getInstance();
			// Marks an update as pending, as a real interrupted first sync would leave it.
			sync.setFUpdateNeeded(true);
			IDbcon dbconSync = dal().dbconSyncGet();

			// The failed run deletes the stale package file and writes no form, and it keeps the
			// update pending so that a later run retries.
			assertEquals(Syr.CarFAILED, sync.synchronizeUpdate(d -> {}));
			assertFalse(new File(flp0).exists());
			assertEquals(0L, count(dbconSync, "FormList"));
			assertTrue(sync.fUpdateNeeded());

			// The retry opens its own session and must store exactly the forms assigned to this
			// user, together with the server's version of FormList.
			assertEquals(Syr.SesOK, sync.synchronizeUpdate(d -> {}));
			assertFalse(new File(flp0).exists());
			assertEquals(server.data().rgfrm.stream().filter(SyncTest::fFor).count(), count(dbconSync, "FormList"));
			assertEquals(Long.valueOf(server.store().tabver(UID, "FormList").ver()),
				dbconSync.queryScalar("SELECT TableVersion FROM VersionInfoList WHERE TableName = @1", "FormList"));
		}
		finally
		{
			server.setRowsPerPackage(500);
		}
	}

	/** the server refuses the stored password token (changed elsewhere): an authentication error */
	/** the body of a reply is read also when the reply's SOAP header has content */
	@Test
	public void replyWithHeaderContentReachesItsBody() throws Exception
	{
		XmlPullParser parser = MobileDeviceAPI.getInstance().xmlpullparserGet();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
			+ "<a:Action xmlns:a=\"urn:a\">r</a:Action></s:Header><s:Body><r/></s:Body></s:Envelope>"));
		List<String> rgnm = new ArrayList<>();
		// The callback is handed the parser at each element of the body; collecting the names
		// shows that the header's Action element is skipped and only r arrives.
		new Envelope(null, null, p -> rgnm.add(p.getName())).parse(parser);
		assertEquals(List.of("r"), rgnm);
	}

	@Test
	public void refusedCredentialsGiveAuthError()
	{
		// A password other than the demo one gives a token the server refuses.
		storeCredentials("not" + Standin.PWD_DEMO);
		SyncService.getInstance().setFUpdateNeeded(true);

		// An authentication error leaves the update pending, so the sync is not marked as done.
		assertEquals(Syr.Aer, SyncService.getInstance().synchronizeUpdate(d -> {}));
		assertTrue(SyncService.getInstance().fUpdateNeeded());
	}

	/**
	 * A run with the network down (no connected network, the server unreachable) falls to Non; the
	 * network coming back (Ccr's broadcast) runs the sync.
	 */
	@Test
	public void networkComingBackRunsTheSyncThatFailed() throws IOException
	{
		pairAndAwaitSync();
		StandinServer server = Standin.server();
		// The port is saved so that the server can come back on the same address the app uses.
		int port = server.port();
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo ni = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Both sides of the outage are set up: the device reports no connected network and the
		// server stops answering.
		shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		server.stop();
		try
		{
			SyncService.getInstance().pokeUpdate("test", Syc.Kpoke.Upsb);
			// Waits for the run to end with the network error flag set; the finally block restarts
			// the server even if this times out.
			assertTrue("failed run", Standin.await(() -> Syc.getInstance().fNetworkError() && !Syc.getInstance().fSyncing(), Standin.MS_WAIT));
		}
		finally
		{
			server.start(port);
		}
		// The count of ended syncs is taken before the network returns, so only a run that ends
		// after the broadcast satisfies the wait below.
		long cEnd = Standin.cSyncEnded();
		shadowOf(ni).setConnectionStatus(NetworkInfo.State.CONNECTED);
		// This is the broadcast that the connectivity receiver reacts to by running the sync.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("sync after the network came back", Standin.await(() -> Standin.cSyncEnded() > cEnd && !Syc.getInstance().fSyncing()
			&& !Syc.getInstance().fNetworkError(), Standin.MS_WAIT));
	}

	/**
	 * the demo user's login as the app keeps it, without pairing (so Syc stays halted and only the
	 * test runs SyncService)
	 */
	private static void storeCredentials(String pwd)
	{
		// Called for its side effect on the server before the login values are written; the return
		// value is not used.
		Standin.server();
		ConfigurationService.getInstance().setValue("LoginModule.LastLogin", UID);
		// The token is derived from the user id and the given password, so a wrong password yields
		// a token that the server refuses.
		ConfigurationService.getInstance().setValue("LoginModule.PasswordToken", Cred.credFromUidPwd(UID, pwd).tok);
	}

	/** pairs the demo user as the login screen does; Syc runs the first sync, which is awaited */
	private static Data pairAndAwaitSync()
	{
		Standin.server();
		Parman.getInstance().pair(UID, Standin.PWD_DEMO);
		// Waits until no update is pending and Syc is idle, or fails once MS_WAIT has passed.
		assertTrue("first sync", Standin.await(() -> !SyncService.getInstance().fUpdateNeeded() && !Syc.getInstance().fSyncing(), Standin.MS_WAIT));
		try
		{
			return Standin.server().data();
		}
		catch (IOException e)
		{
			// The IOException is wrapped in an unchecked exception so that tests without a throws
			// clause can call this helper.
			throw new IllegalStateException(e);
		}
	}

	private static DataAccessLayer dal()
	{
		return MobileDeviceAPI.getInstance().dalGet();
	}

	private static boolean fFor(Data.Frm frm)
	{
		// A value of "*" means every user; otherwise the value is a comma-separated list matched
		// exactly, so with "x,y" only x and y get the form, and a space before a name stops it
		// matching.
		return frm.stUsers().equals("*") || Arrays.asList(frm.stUsers().split(",")).contains(UID);
	}

	private static long count(IDbcon dbcon, String tabn)
	{
		// count(*) comes back as a Long; the table name goes into the SQL unchanged, so
		// refdata-qualified names work too.
		return (Long) dbcon.queryScalar("SELECT count(*) FROM " + tabn);
	}

	private static List<String> texts(IDbcon dbcon, String sql)
	{
		List<String> rgst = new ArrayList<>();
		// Null cells are kept as null instead of the text "null", so the list comparison tells
		// them apart.
		for (Object[] row : dbcon.query(sql))
			rgst.add(row[0] == null ? null : row[0].toString());
		return rgst;
	}

	private static String sha1Hex(byte[] rgb) throws NoSuchAlgorithmException
	{
		// BigInteger with signum 1 reads the digest as a positive number, and %040x adds back the
		// leading zeros, so a digest that starts with a zero byte still gives 40 digits.
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(rgb)));
	}
}
