/*
 * Feeds device input into the sample form opened in HocMain. A QR code saved as a temp PNG is
 * handed to CaptureActivity through the system property KPROP_IMAGE; the scanner, started from the
 * "code" control, reads it and finishes, and the decoded text fills the field. With NFC present,
 * the form takes foreground tag dispatch, and a delivered tag's id shows in the "tag" control.
 * With location permissions granted, a simulated GPS fix becomes the "where" control's position
 * and text. stop() clears the property after every test.
 */
package com.quanonia.android.controls;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.formfill.Fill;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.data.LocationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device input into the sample form: a barcode scanned through the scanner screen, an NFC tag's id
 * read while the form is open, the form's location from the host's GPS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ScanNfcLocationTest
{
	@After
	public void stop()
	{
		// System properties outlive a single test, so the image path set by barcodeScanned is
		// removed after each test.
		System.clearProperty(CaptureActivity.KPROP_IMAGE);
		Standin.stop();
	}

	@Test
	public void barcodeScanned() throws Exception
	{
		// The scanner gets a back camera and the CAMERA permission before it is started.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Encodes "PUMP-0042" as a 120×120 QR matrix, one pixel per cell.
		BitMatrix bm = new QRCodeWriter().encode("PUMP-0042", BarcodeFormat.QR_CODE, 120, 120);
		BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < bm.getHeight(); y++)
			for (int x = 0; x < bm.getWidth(); x++)
				img.setRGB(x, y, bm.get(x, y) ? 0x000000 : 0xffffff);
		File fileImage = File.createTempFile("scan", ".png");
		ImageIO.write(img, "png", fileImage);
		// CaptureActivity reads the image from the file named by this property.
		System.setProperty(CaptureActivity.KPROP_IMAGE, fileImage.getPath());

		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Cnt code = Fill.cnt(hoc.get(), "code");
		Standin.click(code.findViewById(R.id.button_background));
		ActivityController<CaptureActivity> scan = Standin.follow(hoc, CaptureActivity.class);
		// The scanner finishes on its own once it has decoded the image; the test polls for that
		// up to Standin.MS_WAIT.
		assertTrue(Standin.await(scan.get()::isFinishing, Standin.MS_WAIT));
		Standin.back(scan, hoc);
		assertEquals("PUMP-0042", ((EditText) code.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void nfcTagIdRead()
	{
		// Both the hardware flag and the package-manager feature are set, so that the default
		// adapter exists for the form.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(hoc.get()));
		// Opening the form registers HocMain as the adapter's foreground dispatch target.
		assertEquals(hoc.get(), nfc.getEnabledActivity());

		// Built from the intent saved in the dispatch PendingIntent, so it goes back to the
		// activity that asked for tags, with ACTION_TAG_DISCOVERED and a 4-byte id.
		Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent())
			.setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
			.putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x04, 0x1a, (byte) 0xbc, 0x22});
		hoc.newIntent(intent);
		Standin.idle();
		// Each id byte is shown as two uppercase hex digits: 0x04, 0x1a, 0xbc, 0x22 give
		// "041ABC22".
		assertEquals("041ABC22", ((TextView) Fill.cnt(hoc.get(), "tag").findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void formLocationCaptured()
	{
		// Fine and coarse location are both granted before the form opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		Cnt where = Fill.cnt(hoc.get(), "where");

		// A GPS fix at 50.0870, 14.4210 with 8 m accuracy, stamped with the current wall time and
		// the current elapsed realtime.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(50.0870);
		loc.setLongitude(14.4210);
		loc.setAccuracy(8);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) hoc.get().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The shadow location manager hands the fix to registered listeners; idling runs their
		// queued work.
		shadowOf(lm).simulateLocation(loc);
		Standin.idle();

		Pncl pncl = ((LocationData) where.getAdapter().nodeGet()).getPosition();
		assertTrue(pncl.isValid());
		// The 1e-9 tolerance means the stored coordinates must equal the simulated ones.
		assertEquals(50.0870, pncl.getLocationinfo().latitude, 1e-9);
		assertEquals(14.4210, pncl.getLocationinfo().longitude, 1e-9);
		String stText = ((TextView) where.findViewById(R.id.text)).getText().toString();
		// The control's text is checked only for its leading "Location acquired".
		assertTrue(stText, stText.startsWith("Location acquired"));
	}
}
