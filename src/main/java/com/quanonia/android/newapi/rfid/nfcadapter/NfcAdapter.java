/*
 * Wraps the device's default platform NFC adapter behind INfcAdapter and forwards both
 * foreground-dispatch calls; when the device has no adapter, both calls do nothing.
 */
package com.quanonia.android.newapi.rfid.nfcadapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;

class NfcAdapter implements INfcAdapter {

	private android.nfc.NfcAdapter nfcAdapter = null;

	public NfcAdapter(Context context) {
		// getDefaultAdapter returns null on a device without NFC, and the null checks below then
		// turn both methods into no-ops.
		nfcAdapter = android.nfc.NfcAdapter.getDefaultAdapter(context);
	}

	@Override
	public void disableForegroundDispatch(Activity activity) {
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(activity);
	}

	@Override
	public void enableForegroundDispatch(Activity activity,
			PendingIntent intent, IntentFilter[] filters, String[][] techLists) {
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(activity, intent, filters,
					techLists);
	}

}
