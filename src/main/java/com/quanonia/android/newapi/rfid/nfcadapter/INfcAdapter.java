/*
 * Abstracts the platform NFC adapter's foreground-dispatch switch, so callers can send
 * tag-discovery intents to one activity and later stop doing so.
 */
package com.quanonia.android.newapi.rfid.nfcadapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentFilter;

public interface INfcAdapter {

	public abstract void disableForegroundDispatch(Activity activity);

	public abstract void enableForegroundDispatch(Activity activity,
			PendingIntent intent, IntentFilter[] filters, String[][] techLists);

}
