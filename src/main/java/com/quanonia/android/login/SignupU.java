/*
 * Shows the alert dialogs used after activation-code and password-reset-link checks, each with a
 * title, message and a single button taken from string resources. Each method builds an
 * AlertDialog through AU and shows it at once on the given activity. Only the "activated" dialog's
 * button does more than close the dialog: it sets the activity's result and finishes the activity.
 */
package com.quanonia.android.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.util.AU;

public class SignupU {

    public static void showActocActivated(final Activity activity)
    {
        // Uses AU.adbldGet rather than the cancelable builder the other methods use, so how this
        // dialog can be dismissed depends on that builder.
        android.support.v7.app.AlertDialog dlg = AU.adbldGet(activity)
                .setTitle(R.string.Actrespwd_ActocActivatedDialog_Title)
                .setMessage(R.string.Actrespwd_ActocActivatedDialog_Message)
                .setPositiveButton(R.string.Actrespwd_ActocActivatedDialog_OK
                        , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The result is set before finish so that it is delivered to the
                                // activity that started this one.
                                Actlunc.InpLunc.setResultFromKtd(activity, Actlunc.Ktd.Actsignup);
                                activity.finish();
                            }
                        }
                ).show();
        // Called after show() on the returned dialog, so touching outside also closes it; this
        // only dismisses the dialog and does not run the button handler, so the activity stays
        // open.
        dlg.setCanceledOnTouchOutside(true);
    }

    public static void showInvalidActoc(Activity activity)
    {
        android.support.v7.app.AlertDialog dlg = AU.adbldCancelableGet(activity)
                .setTitle(R.string.Actrespwd_InvalidActocDialog_Title)
                .setMessage(R.string.Actrespwd_InvalidActocDialog_Message)
                .setPositiveButton(R.string.Actrespwd_InvalidActocDialog_OK, AU.dlgDismiss)
                .show();
        // Touching outside the dialog closes it, the same as pressing the button.
        dlg.setCanceledOnTouchOutside(true);
    }

    public static void showActocExpired(Activity activity)
    {
        android.support.v7.app.AlertDialog dlg = AU.adbldCancelableGet(activity)
                .setTitle(R.string.Actrespwd_ActocExpiredDialog_Title)
                .setMessage(R.string.Actrespwd_ActocExpiredDialog_Message)
                .setPositiveButton(R.string.Actrespwd_ActocExpiredDialog_OK, AU.dlgDismiss)
                .show();
        dlg.setCanceledOnTouchOutside(true);
    }

    /**
     * No outside-touch setting is applied here, so the dialog keeps whatever the cancelable
     * builder sets.
     */
    public static void showInvalidPwdResetLink(Activity activity)
    {
        AU.adbldCancelableGet(activity)
                .setTitle(R.string.Actrespwd_InvalidPwdResetLinkDialog_Title)
                .setMessage(R.string.Actrespwd_InvalidPwdResetLinkDialog_Message)
                .setPositiveButton(R.string.Actrespwd_InvalidPwdResetLinkDialog_OK, AU.dlgDismiss)
                .show();
    }

    /**
     * Like the previous method, the dialog is shown without keeping a reference and relies on the
     * builder's settings for touches outside it.
     */
    public static void showPwdResetLinkExpired(Activity activity)
    {
        AU.adbldCancelableGet(activity)
                .setTitle(R.string.Actrespwd_PwdResetLinkExpiredDialog_Title)
                .setMessage(R.string.Actrespwd_PwdResetLinkExpiredDialog_Message)
                .setPositiveButton(R.string.Actrespwd_PwdResetLinkExpiredDialog_OK, AU.dlgDismiss)
                .show();

    }
}
