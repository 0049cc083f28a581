/*
 * Implements ITagReader with empty bodies and no fields, so it accepts any arguments, including
 * null, and any order of start, stop and read calls without effect.
 */
package com.quanonia.android.newapi.rfid.tagreader;

import android.content.Context;
import android.content.Intent;

import com.quanonia.android.formfill.XipForm;

// No-op implementation of ITagReader.
public class TagReaderStub implements ITagReader {

	@Override
	public void readDiscoveredTag(Intent newIntent, Context context) {
	}

	@Override
	public void startHandlingTagEvents(XipForm form) {
	}

	@Override
	public void stopHandlingTagEvents() {
	}

}
