/*
 * Drives the app's screens in order through Standin helpers and prints what each one shows. Each
 * ActivityController comes from Standin.follow on the screen before it, so the steps must run in
 * this order: launcher, sign-up, registration, back to the launcher, main screen, first sync,
 * tabs, a form, log out. step prints the action about to happen with a "> " prefix. show prints
 * the screen with a "== " prefix, then its texts, then any dialog that is showing.
 */
package com.quanonia.android.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.login.Actloc;
import com.quanonia.android.login.Actreg;
import com.quanonia.android.login.Actsignup;
import com.quanonia.android.mainmenu.HocMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric from QuanoniaApplication and Actlunc against
 * the stand-in server (started here on the port of url.txt), as a new user would: registers,
 * reaches the main screen, opens a form, logs out; prints what each screen shows. Not a test (the
 * normal test run skips it):
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void run()
	{
		ActivityController<Actlunc> lunc = Standin.launch();
		show(lunc.get());

		ActivityController<Actsignup> signup = Standin.follow(lunc, Actsignup.class);
		show(signup.get());
		step("New user");
		Standin.click(signup.get().findViewById(R.id.btnNewUser));
		ActivityController<Actreg> reg = Standin.follow(signup, Actreg.class);
		// The millisecond clock makes the user id differ from run to run, so registration gets a
		// user the server has not seen in earlier runs.
		String uid = "new.user." + System.currentTimeMillis() + "@newco.example";
		// Standin.register hands each activity it reaches to this callback, which prints that
		// screen followed by a step marker.
		Standin.register(reg.get(), uid, "secret123", activity -> {
			show(activity);
			step("next step");
		});
		show(reg.get());
		// Going back through sign-up to the launcher comes before following the launcher to
		// HocMain below.
		Standin.back(reg, signup);
		Standin.back(signup, lunc);

		ActivityController<HocMain> hoc = Standin.follow(lunc, HocMain.class);
		show(hoc.get());
		step("wait for the first synchronization");
		// The tabs are shown only after the first sync, so they list what that sync brought.
		Standin.awaitSync(hoc);
		show(hoc.get());
		for (int id : new int[] {R.id.hocmain_tab_sent, R.id.hocmain_tab_system, R.id.hocmain_tab_forms})
		{
			step("tab");
			Standin.click(hoc.get().findViewById(id));
			show(hoc.get());
		}

		ViewGroup vgForms = (ViewGroup) hoc.get().findViewById(R.id.hocmain_forms_list);
		// The texts of the first row of the forms list are printed as the step name before that
		// row is clicked.
		step("open " + Standin.texts(vgForms.getChildAt(0)));
		Standin.click(vgForms.getChildAt(0));
		Standin.awaitWork(hoc.get());
		show(hoc.get());
		step("back");
		hoc.get().onBackPressed();
		Standin.awaitWork(hoc.get());
		show(hoc.get());

		step("menu: Log out");
		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_logout);
		show(hoc.get());
		// The log-out confirmation is a support AlertDialog; its positive button confirms, after
		// which the login screen Actloc is followed.
		Standin.click(((android.support.v7.app.AlertDialog) Standin.odialogShowing()).getButton(Dialog.BUTTON_POSITIVE));
		ActivityController<Actloc> loc = Standin.follow(hoc, Actloc.class);
		show(loc.get());
	}

	private static void step(String st)
	{
		System.out.println("> " + st);
	}

	private static void show(Activity activity)
	{
		// An activity that is already finishing is marked "(finishing)" next to its title.
		System.out.println("== " + activity.getClass().getSimpleName()
			+ (activity.isFinishing() ? " (finishing)" : "") + " \"" + activity.getTitle() + "\"");
		for (String st : Standin.texts(activity))
			System.out.println("   " + st.replace("\n", " / "));
		Dialog odialog = Standin.odialogShowing();
		if (odialog == null)
			return;
		System.out.println("   [dialog]");
		for (String st : Standin.texts(odialog))
			System.out.println("     " + st.replace("\n", " / "));
	}
}
