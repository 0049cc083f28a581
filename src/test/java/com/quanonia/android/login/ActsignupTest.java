/*
 * Logs in from the sign-up screen with the demo account and with a wrong password, and checks a
 * password reset asked for with no user name.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActsignupTest
{
	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void knownUserLogsInAndReachesMainScreen()
	{
		ActivityController<Actlunc> lunc = Standin.launch();
		ActivityController<Actsignup> signup = Standin.follow(lunc, Actsignup.class);

		Standin.login(signup.get(), Standin.UID_DEMO, Standin.PWD_DEMO);

		// The dialog texts serve as the failure message, so a failed login shows why it failed.
		assertTrue(Standin.texts(Standin.odialogShowing()).toString(), signup.get().isFinishing());
		assertEquals(Kpar.Unlocked, Parman.getInstance().kparGet());
		Standin.back(signup, lunc);
		Standin.follow(lunc, HocMain.class);
	}

	@Test
	public void wrongPasswordIsRefused()
	{
		ActivityController<Actsignup> signup = Standin.follow(Standin.launch(), Actsignup.class);

		Standin.login(signup.get(), Standin.UID_DEMO, "wrong-password");

		// A refused login keeps the screen open with the auth-failed dialog and leaves the app
		// unpaired.
		assertFalse(signup.get().isFinishing());
		assertTrue(Standin.texts(Standin.odialogShowing()).contains(
			signup.get().getString(R.string.Actsignup_AuthFailedDialog_Message)));
		assertEquals(Kpar.Unpaired, Parman.getInstance().kparGet());
	}

	@Test
	public void forgotPasswordWithoutUserNameIsCaughtOnScreen()
	{
		ActivityController<Actsignup> signup = Standin.follow(Standin.launch(), Actsignup.class);
		// The user name is emptied and the server's outbox size noted before the tap.
		Standin.setText(signup.get(), R.id.username, "");
		int cmessage = Standin.server().store().outbox().size();

		Standin.click(signup.get().findViewById(R.id.btnForgotPassword));

		assertTrue(Standin.texts(Standin.odialogShowing()).contains(
			signup.get().getString(R.string.Actsignup_PasswordResetEmailNeeded_ErrorMessage)));
		// The outbox has not grown, so the missing name produced only the on-screen error and
		// queued no message.
		assertEquals(cmessage, Standin.server().store().outbox().size());
	}
}
