/*
 * Lets a user type a code into the etActivationCode field and exchange it, together with a
 * username and password, for pairing the device. The username, password and phone number come only
 * from the launching Intent, which intentGet builds and the three private getters read back by the
 * same keys. A tap on btnActivate runs the server call and Parman.pair on a background Asyt
 * between dtcs.start and dtcs.end. Success sets Actlunc.Ktd.Fow as the result and finishes; server
 * errors become an inline message or a dialog. onResume takes the same Fow exit when pairing is
 * already done.
 */
package com.quanonia.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapres;

import customviews.ErrorMessage;

public class Actactoc extends ActregBase {

    /**
     * Each key written here must match the key its getter reads below; a mismatch would make that
     * getter return null.
     */
    public static Intent intentGet(Activity act, String usern, String pwd, String stPhone) {
        Intent intent = new Intent(act, Actactoc.class);
        intent.putExtra("usern", usern);
        intent.putExtra("pwd", pwd);
        intent.putExtra("stPhone", stPhone);
        return intent;
    }

    private String stPhoneGet() {
        return getIntent().getStringExtra("stPhone");
    }

    private String usernGet() {
        return getIntent().getStringExtra("usern");
    }

    private String pwdGet() {
        return getIntent().getStringExtra("pwd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The error view stays hidden until a failed attempt reveals it in onError. Its message is
        // set once here, and the text watcher is given the same view id.
        findViewById(R.id.invalidActocError).setVisibility(View.GONE);

        ((ErrorMessage) findViewById(R.id.invalidActocError)).setError(getString(R.string.Actactoc_InvalidActoc));
        etActocGet().addTextChangedListener(new Actreg.Clewat(this, R.id.invalidActocError));
        ((TextView) findViewById(R.id.tvSmsSent)).setText(Corst.Actactoc.SmsSent.Mst(stPhoneGet()).UstGet());
        findViewById(R.id.btnActivate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                activate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Parman pm = Parman.getInstance();
        final Kpar kpar = pm.kparGet();
        // When Parman already reports the pairing done, the screen sets the same Fow result a
        // successful activation would and calls Aborc rather than waiting for a code.
        if (kpar.fPaired()) {
            Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Fow);
            Aborc();
        }
    }

    private void activate() {
        // The typed code is read on the UI thread before the task starts, because doInBackground
        // must not touch views; the inner class only uses the captured string.
        final String actoc = etActocGet().getText().toString();
        hideSoftKeyboard(findViewById(R.id.btnActivate));
        // A message left over from an earlier failed attempt is cleared before the new request
        // runs.
        findViewById(R.id.invalidActocError).setVisibility(View.GONE);
        runAsytMetoe(R.string.Actactoc_WorkingProgressDialog_Title, R.string.Actactoc_WorkingProgressDialog_Message,
                new Asyt<Void>() {
                    @Override
                    public Void doInBackground() {
                        final IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
                        // The finally block calls dtcs.end even when setPassword or pair throws;
                        // the exception then still leaves doInBackground and reaches onError.
                        try {
                            dtcs.start();

                            Jsonq client = new Jsonq();
                            IActivateByPhone cpc = (IActivateByPhone) client
                                    .create(IActivateByPhone.class);
                            // Pairing runs only after setPassword returns without throwing, so a
                            // rejected code never reaches Parman.pair.
                            cpc.setPassword(actoc, usernGet(), pwdGet());

                            Parman pm = Parman.getInstance();
                            pm.pair(usernGet(), pwdGet());
                        } finally {
                            dtcs.end();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(final Void p) {
                        log("activated user " + usernGet() + ", actactoc going away");
                        Actlunc.InpLunc.setResultFromKtd(Actactoc.this, Actlunc.Ktd.Fow);
                        Actactoc.this.finish();
                    }

                    @Override
                    public void onError(final RuntimeException ex) {
                        // A rejected result is sorted by its KresSetPwd value: InvalidActoc
                        // reveals the inline error and keeps the screen open, ActocExpired and
                        // ActocActivated open their own dialogs, and any other value gets the
                        // network error dialog. Other Ersoap errors get a dialog built from the
                        // error, and every remaining exception is rethrown.
                        if (ex instanceof Ersoapres) {
                            final KresSetPwd res = (KresSetPwd) ((Ersoapres) ex).res;
                            if (res == KresSetPwd.InvalidActoc) {
                                findViewById(R.id.invalidActocError).setVisibility(View.VISIBLE);
                            } else if (res == KresSetPwd.ActocExpired) {
                                SignupU.showActocExpired(Actactoc.this);
                            } else if (res == KresSetPwd.ActocActivated) {
                                SignupU.showActocActivated(Actactoc.this);
                            } else {
                                Actsignup.ShowErsoapnet(Actactoc.this);
                            }
                        } else if (ex instanceof Ersoap) {
                            Actsignup.ShowDlgFromErsoap(Actactoc.this, (Ersoap) ex);
                        } else throw ex;
                    }
                });
    }

    private EditText etActocGet() {
        return (EditText) findViewById(R.id.etActivationCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int residMain() {
        return R.layout.actactoc;
    }

    @Override
    protected Mst mstTitle() {
        // The screen supplies no title message of its own.
        return null;
    }
}
