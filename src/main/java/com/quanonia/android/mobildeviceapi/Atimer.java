/*
 * Schedules one-shot callbacks through AlarmManager. Each alarm id gets its own broadcast action,
 * a receiver registered at runtime for it, and an entry in a static map from id to receiver.
 * Scheduling an id again replaces its receiver and alarm; when the alarm fires, the callback runs
 * and the receiver removes itself. All access to the map is synchronized on the map.
 */
package com.quanonia.android.mobildeviceapi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tasks.execution.IDgtimer;
import com.quanonia.core.tasks.execution.ITimer;

import java.util.HashMap;
import java.util.Map;

public class Atimer implements ITimer {
    private static final String INTENTACTION = "ATIMERACTION";
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Atimer.class);
    private static final Map<String, BroadcastReceiver> mpBrrecByAlrmid = new HashMap<>();

    @Override
    public void schedule(final IDgtimer dgtimer, long cmsec, int tmrm, final String alrmid) {
        synchronized (mpBrrecByAlrmid) {
            Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();

            // Rescheduling the same id drops the old receiver first, so its callback is not run
            // when the new alarm fires.
            if (mpBrrecByAlrmid.containsKey(alrmid)) {
                tryUnregisterReceiver(context, mpBrrecByAlrmid.get(alrmid));
                mpBrrecByAlrmid.remove(alrmid);
            }

            // The action embeds the id, so id "sync" gives "ATIMERACTIONsync"; PendingIntents for
            // different ids therefore stay distinct despite the shared request code 0.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent(INTENTACTION+alrmid),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            BroadcastReceiver brrec =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            synchronized (mpBrrecByAlrmid) {
                                LOG.debug("Scheduling received ");
                                // The callback runs while the map lock is held, so a schedule call
                                // from another thread waits until it returns.
                                dgtimer.run(context);
                                tryUnregisterReceiver(context, this);
                                mpBrrecByAlrmid.remove(alrmid);
                            }
                        }
                    };

            context.registerReceiver(brrec, new IntentFilter(INTENTACTION+alrmid));

            mpBrrecByAlrmid.put(alrmid, brrec);

            AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first removes any alarm still pending for this id.
            mgrAlarm.cancel(pintent);
            // Timer mode 1 wakes the device up.
            mgrAlarm.set((1 == tmrm ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME),
                    SystemClock.elapsedRealtime() + cmsec, pintent);
        }
    }

    private void tryUnregisterReceiver(Context context, BroadcastReceiver receiverOld) {
        try {
            context.unregisterReceiver(receiverOld);
        } catch (IllegalArgumentException e) {
            LOG.warn("unregister receiver failed", e);
        }
    }
}
