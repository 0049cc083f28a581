/*
 * Runs in one of two modes, chosen by whether the launching intent carried a data URI. Without
 * one, the user types a name and a password twice; after an SMS permission request, activate()
 * asks the service for an activation code and hands name, password and the returned phone number
 * to Actactoc, whose non-cancelled result is passed back to this activity's caller. With a URI,
 * the name and code come from its "usern" and "cotca" query parameters; the new password is sent,
 * then the local pairing is created or updated through Parman, and the app is restarted. onResume
 * stops early when the device is already paired and, in URI mode, warns when the paired user
 * differs from the link's user. Service errors become inline error views or dialogs.
 */
package com.quanonia.android.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapres;
import com.quanonia.core.tools.Er;

import customviews.ErrorMessage;

/**
 * Activates an account or changes its password. When started with a data URI, the user name
 * and the code are taken from that URI and only the new password is asked for.
 */

public class Actrespwd extends ActregBase {
    /**
     * Request code for the Actactoc launch.
     */
    private static final int RECOD_ACTRESPWD = 10839;

    private Uri uri;

    private String usernGetFromUri() {
        return uri.getQueryParameter("usern");
    }

    private String cotcaGetFromUri() {
        return uri.getQueryParameter("cotca");
    }

    /**
     * True if this activity was started without a data URI.
     */
    private boolean fActivate() {
        return uri == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the base onCreate calls mstTitle(), which reads
        // uri.
        uri = getIntent().getData();
        super.onCreate(savedInstanceState);

        hideAllErrors();

        final EditText usernEdit = (EditText) findViewById(R.id.usern);
        ErrorMessage error = (ErrorMessage) findViewById(R.id.invalidUsernError);
        error.setError(getString(R.string.Actrespwd_InvalidUsern));
        // Each watcher is tied to one error view id; the first password field gets watchers for
        // both the invalid-password and mismatch errors.
        usernEdit.addTextChangedListener(new Actreg.Clewat(this, R.id.invalidUsernError));

        final EditText etPwd1 = (EditText) findViewById(R.id.pwd1);
        error = (ErrorMessage) findViewById(R.id.invalidPasswordError);
        error.setError(getString(R.string.Actrespwd_InvalidPassword));
        etPwd1.addTextChangedListener(new Actreg.Clewat(this, R.id.invalidPasswordError));
        etPwd1.addTextChangedListener(new Actreg.Clewat(this, R.id.passwordsDontMatchError));
        final EditText etPwd2 = (EditText) findViewById(R.id.pwd2);
        error = (ErrorMessage) findViewById(R.id.passwordsDontMatchError);
        error.setError(getString(R.string.Actrespwd_PasswordsDontMatch));
        etPwd1.addTextChangedListener(new Actreg.Clewat(this, R.id.invalidPasswordError));
        etPwd2.addTextChangedListener(new Actreg.Clewat(this, R.id.passwordsDontMatchError));

        etPwd1.setTypeface(Typeface.DEFAULT);
        etPwd2.setTypeface(Typeface.DEFAULT);

        ((Button)findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Actrespwd.this.finish();
            }
        });

        Button btnChangePwd  = (Button)findViewById(R.id.btnChangePwd);
        if(fActivate()){
            btnChangePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard(v);
                    // The same activate reference fills both callback slots, so activation goes
                    // ahead whichever way the permission request ends.
                    guardPermission(2347,
                            new String[]{android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS},
                            Actrespwd.this::activate,
                            Actrespwd.this::activate);
                }
            });
        } else {
            usernEdit.setEnabled(false);
            usernEdit.setText(usernGetFromUri());
            btnChangePwd.setText(R.string.Actrespwd_ChangePassword);
            btnChangePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftKeyboard(view);
                    hideAllErrors();

                    final String pwdPlain = etPwd1.getText().toString();
                    String pwd2 = etPwd2.getText().toString();

                    // The match check runs locally, so a mismatch shows its error without a
                    // progress dialog or network call.
                    if(!pwdPlain.equals(pwd2)){
                        showPasswordsDontMatchError();
                        return;
                    }

                    runAsytMetoe(R.string.Actrespwd_SettingPasswordProgressDialog_Title, R.string.Actrespwd_SettingPasswordProgressDialog_Message, new Asyt<Void>() {
                        @Override
                        public Void doInBackground() {
                            IDtcs tc = MobileDeviceAPI.getInstance().dtcsGet();

                            try {
                                // start() and end() bracket all service and pairing work; the
                                // finally makes end() run even when a call throws.
                                tc.start();

                                Jsonq rc = new Jsonq();
                                IActivateByPhone svc = (IActivateByPhone) rc.create(IActivateByPhone.class);
                                svc.setPassword(cotcaGetFromUri(), usernGetFromUri(), pwdPlain);

                                // An unpaired device is paired with the link's user and new
                                // password. A paired device gets the password changed, and is also
                                // unlocked with the new password if locked; for example, paired
                                // and locked runs changePwd then unlock.
                                Kpar kpar = Parman.getInstance().kparGet();
                                if (!kpar.fPaired())
                                    Parman.getInstance().pair(usernGetFromUri(), pwdPlain);
                                else {
                                    Parman.getInstance().changePwd((usernGetFromUri()), pwdPlain);
                                    if (kpar.fLocked())
                                        Parman.getInstance().unlock(pwdPlain);
                                }
                            } finally {
                                tc.end();
                            }

                            return null;
                        }

                        @Override
                        public void onPostExecute(Void aVoid) {
                            AlertDialog dlg = AU.adbldCancelableGet(Actrespwd.this)
                                    .setTitle(R.string.Actrespwd_PasswordChangedDialog_Title)
                                    .setMessage(R.string.Actrespwd_PasswordChangedDialog_Message)
                                    .setPositiveButton(R.string.Actrespwd_PasswordChangedDialog_OK, AU.dlgDismiss).create();
                            // Finishing and launching the app intent run on dismiss, so any way
                            // the dialog closes leads to the restart.
                            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Actrespwd.this.finish();
                                    Actrespwd.this.startActivity(AndroidMobilDeviceAPI.getInstance().intentCreateApp());
                                }
                            });
                            dlg.show();
                        }

                        @Override
                        public void onError(RuntimeException e) {
                            // Both ActocActivated and ActocExpired show the expired-link dialog,
                            // and both InvalidActoc and InvalidUsern show the invalid-link dialog.
                            // Any other code throws.
                            if (e instanceof Ersoapres) {
                                KresSetPwd res = (KresSetPwd) ((Ersoapres) e).res;
                                switch (res) {
                                    case ActocActivated:
                                    case ActocExpired:
                                        SignupU.showPwdResetLinkExpired(Actrespwd.this);
                                        break;
                                    case InvalidActoc:
                                    case InvalidUsern:
                                        SignupU.showInvalidPwdResetLink(Actrespwd.this);
                                        break;
                                    case InvalidPassword:
                                        findViewById(R.id.invalidPasswordError).setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        throw new Er("unexpected kressetpwd: " + res);
                                }

                                return;
                            }

                            // Tested ahead of the Ersoap branch, so an exception matching both
                            // takes this dialog.
                            if (e instanceof Ersoapauth) {
                                Actsignup.ShowErsoap(Actrespwd.this);
                                return;
                            }

                            if (e instanceof Ersoap) {
                                Ersoap es = (Ersoap) e;
                                Actsignup.ShowDlgFromErsoap(Actrespwd.this, es);

                                return;
                            }

                            // Exceptions of none of these types are rethrown.
                            throw e;
                        }
                    });

                }
            });
        }
    }

    /**
     * Reads the fields afresh on each call, after the permission step; usern and pwdPlain are
     * final so the background task and callbacks can use them.
     */
    private void activate() {
        final EditText usernEdit = (EditText) findViewById(R.id.usern);
        final EditText pwd1Edit = (EditText) findViewById(R.id.pwd1);
        final EditText pwd2Edit = (EditText) findViewById(R.id.pwd2);

        hideAllErrors();

        final String pwdPlain = pwd1Edit.getText().toString();
        String pwd2 = pwd2Edit.getText().toString();

        if(!pwdPlain.equals(pwd2)){
            showPasswordsDontMatchError();
            return;
        }

        final String usern  = usernEdit.getText().toString();
        runAsytMetoe(R.string.Actrespwd_RequestingActocProgressDialog_Title, R.string.Actrespwd_RequestingActocProgressDialog_Message, new Asyt<IActivateByPhone.Reprequestactoc>() {
            @Override
            public IActivateByPhone.Reprequestactoc doInBackground() {
                IActivateByPhone.Reprequestactoc result = null;

                IDtcs tc = MobileDeviceAPI.getInstance().dtcsGet();
                try {
                    tc.start();

                    Jsonq rc = new Jsonq();
                    IActivateByPhone svc = (IActivateByPhone) rc.create(IActivateByPhone.class);
                    // If requestActoc throws, result stays null, end() still runs, and the
                    // exception goes on to the task's error handling.
                    result = svc.requestActoc(usern, pwdPlain);
                }
                finally {
                    tc.end();
                }

                return result;
            }

            @Override
            public void onPostExecute(IActivateByPhone.Reprequestactoc response) {
                Intent intent = Actactoc.intentGet(Actrespwd.this, usern, pwdPlain, response.phoneNumber);

                // Any non-cancelled result from Actactoc is forwarded to this activity's caller in
                // onActivityResult.
                startActivityForResult(intent, RECOD_ACTRESPWD);
            }

            @Override
            public void onError(RuntimeException x) {
                // Unlike the URI path, expired and already-activated codes get separate dialogs
                // here, and an unmatched result code falls back to Actsignup.ShowErsoapnet rather
                // than throwing.
                if (x instanceof Ersoapres) {
                    KresSetPwd res = (KresSetPwd) ((Ersoapres) x).res;
                    if (res == KresSetPwd.InvalidUsern) {
                        findViewById(R.id.invalidUsernError).setVisibility(View.VISIBLE);
                        return;
                    }

                    if (res == KresSetPwd.InvalidPassword) {
                        findViewById(R.id.invalidPasswordError).setVisibility(View.VISIBLE);
                        return;
                    }

                    if (res == KresSetPwd.ActocExpired) {
                        SignupU.showActocExpired(Actrespwd.this);
                        return;
                    }

                    if (res == KresSetPwd.ActocActivated) {
                        SignupU.showActocActivated(Actrespwd.this);
                        return;
                    }

                    if (res == KresSetPwd.InvalidActoc){
                        SignupU.showInvalidActoc(Actrespwd.this);
                        return;
                    }

                    Actsignup.ShowErsoapnet(Actrespwd.this);
                    return;
                }

                if (x instanceof Ersoap) {
                    Ersoap es = (Ersoap)x;
                    Actsignup.ShowDlgFromErsoap(Actrespwd.this, es);
                    return;
                }

                throw x;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In activation mode a device that is already paired sets the Fow result and calls
        // Aborc(), so the form is not shown.
        if(fActivate()){
            Kpar par = Parman.getInstance().kparGet();
            if(par.fPaired()){
                Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Fow);
                Aborc();
                return;
            }
        }

        // Past this point uri is non-null: without a URI the code above returns when paired, and
        // this check returns when unpaired.
        Parman man = Parman.getInstance();
        if(!(man.kparGet().fPaired())){
            return;
        }

        Cred cred = man.credGet();
        // Compares the link's user with the paired credential's uid; on a mismatch the user can
        // log out and wipe, or close this screen.
        if (!usernGetFromUri().equals(cred.uid)) {
            AU.adbldGet(this)
                    .setTitle(R.string.Actrespwd_OtherUserDialog_Title)
                    .setMessage(Corst.Actrespwd.OtherUserDialog.Message.Mst(cred.uid).UstGet())
                    .setPositiveButton(R.string.Actrespwd_OtherUserDialog_LogoutAndWipe, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Dlglogout.confirmWipe(Actrespwd.this, MobileDeviceAPI.getInstance().dalGet().dbconUiGet(), new Runnable() {
                                            @Override
                                            public void run() {
                                                Parman.getInstance().credGet();
                                                Parman.getInstance().sup_WillNeverReturn();
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                            Actrespwd.this.finish();
                                        } });
                                }
                            }).setNegativeButton(R.string.Actrespwd_OtherUserDialog_Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Actrespwd.this.finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Results for request 7654 are ignored outright. For any other request, a non-cancelled
        // result is passed up and this activity closes; a cancelled one leaves the form open for
        // another attempt.
        if (request == 7654)
            return;

        if (result != RESULT_CANCELED) {
            setResult(result, data);
            finish();
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden errors take no layout space; each submit clears old errors
     * before its checks.
     */
    private void hideAllErrors() {
        findViewById(R.id.invalidUsernError).setVisibility(View.GONE);
        findViewById(R.id.invalidPasswordError).setVisibility(View.GONE);
        findViewById(R.id.passwordsDontMatchError).setVisibility(View.GONE);
    }

    private void showPasswordsDontMatchError() {
        findViewById(R.id.passwordsDontMatchError).setVisibility(View.VISIBLE);
    }

    @Override
    protected int residMain() {
        return R.layout.actrespwd;
    }

    @Override
    protected Mst mstTitle() {
        Mst mstTitle;

        // Activation title when there is no data URI, change-password title otherwise.
        if (uri == null)
            mstTitle = Corst.Actrespwd.ActivateAccountTitle.Mst();
        else
            mstTitle = Corst.Actrespwd.ChangePasswordTitle.Mst();

        return mstTitle;
    }
}
