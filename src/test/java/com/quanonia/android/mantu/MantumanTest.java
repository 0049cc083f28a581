package com.quanonia.android.mantu;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import com.google.firebase.messaging.RemoteMessage;
import com.quanonia.android.Actlunc;
import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.gcmpush.Svcgcml;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Diagnostics gems: the server asks for one by push, the next launch restarts the app into mantu
 * mode, Actmantu mines the app's files into a gem and restarts the app, and the next normal
 * process registers the gem for the sync loop, which uploads it resumably to the server.
 * Robolectric keeps one process: the restarts are shown by the kill and the launcher alarm, and
 * the new process by forgetting the mode that Mantuman works out once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class MantumanTest
{
	private static final String	GEMID =	"0123456789abcdef0123456789abcdef";

	@After
	public void stop() throws ReflectiveOperationException
	{
		forgetMantuMode();
		Standin.stop();
	}

	@Test
	public void pushedGemRequestIsMinedAndUploaded() throws IOException, ReflectiveOperationException
	{
		assertTrue("the device's logcat: install stubs/system/bin/logcat as /system/bin/logcat",
			new File("/system/bin/logcat").canExecute());
		Context ctx = RuntimeEnvironment.getApplication();
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		Robolectric.setupService(Svcgcml.class).onMessageReceived(new RemoteMessage("sender", Map.of("kpmsg",
			"{\"t\":\"createGem\",\"gemid\":\"" + GEMID + "\",\"kgem\":\"Ali\",\"fCd\":false,\"urlTarget\":\"gem\"}")));

		// the next launch restarts the app: launcher alarm, process killed
		Standin.launch();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
			.anyMatch(alarm -> alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().filterEquals(
				AndroidMobilDeviceAPI.getInstance().intentCreateApp())));

		// the restarted process runs in mantu mode: Actmantu mines the gem and asks for a restart
		forgetMantuMode();
		ActivityController<Actlunc> lunc = Standin.launch();
		ActivityController<Actmantu> mantu = Standin.follow(lunc, Actmantu.class);
		assertTrue(Standin.await(() -> mantu.get().isFinishing(), Standin.MS_WAIT));
		File[] rgfileGem = Mfilu.rgfileGem(ctx);
		assertEquals(1, rgfileGem.length);
		assertTrue(rgfileGem[0].getName().startsWith(GEMID + "."));
		byte[] rgbGem = Files.readAllBytes(rgfileGem[0].toPath());
		try (ZipFile zip = new ZipFile(rgfileGem[0]))
		{
			assertNotNull(zip.getEntry("db/Quanonia.db"));
			String stInfo = new String(zip.getInputStream(zip.getEntry("mantu.info")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(stInfo, stInfo.contains("gemid=\"" + GEMID + "\""));
		}
		ShadowProcess.clearKilledProcesses();
		Standin.back(mantu, lunc);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// the next normal process registers the gem; the next sync uploads it
		forgetMantuMode();
		assertFalse(Mantuman.fRunInMantuMode(ctx));
		MobileDeviceAPI.getInstance().mantumanGet().updateGempacks(ctx);
		Standin.syncNow(hoc);
		assertFalse(rgfileGem[0].exists());
		assertArrayEquals(rgbGem, Files.readAllBytes(Standin.server().store().gem(rgfileGem[0].getAbsolutePath().substring(1)).toPath()));
	}

	/** a new process works out again whether it runs in mantu mode */
	static void forgetMantuMode() throws ReflectiveOperationException
	{
		Field field = Mantuman.class.getDeclaredField("ofRunInMantuMode");
		field.setAccessible(true);
		field.set(null, null);
	}
}
