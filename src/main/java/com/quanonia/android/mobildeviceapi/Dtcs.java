/*
 * Switches mobile data on while at least one session is open and off when the last one ends, but
 * only when configuration restricts mobile data access. start and end share a static session
 * counter guarded by the class lock, so all instances count together. Each switch runs on a helper
 * thread with its own Looper that listens for data connection changes until the wanted state or a
 * timeout arrives; the caller joins that thread and gets Success, Failed or Nil.
 */
package com.quanonia.android.mobildeviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;

class Dtcs implements IDtcs {

	private static final Logger log = MobileDeviceAPI.getInstance().getLogger(
			Dtcs.class);
	/**
	 * Shared by every instance; changed only under the Dtcs.class lock.
	 */
	private static int cSession;
	private final Dtcm 				mobileDataToggle;
	private final TelephonyManager 	telephonyManager;
	
	public Dtcs(Context ctx) {
		mobileDataToggle= new Dtcm(ctx);			
		telephonyManager= (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);		
	}		
	
	/**
	 * Only the 0-to-1 step switches data on; a second start moves the count from 1 to 2 and only
	 * logs. The count rises even when restriction is off, so end calls still pair up. The lock
	 * stays held during the wait, blocking other start and end calls.
	 */
	@Override
	public void start() {
		synchronized (Dtcs.class) {
			++cSession;
			if(1 < cSession) {
				log.info(cSession + " sessions already active.");
				return ;
			}
			if(!fRestrictMobileData()) {
				log.info("Not enabling: Mobile data access not restricted.");
				return ;
			}
			log.info(">>> Enabling mobile data connection");
			
			Kres kres= kresChangeStateAndWait(true);

			log.info("<<< Enabled mobile data connection: " + kres.toString());
		}
	}

	/**
	 * Mirrors start: only the 1-to-0 step switches data off, so two sessions need two end calls.
	 */
	@Override
	public void end() {
		synchronized (Dtcs.class) {
			--cSession;
			if(0 > cSession) throw new RuntimeException("No active session to end.");
			
			if(0 < cSession) {
				log.info(cSession + " sessions remain active.");
				return ;
			}
			if(!fRestrictMobileData()) {
				log.info("end: Not disabling: Mobile data access not restricted.");
				return ;
			}
			
			log.info(">>> No more sessions, disabling mobile data connection");
			Kres kres= kresChangeStateAndWait(false);
			
			log.info("<<< No more sessions, disabled mobile data connection: " + kres.toString());
		}
	}

	/** Switches mobile data on a helper thread and waits until the connection reaches the requested state.
	 * @return New connection state
	 * */	
	private Kres kresChangeStateAndWait(final boolean fEnable) {
		final Kresref kresref= new Kresref();
		Thread threadWaitForState= new Thread(new Runnable() {
			@Override
			public void run() {		
				// Prepared first because the listener's callbacks and the timeout handler both run
				// on this thread's Looper.
				Looper.prepare();				
				final Cntno cntno= new Cntno(fEnable ?
						TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);	
				cntno.listen();
				// Configured in seconds with default 600, so the wait below is 600 * 1000 = 600000
				// milliseconds.
				final int csecWaitForConnectionTimeout= ConfigurationService.getInstance()
						.getValueOrDefault("Dtcs.SecWaitForConnectionTimeout", Integer.class, 600).intValue();
				// If the toggle reports failure there is nothing to wait for, so the listener is
				// removed and the result stays Nil.
				if (mobileDataToggle.setfEnabled(fEnable)) 
					cntno.waitForState(csecWaitForConnectionTimeout * 1000);
				else
					telephonyManager.listen(cntno, PhoneStateListener.LISTEN_NONE);
				// Written on the helper thread and read by the caller only after join, which
				// orders the two.
				kresref.kres= cntno.kres;
			}				
		});
		threadWaitForState.setName("dtcs");
		
		threadWaitForState.start();
		try { threadWaitForState.join(); } catch (InterruptedException e) {
			/* pass */
		}
		return kresref.kres;
	}
	
	enum Kres {
		Nil, Success, Failed
	} 
	
	/**
	 * Mutable holder that lets the anonymous Runnable pass its result out through a final local.
	 */
	class Kresref {
		public Kresref() {
			kres= Kres.Nil;
		}
		public Kres kres;
	}
	
	private final class Cntno extends PhoneStateListener {
		/** DATA_DISCONNECTED or DATA_CONNECTED. */
		private int iStateWaitFor;

		public Kres kres;
		
		/** Note: Kres.Nil indicates that processing is still going on. */
		public Cntno(int iStateWhichWeShouldWaitFor) {
			iStateWaitFor= iStateWhichWeShouldWaitFor;
			kres= Kres.Nil;
		}	

		public void listen() {
			telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE);
		}

		@Override
		public void onDataConnectionStateChanged(int state) {
			// Other states, such as connecting, are ignored; only the requested one ends the wait.
			if(state == iStateWaitFor) {
				endLooper(Kres.Success);
			}
		}

		/**
		 * The value goes straight to postDelayed, so it is in milliseconds. Whichever comes first,
		 * the matching state or the timeout, calls endLooper and makes loop return.
		 */
		public void waitForState(final long csec) {
			Handler hoTimeout= new Handler(Looper.myLooper());
			Runnable runTimeout= 
				new Runnable() {
					@Override
					public void run() {
						endLooper(Kres.Failed);						
					}
				};
			hoTimeout.postDelayed(runTimeout, csec);				
			Looper.loop(); // Blocks until Looper.myLooper().quit() is called
		}

		/** End the looper and report the result (Kres.Success or Kres.Failed). */
		private void endLooper(Kres kresp) {
			// Stop listening for data connection changes
			telephonyManager.listen(this, LISTEN_NONE);
			// Quit the looper blocking on waitForState
			Looper.myLooper().quit();
			kres= kresp;
		}	
	}	
	
	/** Set mobile data connection state according to current system configuration */
	@Override
	public void setStateFromConfig() {
		// Only ever switches data off; with restriction off the current state is left alone.
		if(fRestrictMobileData())
			mobileDataToggle.setfEnabled(false);
	}

	@Override
	public boolean fRestrictMobileData() {
		return ConfigurationService.getInstance()
				.getValueOrDefault("CommunicationLayer.RestrictMobileData", Boolean.class, false);
	}

	@Override
	public boolean fStarted() {
		return 0 < cSession;
	}
}
