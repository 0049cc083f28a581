/*
 * Reads the "mainAppId" value from this app's manifest meta-data and derives from it the broadcast
 * action names and the permission name used to talk to the main app. It also offers three calls:
 * one launches the main app's launcher activity, one binds to its service, and one turns on crash
 * reporting. The constructor must succeed first, since every other member depends on mainAppId and
 * it throws if the value is missing. initAcra goes through bindToQuanonia with auto-create, so
 * ACRA is set up later, only once the service connection arrives.
 */
package com.quanonia.android.fdx.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

/**
 * One-stop shop for all support externs need from quanonia
 */
public class PluginSupport {
    public final String ACTION_FORM_OPENED;
    public final String ACTION_RESURRECT;
    public final String ACTION_PAIRED;
    public final String ACTION_SYNC_FINISHED;
    public final String ACTION_UNPAIRED;
    public final String ACTION_UPDATED;
    public final String PERMISSION_BROADCAST;

    /**
     * Keys for intent extras; unlike the action names, they do not depend on mainAppId, so they
     * are static and the same for every instance.
     */
    public static String EXTRA_SYNC_SUCCEEDED = "syncSucceeded";
    public static String EXTRA_REGISTER_TOKEN = "registerToken";
    public static String EXTRA_FORM_NAME = "formName";

    private final Application app;
    private final String mainAppId;

    public PluginSupport(Application app) {
        this.app = app;

        try {
            // GET_META_DATA is required, otherwise metaData is not filled in and the manifest
            // value cannot be read.
            mainAppId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("mainAppId");
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses this app's own package name; this branch exists only because the
            // checked exception must be handled.
            throw new IllegalStateException("Could not find own package?");
        }

        if (mainAppId == null) {
            throw new RuntimeException("mainAppId not found in manifest");
        }

        // Each name is mainAppId plus a suffix; for example, mainAppId "com.example.main" gives
        // "com.example.main.PAIRED".
        ACTION_FORM_OPENED = mainAppId + ".FORM_OPENED";
        ACTION_PAIRED = mainAppId + ".PAIRED";
        ACTION_SYNC_FINISHED = mainAppId + ".SYNC_FINISHED";
        ACTION_UNPAIRED = mainAppId + ".UNPAIRED";
        ACTION_UPDATED = mainAppId + ".UPDATED";
        ACTION_RESURRECT = mainAppId + ".RESURRECT";

        PERMISSION_BROADCAST = mainAppId + ".permission.BROADCAST";
    }


    /**
     * Starts quanonia launch activity.
     */
    public void launchQuanonia() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName(mainAppId, "com.quanonia.android.Actlunc");

        app.startActivity(intent);
    }

    /**
     * Calls {@link Context#bindService(Intent, ServiceConnection, int)} on AnbService within Intent with given package.
     */
    public void bindToQuanonia(boolean create, ServiceConnection callback) {
        Intent instAnbService = new Intent();
        instAnbService.setClassName(mainAppId, "com.quanonia.android.mobildeviceapi.AnbService");
        final boolean anbServiceBound;

        try {
            // With create false the flags are 0, so this binding does not start the service
            // itself.
            anbServiceBound = app.bindService(instAnbService, callback, create ? Context.BIND_AUTO_CREATE : 0);
        } catch (SecurityException e) {
            // A missing permission and a false return both become IllegalStateException, so
            // callers never have to check a result.
            throw new IllegalStateException("Cannot bind to quanonia, no permission", e);
        }

        if (!anbServiceBound)
            throw new IllegalStateException("Cannot bind to quanonia, is it installed?");
    }

    /**
     * Reads crash report config from ME and enables ACRA accordingly
     */
    public void initAcra() {
        // The callback runs asynchronously once connected; until then ACRA is not initialized, and
        // a RemoteException leaves it uninitialized.
        bindToQuanonia(true, new MexServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, Mex mex) {
                try {
                    Log.i("PluginSupport", "Initializing ACRA...");
                    ACRAConfiguration config = ACRA.getNewDefaultConfig(app); // load current ACRA configuration from android manifest
                    final MEAcraConfig meConfig = mex.getAcraConfig();

                    if (meConfig.crashReportsEnabled) {
                        // The defaults read from this app's manifest are overridden by the main
                        // app's settings before init.
                        meConfig.update(config);

                        ACRA.init(app, config);

                        // One entry per package in the form "name(version, code) | ", for example
                        // "a.b(1.0, 3) | ".
                        ACRA.getErrorReporter().putCustomData("Packages", Veri.tstoFromRgveri(Arrays.asList(meConfig.packagesInstalled))); // string list of installed packages(name, version, version code)

                        Log.i("PluginSupport", "ACRA initialized");
                    } else {
                        Log.i("PluginSupport", "ACRA disabled in quanonia, not initialized");
                    }
                } catch (RemoteException e) {
                    Log.w("PluginSupport", "Cannot get ME ACRA config", e);
                }
            }
        });
    }

}
