/*
 * Builds tag readers: getTagReader returns a new TagReader_Chewbacca, whose constructor throws
 * NullPointerException if either the adapter or the Plsfo is null.
 */
package com.quanonia.android.newapi.rfid.tagreader;

import com.quanonia.android.newapi.rfid.nfcadapter.INfcAdapter;
import com.quanonia.core.model.values.Plsfo;

public final class TagReaderFactory {

	private TagReaderFactory() {
	}

	public static ITagReader getTagReader(INfcAdapter nfcAdapter, Plsfo rfid) {

		return new TagReader_Chewbacca(nfcAdapter, rfid);
	}
}
