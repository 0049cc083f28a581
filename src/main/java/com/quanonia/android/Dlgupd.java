/*
 * Activity whose only UI is the update prompt dialog. show and intentDlgupdGet pack the message,
 * friendly name and forced flag as extras. onCreate builds the text from them, falling back to a
 * default and adding a notice while a form is being filled, and offers Install and sometimes
 * Later. Both buttons mark the update as advertised through the update manager and then close the
 * activity; Install first starts the next install.
 */
package com.quanonia.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;

public class Dlgupd extends Ads {
    private static final String MSG = "msg";
    private static final String NFRIENDLY = "nfriendly";
    private static final String FFORCED = "fForced";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent iitn = getIntent();
        String stMsg = iitn.getStringExtra(MSG);
        String nfriendly = iitn.getStringExtra(NFRIENDLY);
        // A null or empty message falls back to the default text; a non-empty friendly name is
        // appended on its own line, e.g. "default\nname".
        if (StringTool.isNullOrEmpty(stMsg))
            stMsg = getString(R.string.Dlgupd_NewVersionAvailable);
        if (!StringTool.isNullOrEmpty(nfriendly))
            stMsg += "\n" + nfriendly;

        boolean fForced = iitn.getBooleanExtra(FFORCED, false);

        boolean fInFormFill = Ads.fInFormFill();

        // The form-fill notice is added after a blank line.
        if (fInFormFill)
            stMsg += "\n\n" + Corst.Aupdman.UpdateDialog.FormFillOpen.Mst().UstGet();

        AlertDialog.Builder adbld = AU.adbldGet(this).setMessage(stMsg).setPositiveButton(R.string.Dlgupd_Install, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichSide) {
                Iupdman updman = MobileDeviceAPI.getInstance().updmanGet();
                // The install is triggered before the update is marked as advertised.
                updman.doNextInstall();
                updman.advertised();
                finish();
            }
        });
        // a forced update can only be postponed while a form is being filled
        if (!fForced || fInFormFill)
            adbld.setNegativeButton(R.string.Dlgupd_Later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MobileDeviceAPI.getInstance().updmanGet().advertised();
                    finish();
                }
            });
        adbld.show();
    }

    public static void show(Context ctx, String stMsg, String nfriendly, boolean fForced) {
        Intent iitn = intentDlgupdGet(ctx, stMsg, nfriendly, fForced);
        ctx.startActivity(iitn);
    }

    public static Intent intentDlgupdGet(Context ctx, String stMsg, String nfriendly, boolean fForced) {
        Intent iitn = new Intent(ctx, Dlgupd.class);
        // NEW_TASK lets a non-activity context start this activity; SINGLE_TOP reuses an instance
        // already on top of its task instead of stacking a second one.
        iitn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        iitn.putExtra(MSG, stMsg);
        iitn.putExtra(NFRIENDLY, nfriendly);
        iitn.putExtra(FFORCED, fForced);
        return iitn;

    }
}
