/*
 * Tests the device API that the application installs at start, through the real singletons. At
 * start the three database connections are open and the UI one is past schema version 0, and a log
 * file receives errors. attachmentSaved stores a photo the way the photo adapter does. The stored
 * file, named by attachment GUID, must not hold the plain bytes, must read back equal through
 * PhotoService, and must refuse to read after a one-bit change. A rotated 800x600 JPEG built by
 * jpgLeftRedRightBlue must give a square, upright thumbnail whose side falls in (configured size,
 * 2 x configured size].
 */
package com.quanonia.android.mobildeviceapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.OstrmSha1;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.model.types.CustomResolution;
import com.quanonia.core.photo.PhotoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The device API as the application installs it (Robolectric creates QuanoniaApplication before
 * each test): start-up, photos kept encrypted at rest, thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest
{
	@Test
	public void startInstallsDeviceApiOpensDatabasesAndLog() throws Exception
	{
		MobileDeviceAPI api = MobileDeviceAPI.getInstance();
		assertTrue(api instanceof AndroidMobilDeviceAPI);
		assertSame(QuanoniaApplication.getInstance(), ((AndroidMobilDeviceAPI) api).getMainContext());

		IDbcon dbconUi = api.dalGet().dbconUiGet();
		assertTrue(dbconUi.fOpen() && api.dalGet().dbconSyncGet().fOpen() && api.dalGet().dbconUtlGet().fOpen());
		// A user_version above 0 shows the schema was created or upgraded, not just an empty file
		// opened.
		assertTrue(((Number) dbconUi.query("pragma user_version").get(0)[0]).intValue() > 0);

		assertTrue(Logger.fHasLogFile());
		String stMark = "start-up mark " + System.nanoTime();
		api.getLogger(PlatformTest.class).error(stMark);
		// Reading the mark back from the log tail proves the logger writes to the file at once
		// instead of holding the line back.
		assertTrue(stRead(Logger.isLogTail()).contains(stMark));
	}

	@Test
	public void photoIsStoredEncryptedAndReadsBackEqual() throws Exception
	{
		byte[] rgbytePhoto = new byte[50000];
		// A fixed seed makes the photo bytes the same on every run, so a failure can be
		// reproduced.
		new Random(7).nextBytes(rgbytePhoto);
		byte[] rgbyteThumb = "thumbnail bytes".getBytes(StandardCharsets.US_ASCII);

		Attachment attachment = attachmentSaved(rgbytePhoto, rgbyteThumb);

		byte[] rgbyteDisk = Files.readAllBytes(filePhoto(attachment).toPath());
		assertFalse(Arrays.equals(rgbytePhoto, rgbyteDisk));
		// The first 64 bytes must differ too, so the file does not start with the plain photo
		// bytes.
		assertFalse(Arrays.equals(Arrays.copyOf(rgbytePhoto, 64), Arrays.copyOf(rgbyteDisk, 64)));
		assertArrayEquals(rgbytePhoto, PhotoService.getInstance().getPhoto(attachment.getId()));
		assertArrayEquals(rgbyteThumb, PhotoService.getInstance().getThumbnail(attachment.getId()));
	}

	@Test
	public void photoChangedOnDiskFailsItsChecksum() throws Exception
	{
		byte[] rgbytePhoto = new byte[1000];
		new Random(8).nextBytes(rgbytePhoto);
		Attachment attachment = attachmentSaved(rgbytePhoto, null);

		File file = filePhoto(attachment);
		byte[] rgbyteDisk = Files.readAllBytes(file.toPath());
		// Flips one bit in the middle of the stored file. Reading it back must then throw a
		// RuntimeException whose message names the checksum.
		rgbyteDisk[500] ^= 1;
		Files.write(file.toPath(), rgbyteDisk);
		try
		{
			PhotoService.getInstance().getPhoto(attachment.getId());
			// fail throws an AssertionError, which is not a RuntimeException, so it is not
			// swallowed by the catch below.
			fail("a changed photo was read");
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("checksum"));
		}
	}

	/**
	 * A 800x600 photo whose EXIF says "turn 90° clockwise": the left half (red) must come out on
	 * top. The side is the photo's short side downsampled by the largest power of two below
	 * short side / configured size, so it lies above the configured size and at most twice it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnailIsTurnedUprightAndCutAtConfiguredSize() throws Exception
	{
		// Say the configured size were 100: 600 / 100 = 6, the largest power of two below 6 is 4,
		// and 600 / 4 = 150, which lies in (100, 200].
		byte[] rgbyteJpg = jpgLeftRedRightBlue(800, 600, ExifInterface.ORIENTATION_ROTATE_90);

		// as the photo adapter makes it
		CustomResolution ocr = AndroidImageHelper.ocrFromImg(rgbyteJpg);
		byte[] rgbyteThumb = PhotoService.getInstance().jpgThumbnailMake(rgbyteJpg, ocr.getWidth(), ocr.getHeight());

		int dpxConfigured = QuanoniaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_size);
		Bitmap bitmap = BitmapFactory.decodeByteArray(rgbyteThumb, 0, rgbyteThumb.length);
		assertNotNull(bitmap);
		assertEquals(bitmap.getWidth(), bitmap.getHeight());
		assertTrue(bitmap.getWidth() + " for " + dpxConfigured,
			bitmap.getWidth() > dpxConfigured && bitmap.getWidth() <= 2 * dpxConfigured);
		int side = bitmap.getWidth();
		// Turned 90° clockwise, the red left half ends up on top. So the top middle and both top
		// corners are red, and the bottom middle is blue.
		assertTrue(fRed(bitmap.getPixel(side / 2, side / 8)));
		assertTrue(fBlue(bitmap.getPixel(side / 2, side * 7 / 8)));
		assertTrue(fRed(bitmap.getPixel(side / 8, side / 8)) && fRed(bitmap.getPixel(side * 7 / 8, side / 8)));
	}

	/** as the photo adapter stores a photo: written through the service's stream, then recorded */
	private static Attachment attachmentSaved(byte[] rgbytePhoto, byte[] rgbyteThumb) throws Exception
	{
		PhotoService photoservice = PhotoService.getInstance();
		// Two GUIDs are made: the first names the stream the photo is written to, and the second
		// is passed to addPhoto as the attachment's own id.
		String guid = MobileDeviceAPI.getInstance().newGUID();
		OstrmSha1 ostrm = photoservice.ostrmsha1PhotoGet(guid);
		ostrm.write(rgbytePhoto);
		ostrm.close();
		// The SHA-1 is taken only after close, once every byte has passed through the stream.
		return photoservice.addPhoto(guid, MobileDeviceAPI.getInstance().newGUID(), ostrm.sha1Get(), rgbyteThumb);
	}

	private static File filePhoto(Attachment attachment)
	{
		// Asserting the file exists makes a test fail here, not later on a confusing read error.
		File file = new File(QuanoniaApplication.getInstance().getFilesDir(), attachment.getAttachmentGUID() + ".jpg");
		assertTrue(file.isFile());
		return file;
	}

	private static byte[] jpgLeftRedRightBlue(int w, int h, int orientation) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, w / 2, h);
		canvas.drawColor(Color.RED);
		// A new Canvas starts without the first clip, so the right half can be clipped and painted
		// blue.
		canvas = new Canvas(bitmap);
		canvas.clipRect(w / 2, 0, w, h);
		canvas.drawColor(Color.BLUE);
		File file = File.createTempFile("photo", ".jpg", QuanoniaApplication.getInstance().getCacheDir());
		try (FileOutputStream os = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
		}
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		// The orientation is written into the EXIF after compressing, because Bitmap.compress
		// writes none.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
		exif.saveAttributes();
		return Files.readAllBytes(file.toPath());
	}

	private static boolean fRed(int color)
	{
		// The loose limits allow for the colour drift of JPEG at quality 95.
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	private static boolean fBlue(int color)
	{
		return Color.blue(color) > 200 && Color.red(color) < 60;
	}

	private static String stRead(InputStream is) throws Exception
	{
		try (InputStream isClose = is)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] rgb = new byte[8192];
			for (int cb; (cb = is.read(rgb)) != -1; )
				os.write(rgb, 0, cb);
			return new String(os.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
