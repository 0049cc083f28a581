/*
 * Base for the app's Android notification service: it maps icon kinds to drawable resources,
 * chooses the text for a result, cancels notifications by id and defines the notification kinds.
 * Subclasses supply channel creation, notification building, showing and removal on exit. Kntf
 * holds three fixed kinds, SEND, UPDATE and UPDPAC. Each has its own notification id and failure
 * text, and its own rules on whether a result is shown and whether it is hidden when the app
 * exits. hideNotification reaches the system NotificationManager through the main context of the
 * installed AndroidMobilDeviceAPI.
 */
package com.quanonia.core.abstracts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.quanonia.android.R;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;

public abstract class Ntfsrv {

    /**
     * Id of the update-package notification that hideUpdpac cancels; it differs from the UPDPAC
     * kind's id, 984765.
     */
    protected static final int UPDPAC_AVAILABLE_NOTIFICATION = 873446;
    public static final int FORM_NOTIFICATION = 984764;

    /**
     * On Lollipop (API 21) and later the first switch returns the alpha icons, and older versions
     * fall through to the second switch. Both constants are covered in both switches, so -1 is not
     * reached for them, and a null icon throws NullPointerException in the switch.
     */
    protected int resiconFromKntfic(Kntfic icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (icon) {
                case me_logo:
                    return R.drawable.e_logo_alpha;
                case error_logo:
                    return R.drawable.ic_sync_problem_white_24dp;
            }
        }
        switch (icon) {
            case me_logo:
                return R.drawable.noti_e_logo;
            case error_logo:
                return R.drawable.noti_error_logo;
        }
        return -1;
    }

    /**
     * OK gives null, meaning no text. FAILED asks the kind for its text, so UPDPAC throws
     * UnsupportedOperationException here. Disk-full and authentication errors use fixed resources
     * whatever the kind.
     */
    protected String ustFromKntfKntfr(Kntf kind, Kntfr res) {
        switch (res) {
            case OK:
                return null;
            case FAILED:
                return kind.mstResultFailed().UstGet();
            case DISK_FULL:
                return Corst.Notification.DiskFull.Mst().UstGet();
            case AUTH_ERROR:
                return Corst.Notification.AuthenticationError.Mst().UstGet();
            default:
                return null;
        }
    }

    /**
     * Casts the installed MobileDeviceAPI to AndroidMobilDeviceAPI, so it throws
     * ClassCastException under any other implementation such as MobileDeviceAPIStub.
     */
    private void hideNotification(int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    public void hideUpdpac() {
        hideNotification(UPDPAC_AVAILABLE_NOTIFICATION);
    }

    /**
     * Marked for API 26 and later, so callers must check the platform version before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public abstract String createNotificationChannel(Context context);

    public abstract Notification notificationFormfillGet(String name);

    public abstract void removeOnAppExit();

    public enum Kntfic {
        me_logo,
        error_logo
    }

    public abstract void notifyUpdpac(String tagver, String stSubtitle, boolean h);

    public abstract void notifyResult(Kntf kind, Kntfr res);

    public static abstract class Kntf {
        public abstract Mst mstResultFailed();

        public abstract int id();

        public abstract boolean fHideOnAppExit();

        public abstract boolean fShowResult(boolean fAutomaticSending);

        private static final int SEND_NOTIFICATION = 1210131;
        public static final Kntf SEND = new Kntf() {

            @Override
            public Mst mstResultFailed() {
                // Counts pending results at call time: for example, 3 pending gives the
                // SendingFailed text with 3, and none gives the generic SyncFailed text.
                int pendingResultsCount = new ResultDataController().cPendingResults();
                return pendingResultsCount > 0 ? Corst.Notification.SendingFailed.Mst(pendingResultsCount) : Corst.Notification.SyncFailed.Mst();
            }

            // A result is shown only for a send the user started, not for an automatic one.
            @Override
            public boolean fShowResult(boolean fAutomaticSending) {
                return fAutomaticSending == false;
            }

            @Override
            public int id() {
                return SEND_NOTIFICATION;
            }

            @Override
            public boolean fHideOnAppExit() {
                return true;
            }
        };

        private static final int UPDATE_NOTIFICATION = 1213423;
        public static final Kntf UPDATE = new Kntf() {

            @Override
            public Mst mstResultFailed() {
                return Corst.Notification.SyncFailed.Mst();
            }

            @Override
            public boolean fShowResult(boolean fAutomaticSending) {
                return fAutomaticSending == false;
            }

            @Override
            public int id() {
                return UPDATE_NOTIFICATION;
            }

            @Override
            public boolean fHideOnAppExit() {
                return true;
            }
        };

        private static final int UPDPAC_NOTIFICATION = 984765;
        public static final Kntf UPDPAC = new Kntf() {

            @Override
            public Mst mstResultFailed() {
                // UPDPAC has no failure text, so ustFromKntfKntfr must not be called with it and
                // FAILED.
                throw new UnsupportedOperationException();
            }

            // Never shows a result, and its fHideOnAppExit returns false so it stays after the app
            // exits.
            @Override
            public boolean fShowResult(boolean fAutomaticSending) {
                return false;
            }

            @Override
            public int id() {
                return UPDPAC_NOTIFICATION;
            }

            @Override
            public boolean fHideOnAppExit() {
                return false;
            }
        };
    }
}
