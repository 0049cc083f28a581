/*
 * Checks two error paths of the app under Robolectric. A report sent through MobileDeviceAPI must
 * arrive in the crash store of the server that Standin runs. Two taps on the assert button of
 * Actdbg must each start AssertionFailedDialog: the dialog shows the first failure, counts the
 * second into it, and mails both as one report.
 */
package com.quanonia.android.bg;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quanonia.android.Actdbg;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.mobildeviceapi.AssertionFailedDialog;
import com.quanonia.android.mobildeviceapi.Errep;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Er;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports and assertion failures: with the manifest's fCrashrep on, Errep hands reports to
 * ACRA, which sends them to the endpoint of acra_url.txt; an assertion failure opens
 * AssertionFailedDialog, which gathers later ones and mails them.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashrepTest
{
	private static final String	ST_ASSERT =	"test assert, please ignore";

	/**
	 * JUnit runs this after each test, even one that failed.
	 */
	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void crashReportReachesServer()
	{
		// The ACRA form URI must already name the loopback host and the /acra/report path, so only
		// its port may be rewritten below.
		URI uri = URI.create(ACRA.getConfig().formUri());
		assertEquals("127.0.0.1", uri.getHost());
		assertEquals("/acra/report", uri.getPath());
		// acra_url.txt names the port of the shipped url.txt; a private run may move the server
		int port = Standin.server().port();
		// If the configured port is 8080 and the server listens on 8123, ":8080/" becomes ":8123/"
		// and the result goes to Errep as a one-element array; a matching port leaves the
		// configuration untouched.
		if (uri.getPort() != port)
			new Errep().setUrl(new String[] {uri.toString().replace(":" + uri.getPort() + "/", ":" + port + "/")});

		// The message "crash report test" is what the check below expects to find as "Er: crash
		// report test" in a stored report's JSON.
		MobileDeviceAPI.getInstance().sendReportNotARealCrash(new Er("crash report test"), "no crash");
		// Polls the server's stored crash reports for up to Standin.MS_WAIT rather than checking
		// once, since the report need not have arrived when the send call returns.
		assertTrue(Standin.await(() -> Standin.server().store().crashReports().stream().map(Store.Crashrep::json)
			.anyMatch(json -> json.contains("Er: crash report test")), Standin.MS_WAIT));
	}

	@Test
	public void assertionFailureOpensDialog()
	{
		Application app = RuntimeEnvironment.getApplication();
		// setup() takes Actdbg through create, start and resume, so its views exist before they
		// are clicked.
		ActivityController<Actdbg> dbg = Robolectric.buildActivity(Actdbg.class).setup();
		Intent[] rgintent = new Intent[2];
		// getNextStartedActivity removes the intent it returns, so each pass stores the intent
		// started by its own click.
		for (int i = 0; i < rgintent.length; i++)
		{
			Standin.click(dbg.get().findViewById(R.id.btnAssert));
			rgintent[i] = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(AssertionFailedDialog.class.getName(), rgintent[0].getComponent().getClassName());
		// The dialog is built from the first intent only; its title "1/1 " plus the message marks
		// it as the first of one failure.
		ActivityController<AssertionFailedDialog> afd = Robolectric.buildActivity(AssertionFailedDialog.class, rgintent[0]).setup();
		assertEquals("1/1 " + ST_ASSERT, text(afd, R.id.titleX));
		// The stack trace is passed as the assertion message, so a failure shows what the dialog
		// did display.
		assertTrue(text(afd, R.id.stacktrace), text(afd, R.id.stacktrace).startsWith("java.lang.Throwable: " + ST_ASSERT));

		// the same failure again joins the dialog on top
		afd.newIntent(rgintent[1]);
		// The second intent adds a failure with the same message, so the dialog counts 2 in all
		// but 1 unique.
		assertEquals("2 assertion failure(s), 1 unique.", text(afd, R.id.others));

		// mailed as one report
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Standin.click(afd.get().findViewById(R.id.mail));
		// The mail button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent checked
		// next.
		Intent intentChooser = shadowOf(afd.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, intentChooser.getAction());
		Intent intentMail = intentChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intentMail.getAction());
		// The subject ends with the number of unique failures (1 here) and the message; the body
		// carries the stack trace.
		assertTrue(intentMail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" 1 assertion failure(s): " + ST_ASSERT));
		assertTrue(intentMail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.Throwable: " + ST_ASSERT));
	}

	/**
	 * Reads the text of the view with this id in the controller's activity; the view must be a
	 * TextView, or the cast throws ClassCastException.
	 */
	private static String text(ActivityController<?> ctl, int id)
	{
		return ((TextView) ctl.get().findViewById(id)).getText().toString();
	}
}
