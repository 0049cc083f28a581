/*
 * Android foreground service that records tracking fixes into the database while tracking is
 * switched on. checkTrac starts the service when the device is paired and configuration enables
 * tracking, using startForegroundService on API 26+, and stops it otherwise. Each start posts the
 * foreground notification. It then either stops at once in mantu mode, or holds a partial wake
 * lock and registers locationListener with the Tracking LocationService; onDestroy unregisters the
 * listener and releases the lock. Each fix becomes a ResultTrackData row inserted in a transaction
 * on the UI connection, and a sync poke is sent at most once per configured upload interval.
 */
package com.quanonia.core.location;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.quanonia.android.R;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.ResultTrackDataController;
import com.quanonia.core.dal.entities.ResultTrackData;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tools.U;

public class Tracman extends Service {

	private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Tracman.class);

	private IDbcon dbconUi;
	private PowerManager.WakeLock wakelock;
	/**
	 * Starting at Long.MIN_VALUE makes the first fix always pass the poke check.
	 */
	private long lastPoke = Long.MIN_VALUE;

	@Override
	public void onCreate() {
		LOG.debug("onCreate");
		super.onCreate();
		MobileDeviceAPI mbuapia = MobileDeviceAPI.getInstance();
		dbconUi = mbuapia.dalGet().dbconUiGet();
		// The wake lock is created once per service instance; acquireWakelock and releaseWakelock
		// both synchronize on it.
		wakelock = U.wlckPartialNew(AndroidMobilDeviceAPI.getInstance().getMainContext(), getClass().getName());
	}

	@Override
	public void onDestroy() {
		LOG.debug("onDestroy (Stopping tracking)");
		super.onDestroy();
		LocationService lisa = LocationService.getInstance(LocationService.Klocsrv.Tracking);
		lisa.stopListening(locationListener);
		releaseWakelock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After startForegroundService on API 26+, the platform requires startForeground during
		// the start, also when the service stops at once. The fixed id makes repeated starts reuse
		// one notification.
		startForeground(49823, createNotification());
		if(Mantuman.fRunInMantuMode(getApplicationContext())) {
			LOG.info("Stopping Tracman, app is running in mantu mode");
			stopForeground(true);
			stopSelfResult(startId);
			// START_NOT_STICKY keeps the platform from recreating the service after this
			// deliberate stop.
			return Service.START_NOT_STICKY;
		}
		LOG.debug("Starting tracking");
		acquireWakelock();
		LocationService lisa = LocationService.getInstance(LocationService.Klocsrv.Tracking);
		lisa.startListening(locationListener);
		// START_STICKY lets the platform restart the service if it is killed; onStartCommand never
		// reads the intent, so the null intent of such a restart does no harm.
		return Service.START_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only by start and stop.
		return null;
	}

	/**
	 * whoWantsToKnow is only a log prefix. Calling this again while tracking is enabled re-issues
	 * the start, so onStartCommand runs again.
	 */
	public static void checkTrac(String whoWantsToKnow) {
		final Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
		Intent intent = new Intent(context, Tracman.class);
		if(fTracking()) {
			LOG.debug(whoWantsToKnow + " > tracking enabled");
			if (android.os.Build.VERSION.SDK_INT >= 26) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} else {
			// Pairing is read again only to pick the log reason: if the device is paired, the
			// configuration flag must be what disabled tracking.
			Parman par = Parman.getInstance();
			boolean fPaired = par.kparGet().fPaired();
			String whyNot;
			if(!fPaired) {
               whyNot = "unpaired";
			} else {
				whyNot = "tracking disabled";
			}
			LOG.debug(whoWantsToKnow + " > " + whyNot);
			context.stopService(intent);
		}
	}

	private static boolean fTracking() {
		Parman par = Parman.getInstance();
		boolean fPaired = par.kparGet().fPaired();
		IConfigurationService conf = ConfigurationService.getInstance();
		boolean fConf = conf.fTracking();
		return fPaired  &&  fConf;
	}

	private Notification createNotification() {
		AndroidMobilDeviceAPI muapia = AndroidMobilDeviceAPI.getInstance();
		final Context context = muapia.getMainContext();
		IConfigurationService cfrtn = ConfigurationService.getInstance();
		// Tapping the notification opens the app; FLAG_UPDATE_CURRENT replaces the extras of an
		// existing matching PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, muapia.intentCreateApp(), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(cfrtn.getValueOrDefault("StTrackNotiTitle", String.class, ""))
				.setContentText(cfrtn.getValueOrDefault("StTrackNotiMessage", String.class, ""))
				.setSmallIcon(R.drawable.pin)
		        .setContentIntent(contentIntent);
		// From Lollipop the notification also gets an accent colour, and each branch sets its own
		// small icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(ContextCompat.getColor(context, R.color.notification_bgcolor));
			builder.setSmallIcon(R.drawable.e_logo_alpha);
		} else {
			builder.setSmallIcon(R.drawable.noti_e_logo);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ a notification needs a channel id; this one uses "defaultChannel".
            builder.setChannelId("defaultChannel");
        }
		return builder.getNotification();
	}

	private void acquireWakelock() {
		synchronized(wakelock) {
			// Android wake locks are reference counted by default, so the isHeld guard keeps
			// repeated starts from stacking acquires that one release would not undo.
			if(!wakelock.isHeld()) {
				wakelock.acquire();
			}
		}
	}

	private void releaseWakelock() {
		synchronized (wakelock) {
			if(wakelock.isHeld()) {
				wakelock.release();
			}
		}
	}

	private ILocationListener locationListener = new ILocationListener() {
		@Override
		public void onLocationChanged(Pncl locationWrapper) {
			// The fields are read with no null check, so this relies on receiving a wrapper that
			// holds a LocationInfo.
			final LocationInfo locinfo = locationWrapper.getLocationinfo();

			final ResultTrackData trac = new ResultTrackData();
			trac.dtu = locinfo.dtuTimestamp;
			trac.latitude = locinfo.latitude;
			trac.longitude = locinfo.longitude;
			trac.accuracy = locinfo.accuracy;
			trac.provider = locinfo.provider;

			IConfigurationService cfrtn = ConfigurationService.getInstance();
			// Read on every fix, so a configuration change applies without restarting the service.
			final int secUpload = cfrtn.getValueOrDefault("SecTrackingUploadInterval", Integer.class, 300);
			try {
				dbconUi.txx(new Txm.Txc() {
					@Override
					public void execute(IDbcon dbcon) {
						new ResultTrackDataController(dbcon).insert(trac);
					}
				});
				// poke on the first location and then at most once per secUpload interval
				long here = SystemClock.elapsedRealtime();
				// With secUpload 300 and lastPoke 1,000,000 ms, a fix at 1,200,000 gives 900,000,
				// which is not greater, so there is no poke. A fix at 1,300,001 gives 1,000,001,
				// so it pokes.
				if(here - secUpload*1000 > lastPoke) {
					Syc.poke("track", Syc.Kpoke.Lewk);
					lastPoke = here;
				}
			} catch (Exception e) {
				// A failed insert or poke is only logged; that fix is lost, but the listener stays
				// registered.
				LOG.error("Error saving tracking location", e);
			}
		}
	};
}
