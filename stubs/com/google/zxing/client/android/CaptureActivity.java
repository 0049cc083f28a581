/*
 * Stand-in for the camera barcode scanner screen (the customised ZXing Android client, of which
 * only MessageId is left). The camera is a device, so the stand-in scans the image file that the
 * system property zxing.scan.image names, decoding it with ZXing's core library. It finishes with
 * RESULT_OK and the text under "BarcodeText", RESULT_CANCELED when the image holds no readable
 * barcode (or on back), or RESULT_NO_CAMERA when no image is set.
 */

package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class CaptureActivity extends Activity {

	public static final String KPROP_IMAGE = "zxing.scan.image";
	public static final String EXTRA_BARCODE_TEXT = "BarcodeText";
	public static final int RESULT_NO_CAMERA = 424242;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageId.decode:
				String stText = stDecode((String) msg.obj);
				if (stText != null)
					obtainMessage(MessageId.decode_succeeded, stText).sendToTarget();
				else
					obtainMessage(MessageId.decode_failed).sendToTarget();
				break;
			case MessageId.decode_succeeded:
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_BARCODE_TEXT, (String) msg.obj));
				finish();
				break;
			case MessageId.decode_failed:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String pathImage = System.getProperty(KPROP_IMAGE);
		if (pathImage == null || pathImage.isEmpty()) {
			setResult(RESULT_NO_CAMERA);
			finish();
			return;
		}
		handler.obtainMessage(MessageId.decode, pathImage).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The text of the barcode in the image, or null if the file is no image or holds no barcode.
	 */
	private static String stDecode(String pathImage) {
		Bitmap bmp = BitmapFactory.decodeFile(pathImage);
		if (bmp == null)
			return null;
		int dx = bmp.getWidth();
		int dy = bmp.getHeight();
		int[] rgpixel = new int[dx * dy];
		bmp.getPixels(rgpixel, 0, dx, 0, 0, dx, dy);
		bmp.recycle();
		BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(dx, dy, rgpixel)));
		try {
			return new MultiFormatReader().decode(bb, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
