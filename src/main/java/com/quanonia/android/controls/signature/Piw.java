/*
 * Builds and reads the intents exchanged between the signature adapter and the signature activity.
 * The launch intent carries STNPTX from the adapter's node path, the form name and an optional
 * bitmap. The result intent copies STNPTX from the launch intent and adds the drawn bytes. Both
 * directions use the same BITMAP key, so rgbyGetBitmap reads either one.
 */
package com.quanonia.android.controls.signature;

import android.app.Activity;
import android.content.Intent;

import com.quanonia.android.controls.AdapterBase;

public class Piw {
	public static final String IDENTATTACHMENT_KEYS = "IDENTATTACHMENT_KEYS";
	private static final String FORMNAME_KEY = "FORMNAME";
	private static final String BITMAP_KEY = "BITMAP";

	public static CharSequence stGetFormName(Intent intent) {
		return intent.getStringExtra(FORMNAME_KEY);
	}

	public static Intent intentCreateSignatureResult(Intent input, byte[] rgbyBitmap) {
		Intent intent = new Intent();
		copyNpth(input, intent);
		setRgbyBitmap(intent, rgbyBitmap);
		return intent;
	}

	/**
	 * Targets the given activity class using the context of the adapter's control.
	 */
	private static Intent intentCreate(AdapterBase adapter, Class<? extends Activity> cls) {
		Intent intent = new Intent(adapter.getControl().getContext(), cls);

		// dlouhá cesta :)
		intent.putExtra("STNPTX", adapter.model().nchGet().npthGetByNode(adapter.nodeGet()).stnptxGet());

		return intent;
	}

	public static Intent intentCreateSignature(SignatureAdapter adapter, byte[] rgby) {
		Intent intent = intentCreate(adapter, Actsignature.class);
		setStFormName(intent, adapter.getFormName());
		setRgbyBitmap(intent, rgby);
		return intent;
	}

	private static void setStFormName(Intent intent, String st) {
		intent.putExtra(FORMNAME_KEY, st);
	}

	/**
	 * If the input has no STNPTX extra, getStringExtra yields null and null is stored.
	 */
	private static void copyNpth(Intent input, Intent output) {
		output.putExtra("STNPTX", input.getStringExtra("STNPTX"));
	}

	public static byte[] rgbyGetBitmap(Intent intent) {
		return intent.getByteArrayExtra(BITMAP_KEY);
	}

	public static void setRgbyBitmap(Intent intent, byte[] rgbyBitmap) {
		intent.putExtra(BITMAP_KEY, rgbyBitmap);
	}
}
