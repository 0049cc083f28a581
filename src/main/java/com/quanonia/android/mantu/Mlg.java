package com.quanonia.android.mantu;

import android.util.Log;

/**
 * All messages go to the Android log under the tag "mantu".
 */
class Mlg {

	public static void info(String msg) {
		Log.i("mantu", msg);
	}

	public static void error(String msg) {
		Log.e("mantu", msg);
	}

	public static void error(String msg, Throwable e) {
		Log.e("mantu", msg, e);
	}
}
