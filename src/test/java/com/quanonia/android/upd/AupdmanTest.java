package com.quanonia.android.upd;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quanonia.android.Dlgupd;
import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.AndroidProduct;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.serv.update.Kupst;
import com.quanonia.core.sync.logic.Syc;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App updates (Aupdman): the server offers an update package in the sync (Clupd), the sync loop
 * downloads it and checks its SHA-1, Dlgupd offers it, the installer gets the APK from the
 * package and PkgReceiver notices the install; the states reach the server as update statuses.
 * The app runs as a build that updates itself from the company's server (its version name
 * without " play"); the shipped Play build takes no packages with a hash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AupdmanTest.AppSelfUpdating.class)
public class AupdmanTest
{
	private static final String	PKGN =		"com.quanonia.android";
	private static final int	VERC_NEW =	1400200062;
	private static final String	MSG =		"Version 37.1.1 is here";

	/** the build that installs update packages from the company's server */
	public static class AppSelfUpdating extends QuanoniaApplication
	{
		@Override
		public void onCreate()
		{
			PackageInfo pi = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
			pi.versionName = pi.versionName.replace(AndroidProduct.GPMK_SUFFIX, "");
			super.onCreate();
		}
	}

	@Rule
	public TemporaryFolder	tmp =	new TemporaryFolder();
	private final byte[]	rgbApk =	"an APK of version 37.1.1".getBytes(StandardCharsets.UTF_8);

	/** a new process: the support library's FileProvider keeps the roots of the first context it served */
	@Before
	public void newProcess() throws ReflectiveOperationException
	{
		Field field = FileProvider.class.getDeclaredField("sCache");
		field.setAccessible(true);
		((Map<?, ?>) field.get(null)).clear();
	}

	@After
	public void stop()
	{
		Standin.stop();
		Standin.server().setDataFolder(new File("stubs/standin/server/data"));
	}

	@Test
	public void updateIsDownloadedCheckedOfferedAndInstalled() throws IOException
	{
		offerUpdate("Light");
		Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		// the first sync registered the package and downloaded it
		assertEquals(Kupst.DOWNLOADED, Updpac.updpacGet().kupstGet());
		String urlUpdpac = Updpac.updpacGet().urlUpdpacGet();

		Intent intentDlgupd = intentNotified(Dlgupd.class);
		ActivityController<Dlgupd> dlgupd = Robolectric.buildActivity(Dlgupd.class, intentDlgupd).setup();
		AlertDialog dialog = (AlertDialog) Standin.odialogShowing();
		assertTrue(Standin.texts(dialog).toString(), Standin.texts(dialog).contains(MSG));
		assertEquals(dlgupd.get().getString(R.string.Dlgupd_Later), dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
		Standin.click(dialog.getButton(Dialog.BUTTON_POSITIVE));
		assertTrue(dlgupd.get().isFinishing());

		// the installer gets the APK of the package through the file provider
		Intent intentInstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, intentInstall.getAction());
		assertTrue((intentInstall.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("content://" + PKGN + ".sharedfileprovider/upd/quanonia.apk", intentInstall.getDataString());
		assertArrayEquals(rgbApk, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "upd/quanonia.apk").toPath()));

		// the new version is installed; PkgReceiver hands it to the update manager
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PKGN).versionCode = VERC_NEW;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + PKGN)));
		assertTrue(Standin.await(() -> Updpac.updpacGet().kupstGet() == Kupst.DONTCARE, Standin.MS_WAIT));

		// the statuses go with the syncs that they start
		Standin.await(() -> kupdrsSent(urlUpdpac).size() == 4, Standin.MS_WAIT);
		assertEquals(List.of("downloading", "downloaded", "installing", "installed"), kupdrsSent(urlUpdpac));
	}

	@Test
	public void wrongChecksumIsRefused() throws IOException
	{
		offerUpdate("Light");
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		Updpac updpac = Updpac.updpacGet();
		String urlUpdpac = updpac.urlUpdpacGet();
		Iupdman updman = MobileDeviceAPI.getInstance().updmanGet();
		// the same package announced again, with another checksum
		updman.resetData();
		updman.registerUpdpac(updpac.apverGet(), urlUpdpac, Kau.LIGHT, MSG, "0123456789012345678901234567890123456789", null, null);

		// the sync that the announcement starts downloads it, refuses it and reports it given up
		Standin.await(() -> kupdrsSent(urlUpdpac).size() == 4 && !Syc.getInstance().fSyncing(), Standin.MS_WAIT);
		assertEquals(List.of("downloading", "downloaded", "downloading", "givenup"), kupdrsSent(urlUpdpac));
		assertEquals(Kupst.DONTCARE, Updpac.updpacGet().kupstGet());
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "upd").exists());

		// the next sync takes the package as the server offers it
		Standin.syncNow(hoc);
		assertEquals(Kupst.DOWNLOADED, Updpac.updpacGet().kupstGet());
	}

	@Test
	public void forcedUpdateInsists() throws IOException
	{
		offerUpdate("Force");
		Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		Robolectric.buildActivity(Dlgupd.class, intentNotified(Dlgupd.class)).setup();
		AlertDialog dialog = (AlertDialog) Standin.odialogShowing();
		assertEquals(View.VISIBLE, dialog.getButton(Dialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());

		// on the next start the update manager asks at once
		MobileDeviceAPI.getInstance().updmanGet().wakeUp();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Dlgupd.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("fForced", false));
	}

	private void offerUpdate(String stKau) throws IOException
	{
		Standin.server().setDataFolder(dirDataWithUpdate("Kau=" + stKau + "\nMsg=" + MSG + "\n"
			+ "package=quanonia.apk|" + PKGN + "|37.1.1.6400|" + VERC_NEW + "|Quanonia\n"));
	}

	/** the update statuses the server received for the package */
	private static List<String> kupdrsSent(String urlUpdpac)
	{
		return Standin.server().store().updpacStatuses().stream().filter(updrs -> updrs.urlUpdpac().equals(urlUpdpac))
			.map(Store.Updrs::kupdrs).collect(Collectors.toList());
	}

	/** the intent of the notification that opens cls */
	private static Intent intentNotified(Class<?> cls)
	{
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(nm).getAllNotifications())
		{
			Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName()))
				return intent;
		}
		throw new AssertionError("no notification opens " + cls.getSimpleName());
	}

	/** a copy of the shipped data folder whose update/ offers the test APK */
	private File dirDataWithUpdate(String stUpdateTxt) throws IOException
	{
		Path pathFrom = new File("stubs/standin/server/data").toPath();
		Path pathTo = tmp.newFolder("data").toPath();
		try (Stream<Path> stream = Files.walk(pathFrom))
		{
			for (Path path : (Iterable<Path>) stream::iterator)
			{
				Path pathCopy = pathTo.resolve(pathFrom.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(pathCopy);
				else
					Files.copy(path, pathCopy);
			}
		}
		Files.createDirectories(pathTo.resolve("update"));
		Files.write(pathTo.resolve("update/update.txt"), stUpdateTxt.getBytes(StandardCharsets.UTF_8));
		Files.write(pathTo.resolve("update/quanonia.apk"), rgbApk);
		return pathTo.toFile();
	}
}
