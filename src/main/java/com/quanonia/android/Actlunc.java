/*
 * Launcher activity that picks the first screen and then moves the app from screen to screen.
 * onCreate computes a Ktd step from mantu mode, a gem request and the pairing state. onResume
 * carries out the pending step through doKtd, but only after the database reset result reports
 * success; otherwise it shows an error dialog, and the dialog's listener later performs either
 * Exit or the pending step. Each launched screen returns an Intent, and onActivityResult decodes
 * the next Ktd from it through InpLunc. The ktd field therefore carries each decision from
 * onActivityResult to the following onResume, while the static fActlunc flag stays set until a
 * Finish step clears it.
 */
package com.quanonia.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quanonia.android.login.Actsignup;
import com.quanonia.android.login.Kpar;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mantu.Actmantu;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Inp;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;

/**
 * Activity shown when the application has been (re)started. It decides the first step and launches the
 * screens that follow. Its onResume override also checks the result of the database reset and shows an
 * error dialog when that failed.
 */
public class Actlunc extends Ads {
    private static Logger __logger;

    /**
     * The logger is fetched on the first call rather than at class load, so MobileDeviceAPI needs
     * an instance only by the time something is logged.
     */
    private static Logger logger() {
        if (__logger == null)
            __logger = MobileDeviceAPI.getInstance().getLogger(Actlunc.class);
        return __logger;
    }

    // some RECODs
    public final static int RECOD_ACTLOC = 10002;
    /**
     * Request codes for startActivityForResult; onActivityResult only logs the code and takes its
     * next step from the returned data instead.
     */
    private final static int RECOD_ACTWELC = 10001;
    private final static int RECOD_HOCMAIN = 10003;
    private final static int RECOD_MANTU = 10004;
    private static final int RECOD_ACTSIGNUP = 10446;


    /**
     * Whether Actlunc is active.
     */
    public static boolean fActlunc = false;


    /**
     * Next thing to do
     */
    private Ktd ktd = null;

