package com.quanonia.android.mobildeviceapi;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file connections of the device API, in the rules the log and the database files rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileConnectionTest
{
	/**
	 * Every 100th write the log is cut to its last 100 KB (rename to ".tmp", copy of its tail,
	 * delete): a small log loses nothing, a large one its oldest lines.
	 */
	@Test
	public void logKeepsItsNewest100KB() throws Exception
	{
		Logger logger = MobileDeviceAPI.getInstance().getLogger(FileConnectionTest.class);
		String stRun = "run" + System.nanoTime();
		for (int i = 0; i < 200; i++)
			logger.error(stRun + " short " + i + ";");
		String stLog = stLogTail();
		for (int i = 0; i < 200; i++)
			assertTrue("short line " + i + " lost", stLog.contains(stRun + " short " + i + ";"));

		char[] rgch = new char[1000];
		Arrays.fill(rgch, 'x');
		for (int i = 0; i < 300; i++)
			logger.error(stRun + " long " + i + ";" + new String(rgch));
		stLog = stLogTail();
		assertFalse(stLog.contains(stRun + " short 0;"));
		assertFalse(stLog.contains(stRun + " long 0;"));
		for (int i = 250; i < 300; i++)
			assertTrue("long line " + i + " lost", stLog.contains(stRun + " long " + i + ";"));
		assertTrue(stLog.length() + " bytes", stLog.length() < 300 * 1000);
	}

	/**
	 * As the database files are handled: a copy into a file not there yet, a move to the given
	 * full path, a listing in full paths, a delete of what may be missing.
	 */
	@Test
	public void copyRenameListDelete() throws Exception
	{
		String fpDir = new File(QuanoniaApplication.getInstance().getFilesDir(), "fctest").getAbsolutePath();
		byte[] rgbyte = "0123456789".getBytes(StandardCharsets.US_ASCII);
		IFileConnection flc = flcOpen(fpDir + "/a.db");
		try (OutputStream os = flc.openOutputStream())
		{
			os.write(rgbyte);
		}

		IFileConnection flcCopy = flcOpen(fpDir + "/a.db.tmp");
		flc.copy(flcCopy);
		assertArrayEquals(rgbyte, rgbyteRead(flcCopy.openInputStream()));

		assertTrue(flcCopy.rename(fpDir + "/b.db"));
		assertFalse(flcCopy.exists());
		IFileConnection flcMoved = flcOpen(fpDir + "/b.db");
		assertTrue(flcMoved.fIsFile());
		assertArrayEquals(rgbyte, rgbyteRead(flcMoved.openInputStream()));

		String[] rgfp = flcOpen(fpDir).dir();
		Arrays.sort(rgfp);
		assertArrayEquals(new String[] {fpDir + "/a.db", fpDir + "/b.db"}, rgfp);
		assertEquals(0, flcOpen(fpDir + "/a.db").dir().length);

		IFileConnection flcMissing = flcOpen(fpDir + "/missing.db-journal");
		flcMissing.delete();
		flcMoved.delete();
		assertFalse(flcMoved.exists());

		assertEquals("6789", new String(rgbyteRead(flc.isToTail(4)), StandardCharsets.US_ASCII));
		assertArrayEquals(rgbyte, rgbyteRead(flc.isToTail(100)));
	}

	private static IFileConnection flcOpen(String fp)
	{
		IFileConnection flc = MobileDeviceAPI.getInstance().getFileConnection();
		flc.open(fp);
		return flc;
	}

	private static String stLogTail() throws Exception
	{
		return new String(rgbyteRead(Logger.isLogTail()), StandardCharsets.UTF_8);
	}

	private static byte[] rgbyteRead(InputStream is) throws Exception
	{
		try (InputStream isClose = is)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] rgb = new byte[8192];
			for (int cb; (cb = is.read(rgb)) != -1; )
				os.write(rgb, 0, cb);
			return os.toByteArray();
		}
	}
}
