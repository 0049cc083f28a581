package com.quanonia.android.newapi.rfid.tagreader;

import android.content.Context;
import android.content.Intent;

import com.quanonia.android.formfill.XipForm;

//
//	Creation of a TagReader implementation should be created only by TagReaderFactory.
//	TagReaderFactory.getTagReader has two parameters INfcAdapter nfcAdapter and Plsfo rfid.
//
public interface ITagReader {
	
	public void readDiscoveredTag(Intent newIntent, Context context);
	/**
	 * Starting registers foreground dispatch for the form's activity and stopping undoes it, so
	 * calls should be paired.
	 */
	public void startHandlingTagEvents(XipForm form);
	public void stopHandlingTagEvents();
	
}
