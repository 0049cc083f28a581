/*
 * Routes clicks from several views through one listener that drops any click arriving under 500 ms
 * after the last accepted one, then forwards each accepted click to the listener registered for
 * that view.
 */
package com.quanonia.android.login;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

class DtapOnClickListener implements View.OnClickListener {
	private long timeLastClick = 0;
	private long dtimeMinBetweenClicks = 500;
	private Map<View,View.OnClickListener> mpOnClickListenerByView = new HashMap<>();

	public DtapOnClickListener AddListener (View view, View.OnClickListener onClickListener) {
		mpOnClickListenerByView.put(view, onClickListener);
		view.setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		long timeNow = SystemClock.uptimeMillis();
		// The window is shared by all views and restarts only on accepted clicks. Taps at 1000 and
		// 1300 ms run only the first; a tap at 1600 runs.
		if (timeNow - timeLastClick < dtimeMinBetweenClicks) {
			return;
		}
		timeLastClick = timeNow;
		mpOnClickListenerByView.get(v).onClick(v);
	}
}
