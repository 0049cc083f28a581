package com.quanonia.android.rfs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.sync.logic.Syc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server ships the Order form with its rfs script (data/rfs/order.xml) and
 * the Prices/Orders reference tables; the user fills the form and sends it, and XipForm runs the
 * script through Rfsrnr on submit. The script reads the price through db, multiplies it by the
 * quantity from form, inserts the order and raises Error(...) above 10 pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class RfsSubmitTest
{
	@Test
	public void submitRunsTheScriptOnReferenceTables()
	{
		IDbcon dbcon = submitOrder("Apple", "3");

		assertEquals("[Apple, 3, 7.5]", rows(dbcon, "SELECT Product, Qty, Total FROM Reference_Orders"));
		String xml = (String) dbcon.query("SELECT ResultData FROM ResultDataList").get(0)[0];
		assertTrue(xml, Pattern.compile("<rfs_result rfs_id=\"\\d+\" rfs_name=\"Order\" msts=\"\\d+\" />").matcher(xml).find());
		assertEquals("[" + Kbito.UI.getId() + "]", rows(dbcon, "SELECT Kbito FROM Bito WHERE GuidRdt IN (SELECT ResultGuid FROM ResultDataList)"));
	}

	@Test
	public void errorRaisedByTheScriptIsTheRunsErrorAndItsWritesAreRolledBack()
	{
		IDbcon dbcon = submitOrder("Melon", "12");

		assertEquals("", rows(dbcon, "SELECT Product, Qty, Total FROM Reference_Orders"));
		String xml = (String) dbcon.query("SELECT ResultData FROM ResultDataList").get(0)[0];
		assertTrue(xml, xml.contains("rfs_name=\"Order\"") && xml.contains(" error=\"order.rfs(7,5): At most 10 per order, not 12\""));
		assertEquals("[" + Kbito.UI.getId() + "]", rows(dbcon, "SELECT Kbito FROM Bito WHERE GuidRdt IN (SELECT ResultGuid FROM ResultDataList)"));
	}

	/**
	 * Logs in, opens Order, types product and quantity and taps Send; returns the screens' database
	 * connection once the result is stored and the sync that the send starts has brought it to the
	 * server.
	 */
	private static IDbcon submitOrder(String stProduct, String stQty)
	{
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		ViewGroup vgForms = (ViewGroup) Standin.view(hoc.get(), R.id.hocmain_forms_list);
		View vOrder = null;
		for (int i = 0; i < vgForms.getChildCount(); i++)
			if (Standin.texts(vgForms.getChildAt(i)).contains("Order"))
				vOrder = vgForms.getChildAt(i);
		Standin.click(vOrder);
		Standin.awaitWork(hoc.get());

		View vRoot = hoc.get().getWindow().getDecorView();
		List<View> rgv = new ArrayList<>();
		addViews(vRoot, rgv);
		List<EditText> rged = new ArrayList<>();
		View vSend = null;
		for (View v : rgv)
		{
			if (v instanceof EditText)
				rged.add((EditText) v);
			else if (v instanceof TextView && "Send".contentEquals(((TextView) v).getText()))
				vSend = ((View) v.getParent()).findViewById(R.id.button_background);
		}
		rged.get(0).setText(stProduct);
		rged.get(1).setText(stQty);
		Standin.click(vSend);

		IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
		long msEnd = System.currentTimeMillis() + Standin.MS_WAIT;
		// looked at before each idle: the idle after the save runs XipForm.finishSend, which syncs
		while (dbcon.query("SELECT Id FROM ResultDataList").isEmpty())
		{
			if (System.currentTimeMillis() > msEnd)
				throw new AssertionError("no result stored: " + Standin.texts(Standin.odialogShowing()));
			Standin.idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		String guid = (String) dbcon.query("SELECT ResultGuid FROM ResultDataList").get(0)[0];
		assertTrue("sent", Standin.await(() -> Standin.server().store().result(guid) != null && !Syc.getInstance().fSyncing(), Standin.MS_WAIT));
		return dbcon;
	}

	private static void addViews(View v, List<View> rgv)
	{
		rgv.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				addViews(((ViewGroup) v).getChildAt(i), rgv);
	}

	static String rows(IDbcon dbcon, String sql, Object... rgarg)
	{
		StringBuilder sb = new StringBuilder();
		for (Object[] row : dbcon.query(sql, rgarg))
			sb.append(Arrays.toString(row));
		return sb.toString();
	}
}
