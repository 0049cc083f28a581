package com.quanonia.android.upd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * Tells the update manager when a package is installed, replaced or removed (the app itself or a
 * plug-in of an update package). Registered at run time: since API 26 these broadcasts no longer
 * reach receivers declared in the manifest.
 */
public class PkgReceiver extends BroadcastReceiver {

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(PkgReceiver.class);

    private final Iupdman updman;

    private PkgReceiver(Iupdman updman) {
        this.updman = updman;
    }

    /**
     * Registers a receiver on the given context.
     * @param context Application context
     * @param updman receives the package name of every change
     */
    public static void start(Context context, Iupdman updman) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PkgReceiver(updman), filter);
    }

    /**
     * packagesChanged waits for the update manager's mutex, which a download on the sync thread
     * may hold for long, so it runs on its own thread and the broadcast ends at once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null)
            return;
        final String pkgn = uri.getSchemeSpecificPart();
        LOG.debug(intent.getAction() + ": " + pkgn);
        new Thread(new Runnable() {
            @Override
            public void run() {
                updman.packagesChanged(pkgn);
            }
        }, "PkgReceiver").start();
    }
}
