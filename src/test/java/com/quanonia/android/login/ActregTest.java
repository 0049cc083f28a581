/*
 * Registers a new user from the sign-up screen, then checks the pairing state and that going back
 * reaches the main screen.
 */
package com.quanonia.android.login;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActregTest
{
	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void newUserRegistersAndReachesMainScreen()
	{
		ActivityController<Actlunc> lunc = Standin.launch();
		ActivityController<Actsignup> signup = Standin.follow(lunc, Actsignup.class);
		Standin.click(signup.get().findViewById(R.id.btnNewUser));
		ActivityController<Actreg> reg = Standin.follow(signup, Actreg.class);

		// nanoTime makes the user name differ from run to run, so each run registers a new name.
		String uid = "new." + System.nanoTime() + "@newco.example";
		Standin.register(reg.get(), uid, "secret123", activity -> {});

		// Registration leaves the app paired and unlocked under the new name.
		assertEquals(Kpar.Unlocked, Parman.getInstance().kparGet());
		assertEquals(uid, Parman.getInstance().credGet().uid);
		// Goes back from each screen in turn; the launcher then moves on to the main screen.
		Standin.back(reg, signup);
		Standin.back(signup, lunc);
		Standin.follow(lunc, HocMain.class);
	}
}
