/*
 * Drives the photo and signature controls of the sample form opened in HocMain, with
 * ShadowCameraShooting shadowing the camera. Before each test, host() sets up a back camera, the
 * camera and storage-read permissions, a gallery that picks images and a share chooser. The photo
 * test adds one photo taken in Actcamera and a second picked from the gallery, so items and
 * thumbnails go from 1 to 2. It then views the newer photo, shares it and deletes it, leaving 1.
 * The signature test draws a stroke in Actsignature and checks pixels of the saved image.
 * awaitFinished waits for Actcamera to save and finish; fDark tests a 3×3 patch of pixels for
 * darkness.
 */
package com.quanonia.android.controls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.controls.photo.Actcamera;
import com.quanonia.android.controls.signature.Actsignature;
import com.quanonia.android.formfill.Fill;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.SignatureData;
import com.quanonia.core.photo.PhotoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo control of the sample form: a photo taken with the in-app camera on the host's camera,
 * one picked from the library, viewed, shared and deleted; the signature control: a signature
 * drawn in Actsignature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp", shadows = ShadowCameraShooting.class)
public class PhotoSignatureTest
{
	private static final ComponentName	CN_GALLERY =	new ComponentName("org.example.gallery", "org.example.gallery.Pick");
	private static final ComponentName	CN_CHOOSER =	new ComponentName("android", "org.example.host.Chooser");

	/** the host: a back camera, granted permissions, a gallery app and the share chooser */
	@Before
	public void host()
	{
		// Camera id 0 faces back, so Actcamera has a back camera to open.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		IntentFilter ifPick = new IntentFilter(Intent.ACTION_GET_CONTENT);
		ifPick.addCategory(Intent.CATEGORY_OPENABLE);
		try
		{
			ifPick.addDataType("image/*");
		}
		catch (IntentFilter.MalformedMimeTypeException e)
		{
			throw new IllegalStateException(e);
		}
		spm.addActivityIfNotPresent(CN_GALLERY);
		spm.addIntentFilterForActivity(CN_GALLERY, ifPick);
		spm.addActivityIfNotPresent(CN_CHOOSER);
		spm.addIntentFilterForActivity(CN_CHOOSER, new IntentFilter(Intent.ACTION_CHOOSER));
	}

	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void photoTakenPickedViewedSharedAndDeleted() throws Exception
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		HocMain act = hoc.get();
		Cnt photos = Fill.cnt(act, "photos");
		// The control's data node; its item count is read after each add and delete.
		PhotoData photodata = (PhotoData) photos.getAdapter().nodeGet();
		ViewGroup vgThumbs = photos.findViewById(R.id.thumbs);

		// Tapping the control opens Actcamera, and follow builds that started activity so the test
		// can click in it.
		Standin.click(photos.findViewById(R.id.button_background));
		ActivityController<Actcamera> cam = Standin.follow(hoc, Actcamera.class);
		Standin.click(cam.get().findViewById(R.id.photoButton));
		// The shot goes through ShadowCameraShooting; the test waits until the activity has saved
		// and finished, then back returns to HocMain.
		awaitFinished(cam.get());
		Standin.back(cam, hoc);
		assertEquals(1, photodata.getItemsCount());
		assertEquals(1, vgThumbs.getChildCount());
		// the photo and its thumbnail, both JPEG, share their key but not their keystream
		String stBase = act.getFilesDir() + "/" + photodata.getPhotoItem(0).getAttachmentGUID();
		byte[] rgbPhoto = Files.readAllBytes(new File(stBase + ".jpg").toPath());
		byte[] rgbThumb = Files.readAllBytes(new File(stBase + "-thumbnail.jpg").toPath());
		// Unencrypted JPEGs both open with the same FF D8 start marker, so differing first eight
		// bytes show that the two files do not start with the same bytes.
		assertFalse(Arrays.equals(Arrays.copyOf(rgbPhoto, 8), Arrays.copyOf(rgbThumb, 8)));

