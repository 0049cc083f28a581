package com.quanonia.android.mobildeviceapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.quanonia.android.fdx.MexBinder;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * Hosts the plug-in API: every bind (Mexer in the app, plug-ins by class name) gets the one
 * MexBinder of the process. While a form is being filled it runs in the foreground with the "back
 * to form" notification, so the process stays alive.
 */
public class AnbService extends Service {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(AnbService.class);

    private static final String EXTRA_ID_NOTIFICATION = "idNotification";
    private static final String EXTRA_FORM_NAME = "stFormName";

    /**
     * Shared by all binds: it holds the form queued by a plug-in and the registered callbacks.
     */
    private static final MexBinder mexBinder = new MexBinder();

    /**
     * The running instance, null when the service is not created.
     */
    private static AnbService anbservice;

    /**
     * Starts the service in the foreground with the form-fill notification of stFormName.
     */
    public static void startInForeground(int idNotification, String stFormName) {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        Intent intent = new Intent(context, AnbService.class);
        intent.putExtra(EXTRA_ID_NOTIFICATION, idNotification);
        intent.putExtra(EXTRA_FORM_NAME, stFormName);
        // From API 26 a background start must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Removes the notification; the service keeps running (plug-ins may be bound).
     */
    public static void stopForeground() {
        if (anbservice != null)
            anbservice.stopForeground(true);
    }

    /**
     * Ends the started state; the service lives on while plug-ins are bound.
     */
    public static void stopService() {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        context.stopService(new Intent(context, AnbService.class));
    }

    @Override
    public void onCreate() {
        LOG.debug("onCreate");
        super.onCreate();
        anbservice = this;
    }

    @Override
    public void onDestroy() {
        LOG.debug("onDestroy");
        anbservice = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ID_NOTIFICATION)) {
            String stFormName = intent.getStringExtra(EXTRA_FORM_NAME);
            LOG.debug("Foreground for form " + stFormName);
            startForeground(intent.getIntExtra(EXTRA_ID_NOTIFICATION, 0),
                    MobileDeviceAPI.getInstance().ntfsrvGet().notificationFormfillGet(stFormName));
        }
        // Not recreated after a kill: the form it stood for is gone with the process.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LOG.debug("onBind " + intent);
        return mexBinder;
    }
}
