/*
 * Posts status notifications through Android's NotificationManager: a result notification per
 * notification kind, an ongoing form-fill notification handed back to the caller, and an ongoing
 * update-available notification. Every builder comes from notbldGet, which attaches a tap action
 * that opens the app or the update dialog. On API 26 and up it also attaches the default channel
 * that createNotificationChannel registers. Two collections hold progress values and shown kinds;
 * notifyResult drops a kind from both, and removeOnAppExit cancels the shown kinds that ask to be
 * hidden.
 */
package com.quanonia.android.mobildeviceapi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.quanonia.android.Dlgupd;
import com.quanonia.android.R;
import com.quanonia.core.abstracts.Kntfr;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Ntfsrv;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AntfsrvAndroid4 extends Ntfsrv {
    private Map<Ntfsrv.Kntf, Integer> mpprogressByKntf = new HashMap<>();
    private Set<Ntfsrv.Kntf> hlmkntfShown = new HashSet<>();

    public static final String DefaultChannelId = "defaultChannel";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String createNotificationChannel(Context context) {
        // From API 26 upwards, notifications are only shown in a channel.

        String channelId = DefaultChannelId;
        String channelName = "Notification channel";
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        // A null sound makes every notification posted to this channel silent.
        chan.setSound(null, null);
        // Private visibility hides notification content on a secure lock screen.
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public void notifyResult(Ntfsrv.Kntf kntf, Kntfr kntfr) {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // fShowSuccess is true only for an OK result; the kind then decides whether a success or a
        // failure is worth showing.
        boolean fShowSuccess = kntfr == Kntfr.OK;
        if (!kntf.fShowResult(fShowSuccess)) {
            // When nothing is to be shown, any earlier notification of this kind is removed, since
            // each kind posts under its own id.
            mNotificationManager.cancel(kntf.id());
            return;
        }

        String ust = ustFromKntfKntfr(kntf, kntfr);
        // Icon and background colour both follow the result: the logo and the normal colour for
        // OK, the error logo and the error colour otherwise.
        Notification.Builder bld = notbldGet()
                .setSmallIcon(resiconFromKntfic(kntfr == Kntfr.OK ? Ntfsrv.Kntfic.me_logo : Ntfsrv.Kntfic.error_logo))
                .setContentTitle(ust)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bld.setColor(ContextCompat.getColor(context, (kntfr == Kntfr.OK ? R.color.notification_bgcolor : R.color.notification_bgcolor_error)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bld.setChannelId(DefaultChannelId);
        }

        // Build the notification and show it
        notify(kntf.id(), bld);

        // Once its result is posted, the kind's tracked progress and shown state are discarded.
        mpprogressByKntf.remove(kntf);
        hlmkntfShown.remove(kntf);
    }

    private void notify(int id, Notification.Builder bld) {
        NotificationManager mNotificationManager = (NotificationManager) AndroidMobilDeviceAPI.getInstance().getMainContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already in use replaces that notification, and setOnlyAlertOnce
        // keeps the replacement from alerting again.
        mNotificationManager.notify(id, bld.getNotification());
    }

    @Override
    public void removeOnAppExit() {
        NotificationManager mNotificationManager = (NotificationManager) ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only kinds still in the shown set are considered, and of those only the ones flagged to
        // hide on exit are cancelled.
        for (Ntfsrv.Kntf kind : hlmkntfShown) {
            if (kind.fHideOnAppExit()) {
                mNotificationManager.cancel(kind.id());
            }
        }
    }

    private Notification.Builder notbldGet() {
        Intent mIntent = AndroidMobilDeviceAPI.getInstance().intentCreateApp();
        return notbldGet(mIntent);
    }

    private Notification.Builder notbldGet(Intent intent) {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        // Request code 0 with FLAG_UPDATE_CURRENT means that intents which compare equal share one
        // PendingIntent, whose extras are replaced by the newest call; a repeated update
        // notification therefore carries the latest package name and version.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder ret = new Notification.Builder(context)
                .setContentIntent(contentIntent).setOnlyAlertOnce(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ret = ret.setChannelId(DefaultChannelId);
        }

        return ret;
    }

    @Override
    public android.app.Notification notificationFormfillGet(String stFormname)
    {
        Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
        // The notification is only built here, not posted; setOngoing keeps the user from swiping
        // it away while the caller shows it.
        Notification.Builder bld = notbldGet().setSmallIcon(resiconFromKntfic(Ntfsrv.Kntfic.me_logo))
                .setContentTitle(stFormname)
                .setContentText(context.getText(R.string.FormFill_BackToForm))
                .setTicker(stFormname)
                .setOngoing(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bld = bld.setChannelId(DefaultChannelId);
        }

        return bld.getNotification();
    }

    /**
     * A fixed id makes each new update notification replace the previous one instead of stacking.
     */
    private static final int ID_NOTIFICATION_DLGUPD = 873446;

    @Override
    public void notifyUpdpac(String stUpdpacName, String stVerUpdpac, boolean isMandatory) {
        Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        // Tapping opens the update dialog with the package name, version and mandatory flag
        // instead of the app's start screen.
        Notification.Builder bld = notbldGet(Dlgupd.intentDlgupdGet(context, stUpdpacName, stVerUpdpac, isMandatory))
                .setSmallIcon(resiconFromKntfic(Ntfsrv.Kntfic.me_logo))
                .setContentTitle(context.getText(R.string.Sync_UpdpacAvailable))
                .setContentText(context.getText(R.string.Sync_InstallUpdpac))
                .setTicker(context.getText(R.string.Sync_UpdpacAvailable))
                .setOngoing(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bld = bld.setChannelId(DefaultChannelId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bld.setColor(ContextCompat.getColor(context, R.color.notification_bgcolor));

        notify(ID_NOTIFICATION_DLGUPD, bld);
    }
}