		Standin.click(photos.findViewById(R.id.button_background));
		cam = Standin.follow(hoc, Actcamera.class);
		// btnPick starts ACTION_GET_CONTENT for a result, which the test answers itself below.
		Standin.click(cam.get().findViewById(R.id.btnPick));
		ShadowActivity.IntentForResult ifrPick = shadowOf(cam.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ifrPick.intent.getAction());
		File filePicked = File.createTempFile("picked", ".jpg");
		// The picked file is a red scene made by ShadowCameraShooting.jpgScene and is returned to
		// Actcamera as a file: URI.
		Files.write(filePicked.toPath(), ShadowCameraShooting.jpgScene(Color.RED));
		shadowOf(cam.get()).receiveResult(ifrPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(filePicked)));
		awaitFinished(cam.get());
		Standin.back(cam, hoc);
		assertEquals(2, photodata.getItemsCount());
		assertEquals(2, vgThumbs.getChildCount());

		// view the photo picked (thumbnails show the newest first)
		Standin.click(vgThumbs.getChildAt(0));
		// Tapping thumbnail 0 shows item 1, the picked photo, because thumbnails are listed newest
		// first.
		Dialog dlgPhoto = Standin.odialogShowing();
		View vImage = dlgPhoto.findViewById(R.id.image);
		// The image view is polled for up to Standin.MS_WAIT until it turns visible, rather than
		// checked once.
		assertTrue("photo shown", Standin.await(() -> vImage.getVisibility() == View.VISIBLE, Standin.MS_WAIT));

		Standin.click(dlgPhoto.findViewById(R.id.btnShare));
		// Sharing starts the chooser only after background work, so that work is awaited before
		// the chooser intent is looked for.
		Standin.awaitWork(act);
		Intent intentChooser = Fill.ointentStartedForResult(act, Intent.ACTION_CHOOSER);
		assertNotNull(intentChooser);
		Intent intentSend = intentChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intentSend.getAction());
		Uri uriShared = intentSend.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared photo is served as photo.jpg under a 32-hex-digit directory of the shared
		// file provider.
		assertTrue(uriShared.toString(), uriShared.toString().matches("content://com.quanonia.android.sharedfileprovider/shared/\\p{XDigit}{32}/photo.jpg"));
		// The shared copy is read from the files directory under the URI's path and must equal the
		// stored bytes of item 1, the photo being viewed.
		byte[] rgbShared = Files.readAllBytes(new File(act.getFilesDir(), uriShared.getPath().substring(1)).toPath());
		assertTrue(Arrays.equals(rgbShared, PhotoService.getInstance().getPhoto(photodata.getPhotoItem(1).getAttachmentId())));
		// Closes the chooser with RESULT_OK and idles, so the activity has handled the result
		// before the photo is deleted.
		shadowOf(act).receiveResult(intentChooser, Activity.RESULT_OK, null);
		Standin.idle();

		Standin.click(dlgPhoto.findViewById(R.id.btnRecycle));
		// Deleting asks for confirmation; the positive button confirms it, and idling lets the
		// count drop back to one item and one thumbnail.
		Standin.click(((AlertDialog) Standin.odialogShowing()).getButton(Dialog.BUTTON_POSITIVE));
		Standin.idle();
		assertEquals(1, photodata.getItemsCount());
		assertEquals(1, vgThumbs.getChildCount());
	}

	/** under native graphics, so that the stroke is really drawn into the saved image */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signatureDrawn() throws Exception
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Cnt sign = Fill.cnt(hoc.get(), "sign");
		Standin.click(sign.findViewById(R.id.button_background));
		ActivityController<Actsignature> sig = Standin.follow(hoc, Actsignature.class);
		// Actsignature's action bar carries the form's title.
		assertEquals(Fill.ST_CONTROLS, sig.get().getSupportActionBar().getTitle().toString());

		View vDrawing = sig.get().findViewById(R.id.signature_drawing);
		// All three events share one down time and come 10 ms apart, drawing
		// (10,10)→(60,40)→(120,20).
		long ms = SystemClock.uptimeMillis();
		vDrawing.dispatchTouchEvent(MotionEvent.obtain(ms, ms, MotionEvent.ACTION_DOWN, 10, 10, 0));
		vDrawing.dispatchTouchEvent(MotionEvent.obtain(ms, ms + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		vDrawing.dispatchTouchEvent(MotionEvent.obtain(ms, ms + 20, MotionEvent.ACTION_UP, 120, 20, 0));
		// OK saves the signature and finishes Actsignature before back returns to the form.
		Standin.click(sig.get().findViewById(R.id.signature_ok));
		assertTrue(sig.get().isFinishing());
		Standin.back(sig, hoc);

		SignatureData data = (SignatureData) sign.getAdapter().nodeGet();
		assertEquals(1, data.getItemsCount());
		byte[] rgb = PhotoService.getInstance().getPhoto(data.getPhotoItem(0).getAttachmentId());
		Bitmap bitmap = BitmapFactory.decodeByteArray(rgb, 0, rgb.length);
		assertNotNull(bitmap);
		// The saved image may be scaled from the view. With a 240 px view and a 480 px bitmap, the
		// scale is 2, so (35,25), the midpoint of the first segment, maps to (70,50). (35,45) lies
		// 20 px below it, off both segments.
		float scale = (float) bitmap.getWidth() / vDrawing.getWidth();
		// on the first line (10,10)-(60,40), and beside it
		assertTrue("stroke drawn", fDark(bitmap, Math.round(35 * scale), Math.round(25 * scale)));
		assertFalse("paper blank", fDark(bitmap, Math.round(35 * scale), Math.round(45 * scale)));
	}

	/** a dark pixel at (x, y) or next to it */
	private static boolean fDark(Bitmap bitmap, int x, int y)
	{
		// A 3×3 patch absorbs rounding of the scaled coordinates; (x,y) must lie at least one
		// pixel inside the bitmap, since getPixel throws outside it.
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
			{
				int c = bitmap.getPixel(x + dx, y + dy);
				// Averages the red, green and blue bytes of the ARGB pixel: black averages 0 and
				// counts as dark, while white (255) and mid-grey 0x808080 (128) do not.
				if (((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff)) / 3 < 128)
					return true;
			}
		return false;
	}

	/** waits while the activity saves what it took and until it finishes */
	private static void awaitFinished(Activity activity)
	{
		// Background saving is awaited first; then isFinishing is polled, and on failure the
		// message names the activity and the text of any dialog showing.
		Standin.awaitWork(activity);
		assertTrue(activity.getClass().getSimpleName() + " did not finish: " + Standin.texts(Standin.odialogShowing()),
			Standin.await(activity::isFinishing, Standin.MS_WAIT));
	}
}
