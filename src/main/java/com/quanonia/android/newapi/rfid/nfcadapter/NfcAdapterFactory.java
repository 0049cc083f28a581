/*
 * Exposes the package-private NfcAdapter to other packages as an INfcAdapter, building a new
 * wrapper on every call.
 */
package com.quanonia.android.newapi.rfid.nfcadapter;

import android.content.Context;

public final class NfcAdapterFactory {

	private NfcAdapterFactory() {
	}

	public static INfcAdapter getNfcAdapter(Context context) {
		return new NfcAdapter(context);
	}

}
