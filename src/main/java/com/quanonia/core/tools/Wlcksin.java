/*
 * Holds a partial wake lock made through U.wlckPartialNew together with its tag, writing a debug
 * log line on each acquire and release. The lock itself stays private, so callers work only
 * through acquire, release and fHeld.
 */
package com.quanonia.core.tools;

import android.content.Context;
import android.os.PowerManager;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

public class Wlcksin {
	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(U.class);

	private final PowerManager.WakeLock wlck;

	public final String wlckn;

	private Wlcksin(PowerManager.WakeLock wlck, String wlckTag) {
		this.wlck = wlck;
		this.wlckn = wlckTag;
	}

	/**
	 * Creates the wrapper with its lock not yet held; call acquire to take it.
	 */
	public static Wlcksin PartialNew(Context context, String wlckTag) {
		PowerManager.WakeLock wlck = U.wlckPartialNew(context, wlckTag);
		Wlcksin wlcksin = new Wlcksin(wlck, wlckTag);
		return wlcksin;
	}

	public void acquire() {
		log.debug("wlck " + wlckn +" acquired");
		wlck.acquire();
	}

	public void release() {
		log.debug("wlck " + wlckn +" released");
		wlck.release();
	}

	public boolean fHeld() {
		return wlck.isHeld();
	}
}
