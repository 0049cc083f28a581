package com.quanonia.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.sync.logic.Syc;

/**
 * Network state changes broadcast receiver.
 */
public class Ccr extends BroadcastReceiver {

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Ccr.class);

    private static boolean fForceOffline = false;

    /**
     * Registers this receiver dynamically on the given context.
     * @param context Application context
     */
    public static void start(Context context) {
        // Every call registers a new instance, so calling start twice delivers each broadcast
        // twice.
        Ccr cr = new Ccr();
        context.registerReceiver(cr,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Connection change registered
     * @param context Application context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Only a missing active network clears this. The connected flags are logged but not
        // checked, so a connecting network still pokes.
        boolean fNet = true;

        if (networkInfo == null) {
            LOG.debug("No Active Network");
            fNet = false;
        } else {
            LOG.debug("Active Network type: "+networkInfo.getTypeName()
                    +", isAvailable: "+networkInfo.isAvailable()
                    +", isConnected: "+networkInfo.isConnected()
                    +", isConnectedOrConnecting: "+networkInfo.isConnectedOrConnecting()
                    +", isRoaming: "+networkInfo.isRoaming()
            );
        }

        // poke the synchronizer
        if (fNet && !MobileDeviceAPI.getInstance().dtcsGet().fRestrictMobileData()) {
            // The synchronizer is poked only when there is an active network and mobile data is
            // not restricted.
            Syc.poke("Ccr", Syc.Kpoke.Lent);
        }
    }

    /**
     * Check if device is online
     * @param context Application context
     * @return True if any network is connected or mobile data is restricted
     */
    public static boolean fNet(Context context) {
        // Order matters: forced offline wins. Restricted mobile data then reports online without
        // asking the system.
        if (fForceOffline) {
            return false;
        } else if (MobileDeviceAPI.getInstance().dtcsGet().fRestrictMobileData()) {
            return true;
        }
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] rgnifno = connMgr.getAllNetworkInfo();
        boolean fNet = false;
        // Any single connected network counts. An empty array means offline.
        for (NetworkInfo ni : rgnifno) {
            if(ni.isConnected()) {
                fNet = true;
                break;
            }
        }
        return fNet;
    }
}
