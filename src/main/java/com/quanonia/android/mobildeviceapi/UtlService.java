/*
 * Runs one Utl worker on a background thread named "Utl", both held in static fields. stop asks
 * the worker to stop, waits for the thread to end, then clears both fields; it does nothing if
 * start was never called.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.sync.Patt;
import com.quanonia.core.sync.Utl;

public class UtlService {

	private static final Logger logger= MobileDeviceAPI.getInstance().getLogger(UtlService.class);
	
    private static Utl worker;
    private static Thread thrUtl;
	
	public static void start(IDbcon dbcon, IDbcon dbconFile, Patt patt) {
		worker= new Utl(dbcon, dbconFile, patt);
		thrUtl= new Thread(
				new Runnable() {
					@Override
					public void run() {
						logger.info("Starting UtlService");
						worker.entryPoint();
						logger.info("Stopping UtlService");
					}				
				}, "Utl");
		thrUtl.start();
	}
	
	public static void stop() {
		if(null == worker) return;
		try {
			worker.stopAsync();
			thrUtl.join();
			thrUtl= null;
			worker= null;
		} catch (InterruptedException e) {
			// An interrupt leaves both fields set, so a later stop tries again.
			throw new RuntimeException("Could not stop UtlService", e);
		}
	}

}
