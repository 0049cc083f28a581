/*
 * Tests the main menu with the demo user logged in. The forms list must equal the server's form
 * descriptions filtered for this user and sorted, and tapping the first one must open it under its
 * own title. Logging out through the menu and its confirm dialog must lock the device and land on
 * the lock screen, which names the user.
 */
package com.quanonia.android.mainmenu;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.login.Actloc;
import com.quanonia.android.login.Kpar;
import com.quanonia.android.login.Parman;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HocMainTest
{
	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void formsListShowsServerFormsAndOpensOne() throws Exception
	{
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		List<String> rgstExpected = new ArrayList<>();
		// Shows a form if it is not hidden or fAu is set, and its users field is "*" or a comma
		// list holding the user. For example, "a,b" splits into [a, b]. The split does not trim,
		// so "a, b" would yield " b".
		for (Data.Frm frm : Standin.server().data().rgfrm)
			if ((!frm.fHidden() || frm.fAu())
				&& (frm.stUsers().equals("*") || Arrays.asList(frm.stUsers().split(",")).contains(Standin.UID_DEMO)))
				rgstExpected.add(frm.stDescription());
		// Sorted case-insensitively because the list is compared element by element with the shown
		// rows, so the order must match as well as the contents.
		Collections.sort(rgstExpected, String.CASE_INSENSITIVE_ORDER);
		ViewGroup vgForms = (ViewGroup) hoc.get().findViewById(R.id.hocmain_forms_list);
		assertEquals(rgstExpected, Standin.texts(vgForms));

		// Child 0 is the first description in the sorted order, which is why the title is checked
		// against rgstExpected.get(0).
		Standin.click(vgForms.getChildAt(0));
		Standin.awaitWork(hoc.get());

		assertTrue(hoc.get().fFormOpened());
		assertEquals(rgstExpected.get(0), hoc.get().getSupportActionBar().getTitle().toString());
	}

	@Test
	public void logoutLocksAndShowsSignInScreen()
	{
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);

		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_logout);
		// Logout only takes effect after the positive button of its confirm dialog.
		Standin.click(((AlertDialog) Standin.odialogShowing()).getButton(AlertDialog.BUTTON_POSITIVE));

		assertEquals(Kpar.Locked, Parman.getInstance().kparGet());
		ActivityController<Actloc> loc = Standin.follow(hoc, Actloc.class);
		// The lock screen must still show the user id of the account that was locked.
		assertTrue(Standin.texts(loc.get()).contains(Standin.UID_DEMO));
	}
}
