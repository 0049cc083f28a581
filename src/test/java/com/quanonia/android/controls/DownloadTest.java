/*
 * Opens the sample form (Fill.ST_CONTROLS) in HocMain and checks what tapping three of its
 * controls starts. The "map" control's link starts a geo: VIEW intent carrying the address. The
 * "guide" and "visits" controls download a file and a report and hand each to a viewer through a
 * content URI of the shared file provider. Before each test, host() registers a map activity and a
 * viewer activity so that these intents resolve. viewedAfterTap and shared do the tap, wait, read
 * and close steps that both download tests share.
 */
package com.quanonia.android.controls;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.formfill.Fill;
import com.quanonia.android.mainmenu.HocMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sample form's link (a map app opened on the address), file download and report view (both
 * fetched from the stand-in server through Dloadman and handed to a viewer app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DownloadTest
{
	/**
	 * Activities that exist only in the package manager set up by host(); the tests use nothing
	 * from them but their intent filters.
	 */
	private static final ComponentName	CN_MAP =	new ComponentName("org.example.maps", "org.example.maps.Show");
	private static final ComponentName	CN_VIEWER =	new ComponentName("org.example.viewer", "org.example.viewer.View");

	/** the host's apps: a map app and a viewer of shared files */
	@Before
	public void host()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		// Matches the geo: URI that the map link builds.
		IntentFilter ifMap = new IntentFilter(Intent.ACTION_VIEW);
		ifMap.addDataScheme("geo");
		// The activity is registered before its filter is attached to it.
		spm.addActivityIfNotPresent(CN_MAP);
		spm.addIntentFilterForActivity(CN_MAP, ifMap);
		// Matches the content: URIs of the shared file provider, so the downloaded file has an app
		// to open it.
		IntentFilter ifView = new IntentFilter(Intent.ACTION_VIEW);
		ifView.addDataScheme("content");
		spm.addActivityIfNotPresent(CN_VIEWER);
		spm.addIntentFilterForActivity(CN_VIEWER, ifView);
	}

	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void linkOpensTheMap()
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Standin.click(Fill.cnt(hoc.get(), "map").findViewById(R.id.text));
		Intent intent = shadowOf(hoc.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The address "Harbour Road 1" is passed as the q query with its spaces encoded as %20,
		// after the coordinates 0,0.
		assertEquals("geo:0,0?q=Harbour%20Road%201", intent.getDataString());
	}

	@Test
	public void fileDownloadedAndViewed() throws Exception
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Uri uri = viewedAfterTap(hoc, "guide");
		// The URI has the provider authority, then "shared", a 32-hex-digit directory and the
		// server's file name; the URI itself is the failure message.
		assertTrue(uri.toString(), uri.toString().matches("content://com.quanonia.android.sharedfileprovider/shared/\\p{XDigit}{32}/site-guide.txt"));
		// The expected text is read from the media file on the server side; the copy handed to the
		// viewer must match it exactly as UTF-8.
		File fileServer = new File("stubs/standin/server/data/media/7f3a9c2e4b1d4e6f8a0b2c4d6e8f0a1b/site-guide.txt");
		assertEquals(new String(Files.readAllBytes(fileServer.toPath()), StandardCharsets.UTF_8), shared(hoc, uri));
	}

	@Test
	public void reportDownloadedAndViewed() throws Exception
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Uri uri = viewedAfterTap(hoc, "visits");
		String st = shared(hoc, uri);
		// The report's text is only checked to contain "Visits", not compared byte for byte.
		assertTrue(st, st.contains("Visits"));
	}

	/** taps the control's text, waits for the download and returns the file handed to the viewer */
	private static Uri viewedAfterTap(ActivityController<HocMain> hoc, String nid)
	{
		HocMain act = hoc.get();
		// The tap goes to the control's R.id.text child, the part that starts the download.
		Standin.click(Fill.cnt(act, nid).findViewById(R.id.text));
		// Waits for the activity's background work first, so that the download has finished before
		// the started intent is looked for.
		Standin.awaitWork(act);
		Intent intent = Fill.ointentStartedForResult(act, Intent.ACTION_VIEW);
		// A null intent means no viewer was started for a result; the latest toast text goes into
		// the message to show what the app reported instead.
		assertNotNull("no viewer started: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), intent);
		return intent.getData();
	}

	/** the text of the shared file (read where the provider serves it from), the viewer closed */
	private static String shared(ActivityController<HocMain> hoc, Uri uri) throws Exception
	{
		// Maps the URI path, without its leading slash, onto the files directory, e.g. /shared/<32
		// hex>/site-guide.txt becomes <filesDir>/shared/<32 hex>/site-guide.txt.
		File file = new File(hoc.get().getFilesDir(), uri.getPath().substring(1));
		String st = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The file is read first; then RESULT_OK is delivered as if the viewer had closed, and the
		// looper is idled so that the activity handles the result before the caller goes on.
		shadowOf(hoc.get()).receiveResult(new Intent(Intent.ACTION_VIEW, uri), Activity.RESULT_OK, null);
		Standin.idle();
		return st;
	}
}
