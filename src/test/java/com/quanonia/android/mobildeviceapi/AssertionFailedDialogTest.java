/*
 * Checks how the assertion-failure dialog gathers the failures reported through
 * MobileDeviceAPI.showAssertFailedMessage. Three reports are made with two distinct exceptions.
 * Each report starts an intent, which intentStarted takes from the application's queue and
 * delivers to one dialog activity: through setup the first time and newIntent after that. The test
 * then reads the counter line, pages with swipes that wrap from the last page to the first, and
 * opens the mail intent to check its subject and body order.
 */
package com.quanonia.android.mobildeviceapi;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Assertion failures as the device API reports them: the dialog counts each one, keeps the
 * unique ones in the order they came, pages through them and mails them as one report.
 */
@RunWith(RobolectricTestRunner.class)
public class AssertionFailedDialogTest
{
	@Test
	public void repeatedFailuresAreKeptOnceInOrder()
	{
		RuntimeException exWrong = new RuntimeException("wrong");
		RuntimeException exOther = new RuntimeException("other");
		MobileDeviceAPI.getInstance().showAssertFailedMessage("Wrong value", exWrong);
		// Only the first intent creates the activity, and the later ones go through newIntent to
		// the same instance. This is how one dialog accumulates all three reports.
		ActivityController<AssertionFailedDialog> ctl = Robolectric.buildActivity(AssertionFailedDialog.class, intentStarted()).setup();
		MobileDeviceAPI.getInstance().showAssertFailedMessage("Other value", exOther);
		ctl.newIntent(intentStarted());
		// The same message and the same exception object are reported again. The total becomes 3
		// while the unique count stays 2, and the first page stays "Wrong value".
		MobileDeviceAPI.getInstance().showAssertFailedMessage("Wrong value", exWrong);
		ctl.newIntent(intentStarted());

		AssertionFailedDialog dialog = ctl.get();
		assertEquals("3 assertion failure(s), 2 unique.", st(dialog, R.id.others));
		assertEquals("1/2 Wrong value", st(dialog, R.id.titleX));
		swipe(dialog);
		assertEquals("2/2 Other value", st(dialog, R.id.titleX));
		assertTrue(st(dialog, R.id.stacktrace).contains("java.lang.RuntimeException: other"));
		// A swipe from page 2/2 wraps back to 1/2 instead of stopping at the end.
		swipe(dialog);
		assertEquals("1/2 Wrong value", st(dialog, R.id.titleX));

		// The permission is granted before the click so the mail path runs without asking for it.
		shadowOf(QuanoniaApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dialog.findViewById(R.id.mail).performClick();
		// The started activity carries the mail intent inside EXTRA_INTENT, so the subject and
		// body are read from the inner intent.
		Intent intentMail = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(intentMail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" 2 assertion failure(s): Wrong value"));
		String stBody = intentMail.getStringExtra(Intent.EXTRA_TEXT);
		int ichOther = stBody.indexOf("2/2 Other value");
		assertTrue(stBody, stBody.indexOf("1/2 Wrong value") >= 0 && ichOther > stBody.indexOf("1/2 Wrong value"));
		// No "Wrong value" text follows page 2's entry, so the repeated report adds no third entry
		// to the body.
		assertEquals(-1, stBody.indexOf("Wrong value", ichOther));
	}

	private static Intent intentStarted()
	{
		// Each call consumes the next started intent, so calls must match the number of reports
		// made.
		Intent intent = shadowOf(QuanoniaApplication.getInstance()).getNextStartedActivity();
		assertEquals(AssertionFailedDialog.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void swipe(AssertionFailedDialog dialog)
	{
		// A right-to-left stroke from x 300 to x 100 at the same height within 50 ms, read by the
		// dialog as a page forward.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		dialog.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static String st(AssertionFailedDialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
