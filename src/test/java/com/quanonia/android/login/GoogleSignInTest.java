/*
 * Tests Google sign-in under Robolectric against the Standin server. The account that
 * SignInActivity hands back is set beforehand in two process-wide system properties keyed by its
 * constants. hocSignedInWithGoogle walks launcher, signup screen, Google button and back to the
 * launcher, then follows into HocMain and waits for its sync. The tests then check Parman's
 * pairing state and the kind of credential it holds. Because the properties outlive a test, each
 * test's end clears them together with Standin, so one test's account cannot reach the next.
 */
package com.quanonia.android.login;

import android.support.v7.app.AlertDialog;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.core.serv.comm.entities.Kaut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest
{
	/** the id token the sample server accepts for the demo user's Google account (data/google.txt) */
	private static final String	IDTOK_DEMO =	"demo-google-id-token";

	@After
	public void stop()
	{
		Standin.stop();
		// Both keys are cleared because a test may set only one of them, as the lock-screen error
		// test leaves the token in place.
		System.clearProperty(SignInActivity.KPROP_EMAIL);
		System.clearProperty(SignInActivity.KPROP_ID_TOKEN);
	}

	/** the user's Google sign-in on the login screen with the demo user's account set on this machine */
	private static ActivityController<HocMain> hocSignedInWithGoogle()
	{
		// Set before the button is tapped, so the SignInActivity that the click starts already
		// sees the demo account.
		System.setProperty(SignInActivity.KPROP_EMAIL, Standin.UID_DEMO);
		System.setProperty(SignInActivity.KPROP_ID_TOKEN, IDTOK_DEMO);
		ActivityController<Actlunc> lunc = Standin.launch();
		ActivityController<Actsignup> signup = Standin.follow(lunc, Actsignup.class);
		assertTrue(signup.get().findViewById(R.id.google_sign_in_button).isShown());
		Standin.click(signup.get().findViewById(R.id.google_sign_in_button));
		// Following into SignInActivity and then backing out to the signup screen is what delivers
		// the sign-in result to that screen.
		Standin.back(Standin.follow(signup, SignInActivity.class), signup);
		Standin.awaitWork(signup.get());
		// The failure message is the text of whatever dialog is showing, so a rejected sign-in
		// shows the app's own error instead of a bare false.
		assertTrue(Standin.texts(Standin.odialogShowing()).toString(), signup.get().isFinishing());
		Standin.back(signup, lunc);
		ActivityController<HocMain> hoc = Standin.follow(lunc, HocMain.class);
		// Waiting for the sync lets Parman's state settle before callers assert on it.
		Standin.awaitSync(hoc);
		return hoc;
	}

	@Test
	public void googleAccountTheServerKnowsPairsAndReachesMainScreen()
	{
		hocSignedInWithGoogle();

		// Unlocked together with a google credential shows the server paired the device through
		// the id token alone.
		assertEquals(Kpar.Unlocked, Parman.getInstance().kparGet());
		assertEquals(Kaut.google, Parman.getInstance().credGet().kaut);
	}

	@Test
	public void passwordPairedDeviceUnlocksWithGoogle()
	{
		// The boot pairs with a password, so the google credential checked at the end must come
		// from the unlock on the lock screen.
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_logout);
		Standin.click(((AlertDialog) Standin.odialogShowing()).getButton(AlertDialog.BUTTON_POSITIVE));
		ActivityController<Actloc> loc = Standin.follow(hoc, Actloc.class);
		System.setProperty(SignInActivity.KPROP_EMAIL, Standin.UID_DEMO);
		System.setProperty(SignInActivity.KPROP_ID_TOKEN, IDTOK_DEMO);
		Standin.click(loc.get().findViewById(R.id.google_sign_in_button));
		Standin.back(Standin.follow(loc, SignInActivity.class), loc);
		Standin.awaitWork(loc.get());

		assertEquals(Kpar.Unlocked, Parman.getInstance().kparGet());
		assertEquals(Kaut.google, Parman.getInstance().credGet().kaut);
	}

	@Test
	public void noGoogleAccountOnLockScreenShowsGoogleLoginError()
	{
		ActivityController<HocMain> hoc = hocSignedInWithGoogle();
		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_logout);
		Standin.click(((AlertDialog) Standin.odialogShowing()).getButton(AlertDialog.BUTTON_POSITIVE));
		ActivityController<Actloc> loc = Standin.follow(hoc, Actloc.class);
		// Only the email is cleared and the token is left set, so a missing email alone has to be
		// enough to make the sign-in fail.
		System.clearProperty(SignInActivity.KPROP_EMAIL);

		assertTrue(loc.get().findViewById(R.id.google_sign_in_button).isShown());
		Standin.click(loc.get().findViewById(R.id.google_sign_in_button));
		Standin.back(Standin.follow(loc, SignInActivity.class), loc);

		assertTrue(Standin.texts(Standin.odialogShowing()).contains(
			loc.get().getString(R.string.Actloc_UnsucessfulGoogleLogin_ErrorMessage)));
		// The failed Google login leaves the device Locked and does not fall back to any other
		// unlock.
		assertEquals(Kpar.Locked, Parman.getInstance().kparGet());
	}
}
