package com.quanonia.android.rfs;

import com.quanonia.android.Standin;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.controllers.Rfsrman;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.time.Sertman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of Rfsrnr.runRfsrs and the rfs interpreter on the synced Order form of the stand-in server
 * (MetaData, Rfsr row, Prices/Orders reference tables); the scripts below go into the form's Rfsr
 * row of the screens' database copy, with their source in a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class RfsrnrRulesTest
{
	private static final String	STXML_HEAD =	"<prog xmlns:_=\"urn:rfs-trait\" name=\"t\" form=\"Order\" src=\"t.rfs\" ofpat=\"t.rfs\">"
		+ "<_:rgrtabr><Rtabrstm slot=\"prices\" rtabn=\"Prices\"/><Rtabrstm rtabn=\"Orders\"/></_:rgrtabr><block>";
	private static final String	STXML_TAIL =	"</block></prog>";

	@Test
	public void errorsUndoTheRunsEffectsAndCarryTheirPosition()
	{
		IDbcon dbcon = dbconBoot();
		String guid = guidNew();
		// 1 var ins = function(p) { db.Orders.Insert({Product: p, Qty: 1, Total: 1.0}); tracking.TurnOff(); fail(p); };
		// 2 var fail = function(p) { runtime.Error("no " + p); };
		// 3 ins("Pear");
		assertEquals("t.rfs(2,26): no Pear", sterRun(dbcon, guid,
			"<assign><decl><var name=\"ins\"/></decl><function><_:arguments><decl><var name=\"p\"/></decl></_:arguments><block>"
			+ "<call c=\"1:27\"><_:proc><dot member=\"Insert\"><dot member=\"Orders\"><var name=\"db\"/></dot></dot></_:proc><maplit>"
			+ "<slotstm Slot=\"Product\"><var name=\"p\"/></slotstm><slotstm Slot=\"Qty\"><intlit value=\"1\"/></slotstm>"
			+ "<slotstm Slot=\"Total\"><floatlit value=\"1.0\"/></slotstm></maplit></call>"
			+ "<call c=\"1:79\"><_:proc><dot member=\"TurnOff\"><var name=\"tracking\"/></dot></_:proc></call>"
			+ "<call c=\"1:99\"><_:proc><var name=\"fail\"/></_:proc><var name=\"p\"/></call></block></function></assign>"
			+ "<assign><decl><var name=\"fail\"/></decl><function><_:arguments><decl><var name=\"p\"/></decl></_:arguments>"
			+ "<call c=\"2:26\"><_:proc><dot member=\"Error\"><var name=\"runtime\"/></dot></_:proc>"
			+ "<plus><stringlit value=\"no \"/><var name=\"p\"/></plus></call></function></assign>"
			+ "<call c=\"3:1\"><_:proc><var name=\"ins\"/></_:proc><stringlit value=\"Pear\"/></call>"));
		assertEquals("", RfsSubmitTest.rows(dbcon, "SELECT * FROM Reference_Orders"));
		assertEquals("[" + Kbito.UI.getId() + "]", RfsSubmitTest.rows(dbcon, "SELECT Kbito FROM Bito WHERE GuidRdt = ?", guid));
		assertNull(ConfigurationService.getInstance().getValueOrDefault("FTrackingLocal", Boolean.class, null));
		// 1 tracking.TurnOff();
		assertEquals("", sterRun(dbcon, guidNew(), "<call c=\"1:1\"><_:proc><dot member=\"TurnOff\"><var name=\"tracking\"/></dot></_:proc></call>"));
		assertEquals(Boolean.FALSE, ConfigurationService.getInstance().getValueOrDefault("FTrackingLocal", Boolean.class, null));

		// 1 var x = "a" - 1;
		assertEquals("t.rfs(1,13): no - operator for \"a\" and 1", sterRun(dbcon, guidNew(),
			"<assign c=\"1:7\"><decl><var name=\"x\"/></decl><sub c=\"1:13\"><stringlit value=\"a\"/><intlit value=\"1\"/></sub></assign>"));
	}

	@Test
	public void constraintViolationsOfReferenceTablesGiveTheirMessage()
	{
		IDbcon dbcon = dbconBoot();
		// 1 db.prices.Insert({Product: "Apple", Price: 1.0});
		assertEquals("t.rfs(1,1): Unique constraint violation", sterRun(dbcon, guidNew(),
			"<call c=\"1:1\"><_:proc><dot member=\"Insert\"><dot member=\"prices\"><var name=\"db\"/></dot></dot></_:proc><maplit>"
			+ "<slotstm Slot=\"Product\"><stringlit value=\"Apple\"/></slotstm><slotstm Slot=\"Price\"><floatlit value=\"1.0\"/></slotstm></maplit></call>"));
		// 1 db.Orders.Insert({Product: "Pear"});
		assertEquals("t.rfs(1,1): Column 'Qty' cannot be null", sterRun(dbcon, guidNew(),
			"<call c=\"1:1\"><_:proc><dot member=\"Insert\"><dot member=\"Orders\"><var name=\"db\"/></dot></dot></_:proc><maplit>"
			+ "<slotstm Slot=\"Product\"><stringlit value=\"Pear\"/></slotstm></maplit></call>"));
	}

	/** with two scripts for the form none runs, but the result is still marked as handled */
	@Test
	public void resultOfAFormWithTwoRfsGetsItsKbito()
	{
		IDbcon dbcon = dbconBoot();
		dbcon.exec("INSERT INTO Rfsr (Id, StName, Rfsil, IdMetadata) SELECT Id + 1, 'Order2', Rfsil, IdMetadata FROM Rfsr WHERE StName = 'Order'");
		String guid = guidNew();
		MobileDeviceAPI.getInstance().rfsrnrGet().runRfsrs(dbcon, idMetadataOrder(dbcon), stxmlOrder("Apple", "1"), Kbito.UI, guid);
		assertEquals("[" + Kbito.UI.getId() + "]", RfsSubmitTest.rows(dbcon, "SELECT Kbito FROM Bito WHERE GuidRdt = ?", guid));
	}

	/**
	 * Stored results go to the Utl worker, which runs the form's (shipped) script on its own
	 * database copy; a result that copy has a Kbito for is not run again, even after the price it
	 * was computed from changed.
	 */
	@Test
	public void resultWithKbitoIsNotRunAgainByUtl()
	{
		dbconBoot();
		Syc syc = Syc.getInstance();
		assertTrue(Standin.await(() -> !syc.fSyncing(), Standin.MS_WAIT));
		IDbcon dbconUtl = MobileDeviceAPI.getInstance().dalGet().dbconUtlGet();

		String guidApple = guidStoreResult("Apple", "2");
		assertTrue(Standin.await(() -> !dbconUtl.query("SELECT Kbito FROM Bito WHERE GuidRdt = ?", guidApple).isEmpty(), Standin.MS_WAIT));
		assertEquals("[Apple, 2, 5.0]", RfsSubmitTest.rows(dbconUtl, "SELECT Product, Qty, Total FROM Reference_Orders"));
		dbconUtl.exec("UPDATE Reference_Prices SET Price = 3.0 WHERE Product = 'Apple'");

		String guidMelon = guidStoreResult("Melon", "1");
		assertTrue(Standin.await(() -> !dbconUtl.query("SELECT Kbito FROM Bito WHERE GuidRdt = ?", guidMelon).isEmpty(), Standin.MS_WAIT));
		assertEquals("[Apple, 2, 5.0][Melon, 1, 4.0]", RfsSubmitTest.rows(dbconUtl, "SELECT Product, Qty, Total FROM Reference_Orders ORDER BY RowId"));
		assertEquals("[" + Kbito.UTL.getId() + "]", RfsSubmitTest.rows(dbconUtl, "SELECT Kbito FROM Bito WHERE GuidRdt = ?", guidApple));
	}

	private static IDbcon dbconBoot()
	{
		Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		return MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
	}

	/** the error of running the script (the body of its block) on an Order result */
	private static String sterRun(IDbcon dbcon, String guid, String stxmlBlock)
	{
		dbcon.exec("UPDATE Rfsr SET Rfsil = ? WHERE StName = 'Order'", STXML_HEAD + stxmlBlock + STXML_TAIL);
		Map<Rfsrman.Entrfsr, Rfsrnr.Rfsre> mp = MobileDeviceAPI.getInstance().rfsrnrGet().runRfsrs(dbcon, idMetadataOrder(dbcon),
			stxmlOrder("Apple", "3"), Kbito.UI, guid);
		assertEquals(1, mp.size());
		return mp.values().iterator().next().ster;
	}

	/** stores a submitted Order result as XipForm does after its own run and wakes the Utl worker */
	private static String guidStoreResult(String stProduct, String stQty)
	{
		IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
		String guid = guidNew();
		ResultData rdt = new ResultData();
		rdt.setAssignmentId(idMetadataOrder(dbcon));
		rdt.setMetaDataId(idMetadataOrder(dbcon));
		rdt.setDtoLastModified(Sertman.getInstance().dtoNow());
		rdt.setResultGuid(guid);
		rdt.setSubmitted(ResultData.Krdtsub.SUBMITTED);
		rdt.setDelayedSynchNeeded(false);
		rdt.setStRdtName("");
		rdt.setDraftData(stxmlOrder(stProduct, stQty));
		rdt.setResultData(stxmlOrder(stProduct, stQty));
		new ResultDataController(dbcon).insert(rdt);
		MobileDeviceAPI.getInstance().pattGet().HasPendingTodoUi();
		return guid;
	}

	private static int idMetadataOrder(IDbcon dbcon)
	{
		return ((Long) dbcon.query("SELECT IdMetadata FROM Rfsr WHERE StName = 'Order'").get(0)[0]).intValue();
	}

	/** the result as ResultSerializer writes it for the Order form sent with its Send button */
	private static String stxmlOrder(String stProduct, String stQty)
	{
		return "<?xml version='1.0' encoding='UTF-8' standalone='no' ?>\n<Form name=\"Order\" npth_submit=\"Order/main/send\">\n"
			+ "  <Control name=\"Order/main/product\" value=\"" + stProduct + "\" />\n"
			+ "  <Control name=\"Order/main/qty\" value=\"" + stQty + "\" />\n"
			+ "  <Control name=\"Order/main/send\" value=\"\" />\n</Form>";
	}

	private static String guidNew()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
