package com.quanonia.core.tools;

import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * Debug aids: assertion failures shown to the tester, and the kinds of debug delay ("rusl") whose
 * milliseconds are kept in the config under ConfigConstants.cofnFromKrusl_DEBUG.
 */
public class DEBUG_PRECOMPILE {
	/**
	 * The names are part of the config keys, so they must not change.
	 */
	public enum Krusl_DEBUG {
		Sync,
		Utl,
		Opfo
	}

	/**
	 * Logs the message and shows the assertion-failed message with the current stack.
	 */
	public static void fail(String message) {
		Throwable thr = new Throwable(message);
		MobileDeviceAPI.getInstance().getLogger(DEBUG_PRECOMPILE.class).error("Assert failed: " + message, thr);
		MobileDeviceAPI.getInstance().showAssertFailedMessage(message, thr);
	}
}
