/*
 * Checks database set-up and SQL behaviour through the AndroidDal held by MobileDeviceAPI. Each
 * schema test sets up a state, runs init, and reads the outcome from kdbisReset and verDbGet. A
 * fresh or older store gives Suc at version 18; a version above 18 gives Updf with a fresh
 * version-18 store. closeAll closes all three connections, and restart does so before init, as a
 * new start of the app would. colns lists a table description's column names in order, so expected
 * and actual schemas can be compared.
 */
package com.quanonia.core.dal;

import com.quanonia.android.login.Kpar;
import com.quanonia.android.mobildeviceapi.AndroidDal;
import com.quanonia.android.mobildeviceapi.AndroidDbcon;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.updates.DS_V11;
import com.quanonia.core.updates.DS_V18;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The databases as QuanoniaApplication sets them up (AndroidDal.init through Cupd): a fresh
 * device, an older schema, a schema too new to read; and the rules of the connection's SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class DalTest
{
	/**
	 * All seven files must exist after a fresh init.
	 */
	private static final String[] RGFILN = {"Quanonia.db", "Quanonia_static.db", "Quanonia_refdata.db",
		"Quanonia_sync.db", "Quanonia_refdata_sync.db", "Quanonia_fova_utl.db", "Quanonia_refdata_utl.db"};

	@Test
	public void freshDeviceGetsSchema18()
	{
		AndroidDal dal = dal();
		File dirDb = new File(MobileDeviceAPI.getInstance().getProduct().getDBPath());
		for (String filn : RGFILN)
			assertTrue(filn, new File(dirDb, filn).isFile());
		assertEquals(DataAccessLayer.Kdbis.Suc, dal.kdbisReset());
		assertEquals(18, dal.verDbGet(dal.dbconUiGet()));
		for (DataAccessLayer.Tabd tabd : DS_V18.rgtabd)
		{
			assertTrue("ui " + tabd.tabn, dal.dbconUiGet().fTabExists(tabd));
			// Fova tables must also exist in the sync and utl connections; the other tables are
			// checked in the ui connection only.
			if (tabd.kdb == Kdb.Fova)
			{
				assertTrue("sync " + tabd.tabn, dal.dbconSyncGet().fTabExists(tabd));
				assertTrue("utl " + tabd.tabn, dal.dbconUtlGet().fTabExists(tabd));
			}
		}
		assertEquals(colns(DS_V18.FormList.tabd), colns(dal.dbconUiGet().tabdGet("FormList")));
	}

	/**
	 * A version 11 database (the files the update opens: main, sync static, sync refdata) with a
	 * login and a reference table that Rtab does not list yet goes through the steps to 18.
	 */
	@Test
	public void olderSchemaIsUpgradedAtStart()
	{
		AndroidDal dal = dal();
		closeAll(dal);
		File dirDb = new File(MobileDeviceAPI.getInstance().getProduct().getDBPath());
		// Every file is deleted, so init finds only the version-11 files built below; a failed
		// delete fails the test.
		for (File file : dirDb.listFiles())
			assertTrue(file.delete());
		// The main file is Quanonia.db, with Fova tables attached as "static" from
		// Quanonia_sync.db and Rtab tables attached as "refdata" from Quanonia_refdata_sync.db.
		AndroidDbcon dbcon = new AndroidDbcon("v11", Dbcon.Dfb.DfbMain(Kdb.Rece, new File(dirDb, "Quanonia.db").getPath()),
			Dbcon.Dfb.DfbAttach(Kdb.Fova, "static", new File(dirDb, "Quanonia_sync.db").getPath()),
			Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", new File(dirDb, "Quanonia_refdata_sync.db").getPath()));
		dbcon.createAndOpen();
		dbcon.createTable(DS_V11.Schema.tabd);
		for (DataAccessLayer.Tabd tabd : DS_V11.rgtabd)
			dbcon.createTable(tabd);
		// The table is created directly in refdata, without an Rtab entry; after init, Rtab in the
		// sync connection is expected to list it.
		dbcon.exec("CREATE TABLE refdata.Reference_Old (RowId INTEGER PRIMARY KEY, Name TEXT)");
		dbcon.exec("INSERT INTO MobileClientConfigurations (Id, Value) VALUES (@1, @2)", "LoginModule.LastLogin", "user@company.example");
		dbcon.exec("INSERT INTO MobileClientConfigurations (Id, Value) VALUES (@1, @2)", "LoginModule.PasswordToken", "0123456789abcdef");
		// Version 11 is recorded, so init runs the update steps from 11 up to 18.
		dal.setDbver(dbcon, 11);
		dbcon.close();
		dal.init();

		assertEquals(DataAccessLayer.Kdbis.Suc, dal.kdbisReset());
		assertEquals(18, dal.verDbGet(dal.dbconUiGet()));
		for (DataAccessLayer.Tabd tabd : DS_V18.rgtabd)
			assertEquals(tabd.tabn, colns(tabd), colns(dal.dbconUiGet().tabdGet(tabd.tabn)));
		List<String> rgcoln = new ArrayList<>();
		for (Object[] row : dal.dbconUiGet().query("PRAGMA table_info('ResultTrackDataList')"))
			rgcoln.add((String) row[1]);
		assertEquals(colns(DS_V18.ResultTrackDataList.tabd), rgcoln);
		assertEquals("Reference_Old", dal.dbconSyncGet().queryScalar("SELECT tabn FROM Rtab"));
		// a login without the time zone of the company waits for the password again
		assertEquals(Kpar.LockedNsa.kparn, dal.dbconUiGet().queryScalar("SELECT Value FROM MobileClientConfigurations WHERE Id = @1", "Parman.Kpar"));
	}

	@Test
	public void tooNewSchemaIsBackedUpAndMadeAfresh()
	{
		AndroidDal dal = dal();
		dal.dbconUiGet().exec("INSERT INTO MobileClientConfigurations (Id, Value) VALUES (@1, @2)", "Test.Kept", "1");
		// Version 19 is above the 18 this code knows, so the restart treats the store as too new.
		dal.setDbver(dal.dbconUiGet(), 19);
		restart(dal);

		assertEquals(DataAccessLayer.Kdbis.Updf, dal.kdbisReset());
		assertEquals(18, dal.verDbGet(dal.dbconUiGet()));
		// A count of 0 shows that the Test.Kept row did not survive: the store was made afresh,
		// not upgraded.
		assertEquals(0L, (long) (Long) dal.dbconUiGet().queryScalar("SELECT count(*) FROM MobileClientConfigurations WHERE Id = @1", "Test.Kept"));
		String[] rgfilnBak = new File(MobileDeviceAPI.getInstance().getProduct().getAttachmentPath()).list();
		assertNotNull(rgfilnBak);
		for (String filn : new String[] {"Quanonia.db", "Quanonia_sync.db", "Quanonia_refdata_sync.db"})
		{
			boolean fFound = false;
			for (String filnBak : rgfilnBak)
				fFound |= filnBak.startsWith(filn + "_") && filnBak.endsWith(".bak");
			assertTrue("backup of " + filn, fFound);
		}
	}

	/** both the creation and the update of the schema failed: the start shows Crupf's message */
	@Test
	public void createAndUpdateFailedGiveCrupf()
	{
		AndroidDal dal = dal();
		// Both flags are set to false in one chained assignment before the status is read.
		dal.fCreateSuccess = dal.fUpdateSuccess = false;
		assertEquals(DataAccessLayer.Kdbis.Crupf, dal.kdbisReset());
	}

	@Test
	public void duplicateKeyGivesConstraintCode()
	{
		IDbcon dbcon = dal().dbconUiGet();
		String sql = "INSERT INTO MobileClientConfigurations (Id, Value) VALUES (@1, @2)";
		dbcon.exec(sql, "Test.Twice", "1");
		try
		{
			// The second insert reuses the Id "Test.Twice", so it must throw Erdb with SQLite's
			// constraint code and the driver's exception as cause.
			dbcon.exec(sql, "Test.Twice", "2");
			fail("a second row under the same key");
		}
		catch (Erdb erdb)
		{
			assertEquals(Erdb.ER_SQLITE_CONSTRAINT, erdb.errorCode);
			assertNotNull(erdb.getCause());
		}
	}

	@Test
	public void placeholdersInsideQuotesStayText()
	{
		IDbcon dbcon = dal().dbconUiGet();
		// The quoted '@1' stays literal, @2 binds "b" and @1 binds "a", giving "@1|b|a".
		assertEquals("@1|b|a", dbcon.queryScalar("SELECT '@1' || '|' || @2 || '|' || @1", "a", "b"));
	}

	private static AndroidDal dal()
	{
		return (AndroidDal) MobileDeviceAPI.getInstance().dalGet();
	}

	/** the connections closed and the databases set up again, as at the next start of the app */
	static void restart(AndroidDal dal)
	{
		closeAll(dal);
		dal.init();
	}

	private static void closeAll(AndroidDal dal)
	{
		dal.dbconUiGet().close();
		dal.dbconSyncGet().close();
		dal.dbconUtlGet().close();
	}

	private static List<String> colns(DataAccessLayer.Tabd tabd)
	{
		List<String> rgcoln = new ArrayList<>();
		for (DataAccessLayer.Cold cold : tabd.rgcold)
			rgcoln.add(cold.coln);
		return rgcoln;
	}
}