    /**
     * Performs one step. Exit ends the Parman session and stops the whole application. HocMain,
     * Mantu and Actsignup start a screen for result, so that screen's answer arrives in
     * onActivityResult. Restart goes through the Android device API.
     */
    private void doKtd(Ktd ktd) {
        logger().debug("doKtd: " + ktd);
        switch (ktd) {
            case Exit:
                Parman.getInstance().exit();
                MobileDeviceAPI.getInstance().stopApplication();
                break;
            case Finish:
                // Cleared before finishing, so the flag reads false once this activity stops
                // driving the flow.
                fActlunc = false;

                finish();
                break;
            case HocMain:
                startActivityForResult(new Intent(this, HocMain.class), RECOD_HOCMAIN);
                break;
            case Mantu:
                startActivityForResult(new Intent(this, Actmantu.class), RECOD_MANTU);
                break;
            case Restart:
                AndroidMobilDeviceAPI.getInstance().restart();
                break;
            case Actsignup:
                startActivityForResult(new Intent(this, Actsignup.class), RECOD_ACTSIGNUP);
                break;
            case RestartBadIntent:
                // This instance was started with some other intent, so it is closed and the app's
                // creation intent is started anew; the new instance then passes fBadIntent.
                finish();
                startActivity(AndroidMobilDeviceAPI.getInstance().intentCreateApp());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is raised only for an instance launched with the creation intent; a bad-intent
        // instance is replaced in onResume instead.
        if (!fBadIntent())
            fActlunc = true;
        // Only decided here; the step is carried out in onResume, after the database check.
        ktd = ktdFirstStep();
        setContentView(R.layout.actlunc);
    }

    @Override
    protected void handleInpLunc(final Intent iitn) {
        // do nothing so far
    }

    /**
     * The checks run in a fixed order: mantu mode, then a gem request, then pairing. For example,
     * an unpaired device not in mantu mode and with no gem request gets Actsignup, while a paired
     * one gets HocMain.
     */
    private Ktd ktdFirstStep() {
        if (Mantuman.fRunInMantuMode(this))
            return Ktd.Mantu;
        if (Mantuman.fGemRequested(this))
            return Ktd.Restart;
        if (Parman.getInstance().kparGet() == Kpar.Unpaired)
            return Ktd.Actsignup;
        return Ktd.HocMain;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger().debug("[actlunc] onActivityResult from " + requestCode);
        // Coming back from a child screen means this activity is driving the flow again.
        fActlunc = true;

        // A screen that closes without setting a result delivers null data, which ends the flow
        // with Finish.
        if (data == null) {
            ktd = Ktd.Finish;
            return;
        }
        // Child screens pack their answer with InpLunc.setResultFromKtd, and this reads it back.
        InpLunc iilunc = new InpLunc();
        iilunc.fillFromIntent(data);
        ktd = iilunc.ktd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fow makes the launch checks run again, so a returning screen can have the first step
        // recomputed from the current state.
        if (ktd == Ktd.Fow)
            ktd = ktdFirstStep();
        // A bad launch intent overrides any pending step.
        if (fBadIntent())
            ktd = Ktd.RestartBadIntent;
        // A missing step, such as a returned InpLunc without ktd, is treated as Finish.
        if (ktd == null)
            ktd = Ktd.Finish;
        // When the reset failed, the step waits; the dialog listener performs it, or Exit, once
        // the dialog is dismissed.
        if (fOkReportErupd()) {
            doKtd(ktd);
            return;
        }
        // do nothing else in this call, leave processing to dialog listener aso.
    }

    /**
     * filterEquals compares action, data, type, class and categories but not extras, so extras
     * alone never make an intent bad.
     */
    private boolean fBadIntent() {
        return !getIntent().filterEquals(AndroidMobilDeviceAPI.getInstance().intentCreateApp());
    }

    private boolean fOkReportErupd() {
        // Suc lets the step proceed. Crupf and Cref show a dialog that exits the app. Updf shows a
        // dialog after which the pending step still runs.
        DataAccessLayer.Kdbis kdbis = MobileDeviceAPI.getInstance().dalGet().kdbisReset();
        switch (kdbis) {
            case Suc:
                return true;
            case Crupf:
                showErupdDialog(R.string.Login_UpgradeAndCreateFailedTitle, R.string.Login_UpgradeAndCreateFailedMessage, R.string.LoginScreen_DbUpgradeAndRecreateFailureDialog_Ok, true);
                return false;
            case Cref:
                showErupdDialog(R.string.LoginScreen_DbCreateFailureDialog_Title, R.string.LoginScreen_DbCreateFailureDialog_Message, R.string.LoginScreen_DbCreateFailureDialog_Ok, true);
                return false;
            case Updf:
                showErupdDialog(R.string.LoginScreen_DbUpgradeFailureDialog_Title, R.string.LoginScreen_DbUpgradeFailureDialog_Message, R.string.LoginScreen_DbUpgradeFailureDialog_Ok, false);
                return false;
        }
        // Reached only for a Kdbis value that the switch does not handle.
        throw new RuntimeException("Unknown Kdbis " + kdbis);
    }

    private void showErupdDialog(int rid_title, int rid_message, int rid_ok, boolean fExit) {
        // One listener serves both Back (cancel) and the button, so both end the same way.
        ErupdDialogListener dl = new ErupdDialogListener(fExit);
        AU.adbldCancelableGet(this)
                .setTitle(rid_title)
                .setMessage(rid_message)
                .setOnCancelListener(dl)
                .setPositiveButton(rid_ok, dl)
                .show();
    }

    /**
     * Handles the database error dialog: either exits the application or continues with the pending step.
     */
    private class ErupdDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
        /**
         * Chooses between exiting the app and continuing with the outer ktd as it stands when the
         * dialog closes.
         */
        private boolean fExit;

        public ErupdDialogListener(boolean fExit_) {
            fExit = fExit_;
        }

        /**
         * Called, when user presses Back button
         */
        public void onCancel(DialogInterface id) {
            id.dismiss();
            if (fExit)
                doKtd(Ktd.Exit);
            else
                doKtd(ktd);
        }

        public void onClick(DialogInterface id, int whichSide) {
            id.dismiss();
            if (fExit)
                doKtd(Ktd.Exit);
            else
                doKtd(ktd);
        }
    }

    /**
     * Describes a possible next step for this activity.
     */
    public enum Ktd {
        /**
         * onResume replaces Fow with the result of ktdFirstStep.
         */
        Fow,
        Mantu,
        HocMain, Exit, Finish, Restart, RestartBadIntent, Actsignup
    }

    /**
     * Input for Actlunc.
     * This basically contains the current state of of the Actlunc process.
     */
    public static class InpLunc extends Inp {
        /**
         * Result code passed to setResult together with the packed intent; onActivityResult does
         * not check it.
         */
        public static int resultCode = 4243;

        /**
         * Called by a child screen before it finishes: it writes ktd into a fresh intent through
         * Inp.writeToIntent and sets it as the activity result, and Actlunc reads that result back
         * in onActivityResult.
         */
        public static void setResultFromKtd(Activity actv, Ktd ktd) {
            Intent intnOkto = new Intent();
            InpLunc iil = new InpLunc();
            iil.ktd = ktd;
            iil.writeToIntent(intnOkto);
            actv.setResult(resultCode, intnOkto);
        }

        public Ktd ktd;
    }
}
