/*
 * Lock screen for the stored user: it stays open while Parman reports a locked state and closes
 * once unlocked. It shows the stored user id and offers the unlock method that matches cred.kaut:
 * a password for Kaut.me, the Actfedlogin WebView (request 1022) for Kaut.fed, or Google sign-in
 * (request 1023) for Kaut.google. Each method runs its Parman unlock call on a background Asyt
 * that returns any Ersoap instead of throwing it, so onPostExecute either shows a dialog or closes
 * the screen. Adsl.fActl is set true in onCreate and false in finish(String), the only place this
 * class calls finish. Back is ignored; the only other way out is a wipe.
 */
package com.quanonia.android.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quanonia.android.R;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Adsl;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.controllers.ConfigAttachmentController;
import com.quanonia.core.dal.controllers.Kconfat;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.entities.Kaut;
import com.quanonia.core.serv.comm.errors.Ersoap;

public class Actloc
        extends ActregBase
        implements GoogleApiClient.OnConnectionFailedListener {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Actloc.class);

    /**
     * Built in onCreate with enableAutoManage, so its connection follows this activity's
     * lifecycle; it is used for the sign-in Intent and for sign-out during a wipe.
     */
    private GoogleApiClient gac;

    /**
     * onKey is called for both the down and the up event of a key, so only the Enter key's
     * ACTION_UP triggers the login click; this avoids submitting twice. Returning true consumes
     * it; any other key falls through.
     */
    private final View.OnKeyListener passwordEnterListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            final boolean isEnter = event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            final boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
            if (isUp && isEnter) {
                View btnLogin = findViewById(R.id.loginButton);
                loginButtonListener.onClick(btnLogin);
                return true;
            }
            return false;
        }
    };

    /**
     * The password is read on the UI thread before the task starts. The unlock runs only when
     * fRunAfterAsytIfBusy(null) returns false.
     */
    private final View.OnClickListener loginButtonListener = v -> {
        hideSoftKeyboard(v);
        final String pwd = ((EditText) findViewById(R.id.password)).getText().toString();

        if (!fRunAfterAsytIfBusy(null)) {
            runAsyt(
                    R.string.Actsignup_WorkingProgressDialog_Title,
                    R.string.Actsignup_WorkingProgressDialog_Message,
                    new Asyt<Ersoap>() {
                        @Override
                        public Ersoap doInBackground() {
                            // Ersoap is returned instead of thrown so that onPostExecute can
                            // branch on it: null means the unlock worked, anything else is shown
                            // as a dialog. Other exceptions are not caught.
                            try {
                                Parman.getInstance().unlock(pwd);
                                return null;
                            } catch (Ersoap ex) {
                                return ex;
                            }
                        }

                        @Override
                        public void onPostExecute(final Ersoap ex) {
                            if (ex != null) {
                                Actsignup.ShowDlgFromErsoap(Actloc.this, ex);
                            } else {
                                finish("unlock");
                            }
                        }
                    });
        }
    };

    static {
        // Runs once, when the class is first loaded.
        setSingle(Actloc.class);
    }

    /**
     * Handles an ACTRES_GOT_TOKEN result. A successful login must name exactly the stored user,
     * compared with case-sensitive equals, or an alert is shown and nothing is unlocked. A failed
     * login shows an alert whose message gets the username appended: usern "abc" adds ": 'abc'",
     * while a null or empty usern adds nothing.
     */
    private void unlockWithMobtok(Intent intent) {

        final Actfedlogin.InpActfedloginRes inp = new Actfedlogin.InpActfedloginRes();
        inp.fillFromIntent(intent);


        log("got fedlogin result: success: " + inp.fSuccess + "usern: "+inp.usern+", ");

        if (inp.fSuccess) {
            final Parman pm = Parman.getInstance();
            final Cred cred = pm.credGet();

            if (!cred.uid.equals(inp.usern)) {

                AU.showAlert(this,
                        R.string.Actloc_UnlockErrorDialog_ErrorTitle,
                        R.string.Actloc_UnlockErrorDialog_ErrorMessage,
                        R.string.Actloc_UnlockErrorDialog_Ok).setCanceledOnTouchOutside(true);
                return;
            }


            runAsyt(
                    R.string.Actsignup_WorkingProgressDialog_Title,
                    R.string.Actsignup_WorkingProgressDialog_Message,
                    new Asyt<Ersoap>() {
                        @Override
                        public Ersoap doInBackground() {
                            try {
                                Parman.getInstance().unlockWithMobtok(inp.usern, inp.mobtok);
                                return null;
                            } catch (Ersoap ex) {
                                return ex;
                            }
                        }

                        @Override
                        public void onPostExecute(final Ersoap ex) {
                            if (ex != null) {
                                Actsignup.ShowDlgFromErsoap(Actloc.this, ex);
                            } else {
                                LOG.debug("[actsignup] result/mobtok: ok");
                                finish("unlock with  mobtok");
                            }
                        }
                    });
        } else {
            String usernFull = "";
            if (inp.usern != null && !inp.usern.isEmpty()) {
                usernFull = ": '" + inp.usern + "'";
            }

            AU.showAlert(this,
                    getResources().getString(R.string.Actloc_UnsucessfulFedLogin_ErrorTitle),
                    getResources().getString(R.string.Actloc_UnsucessfulFedLogin_ErrorMessage) + usernFull,
                    getResources().getString(R.string.Actloc_UnsucessfulFedLogin_Ok)).setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Clears the flag that onCreate set before finishing; every exit from this screen goes through
     * here, so the flag does not stay true after the lock screen is gone.
     */
    private void finish(String reason) {
        log("going away from actloc, "+reason);

        Adsl.fActl = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The web client id is requested as the audience of the Google ID token, which is later
        // passed to Parman.unlockWithGoogleIdToken together with the email address.
        String server = getString(R.string.default_web_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server)
                .requestEmail()
                .build();

        gac = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Adsl.fActl = true;

        //load the logo
        final ConfigAttachmentController cac =
                new ConfigAttachmentController(MobileDeviceAPI.getInstance().dalGet().dbconUiGet());

        // The logo comes from the CompanyLogo config attachment in the UI database connection;
        // with no bitmap stored, the ImageView is removed from the layout.
        final Bitmap logoBmp = cac.obmpFromKconfat(Kconfat.CompanyLogo);

        final ImageView ivLogo = (ImageView) findViewById(R.id.ivlogo);

        if (logoBmp != null) {
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageBitmap(logoBmp);

        } else {
            //hide the imageview
            ivLogo.setVisibility(View.GONE);
        }

        Button btnLogin = (Button) findViewById(R.id.loginButton);
        Button btnLoginWithAD = (Button) findViewById(R.id.loginWithADButton);
        SignInButton btnLoginWithGoogle = (SignInButton) findViewById(R.id.google_sign_in_button);
        btnLoginWithGoogle.setSize(SignInButton.SIZE_STANDARD);
        btnLoginWithGoogle.setOnClickListener(v -> googleSignIn());
        btnLogin.setOnClickListener(loginButtonListener);

        btnLoginWithAD.setOnClickListener(v -> {
            Intent intent = new Intent(Actloc.this, Actfedlogin.class);
            // Request code 1022 is the one onActivityResult matches to route Actfedlogin's result
            // codes.
            startActivityForResult(intent, 1022);
        });

        Button btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);

        final TextView tvusern = (TextView) findViewById(R.id.username);
        // The username field only shows cred.uid and cannot be edited, because the screen unlocks
        // the stored user and no other.
        tvusern.setEnabled(false);
        final EditText etpwd = (EditText) findViewById(R.id.password);
        ConfigurationService.getInstance();

        final Cred cred = Parman.getInstance().credGet();
        tvusern.setText(cred.uid);
        etpwd.requestFocus();

        // Only Kaut.me keeps the password field, login button and forgot-password button; every
        // other kind hides them. The federated and Google buttons are made visible here only for
        // their own kinds; otherwise they keep the visibility set in the layout.
        if (cred.kaut != Kaut.me) {
            etpwd.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            btnForgotPassword.setVisibility(View.GONE);
        }

        if (cred.kaut == Kaut.fed) {
            btnLoginWithAD.setVisibility(View.VISIBLE);
        }

        if (cred.kaut == Kaut.google) {
            btnLoginWithGoogle.setVisibility(View.VISIBLE);
        }

        // In debug mode the content gets an opaque red background (0xffff0000 as ARGB) and the
        // password field is prefilled.
        if (MobileDeviceAPI.getInstance().isDebugMode()) {
            // debug: simplify locs for password auth for easier testing
            final View vContent = findViewById(R.id.contentView);
            vContent.setBackgroundColor(0xffff0000);
            etpwd.setText("DEBUG_PASSWORD_PLACEHOLDER");
            LOG.debug("DEBUG-ONLY: initializing empty pwd");
        }

        final Button btnWipe = (Button) findViewById(R.id.btnWipe);
        btnWipe.setOnClickListener(v -> {
            wipe();
        });

        etpwd.setOnKeyListener(passwordEnterListener);

        Actsignup.initForgotPassword(this, btnForgotPassword, (EditText) findViewById(R.id.username));
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Parman pm = Parman.getInstance();
        final Kpar kpar = pm.kparGet();
        // If Parman reports the state as no longer locked when the screen comes back, it closes
        // and logs that state.
        if (!kpar.fLocked()) {
            finish("not locked anymore, kpar: " + kpar);
        }
    }

    @Override
    protected int residMain() {
        return R.layout.actloc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // ACTRES_GOT_TOKEN continues the unlock, and the four Actfedlogin error codes all show the
        // network error dialog. Any other code, such as RESULT_CANCELED after Cancel or a pause,
        // is ignored and the lock screen stays.
        if (requestCode == 1022) {
            switch (resultCode) {
                case Actfedlogin.ACTRES_GOT_TOKEN:
                    unlockWithMobtok(intent);
                    break;
                case Actfedlogin.ACTRES_CANNOT_GET_SERVER_URL:
                case Actfedlogin.ACTRES_HTTP_ERROR_FROM_WEBVIEW:
                case Actfedlogin.ACTRES_ERROR_FROM_WEBVIEW:
                case Actfedlogin.ACTRES_HTTPS_ERROR_FROM_WEBVIEW:
                    Actsignup.ShowErsoapnet(Actloc.this);
                    break;
            }

        }

        if (requestCode == 1023){
            // Google sign-in results arrive under request code 1023, set in googleSignIn, and are
            // decoded by the Google sign-in API.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleGoogleSignInResult(googleSignInResult);

        }
    }


    /**
     * A successful result passes the account email and ID token on to be unlocked; a failure only
     * shows an alert, and the screen stays locked.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result){
        LOG.debug("handleGoogleSignInResult:" + result.isSuccess());
        if (result.isSuccess()){
            GoogleSignInAccount acc = result.getSignInAccount();
            LOG.debug("google login success, email address: '" + acc.getEmail());


            unlockWithGoogleIdToken(acc.getEmail(),acc.getIdToken());


        } else {
            AU.showAlert(this,
                    R.string.Actloc_UnsucessfulGoogleLogin_ErrorTitle,
                    R.string.Actloc_UnsucessfulGoogleLogin_ErrorMessage,
                    R.string.Actloc_UnsucessfulGoogleLogin_Ok).setCanceledOnTouchOutside(true);
        }
    }

    private void unlockWithGoogleIdToken(final String email, final String googleIdToken) {

            final Parman pm = Parman.getInstance();
            final Cred cred = pm.credGet();

            // As with federated login, the Google email must equal the stored uid exactly, or an
            // alert is shown and no unlock is attempted.
            if (!cred.uid.equals(email)) {

                AU.showAlert(this,
                        R.string.Actloc_UnlockErrorDialog_ErrorTitle,
                        R.string.Actloc_UnlockErrorDialog_ErrorMessage,
                        R.string.Actloc_UnlockErrorDialog_Ok).setCanceledOnTouchOutside(true);
                return;
            }

            runAsyt(
                    R.string.Actsignup_WorkingProgressDialog_Title,
                    R.string.Actsignup_WorkingProgressDialog_Message,
                    new Asyt<Ersoap>() {
                        @Override
                        public Ersoap doInBackground() {
                            try {
                                Parman.getInstance().unlockWithGoogleIdToken(email, googleIdToken);
                                return null;
                            } catch (Ersoap ex) {
                                return ex;
                            }
                        }

                        @Override
                        public void onPostExecute(final Ersoap ex) {
                            if (ex != null) {
                                Actsignup.ShowDlgFromErsoap(Actloc.this, ex);
                            } else {
                                LOG.debug("[actsignup] result/mobtok: ok");
                                finish("unlock with google login");
                            }
                        }
                    });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dbg, menu);
        if (!MobileDeviceAPI.getInstance().isDebugMode()) {
            menu.removeItem(R.id.mitm_dbg);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mitm_dbg) {
            showActDbg();
            return true;
        }

        // Any item other than the debug entry is left unhandled.
        return false;
    }

    /**
     * The callback given to confirmWipe signs Google accounts out through gac, ignoring the
     * status, before calling sup_WillNeverReturn.
     */
    public void wipe() {
        Dlglogout.confirmWipe(this, MobileDeviceAPI.getInstance().dalGet().dbconUiGet(),
                () -> {
                    final Parman pm = Parman.getInstance();
                    if(pm.credGet().kaut == Kaut.google){
                        Auth.GoogleSignInApi.signOut(gac).setResultCallback(status -> {});
                    }
                    pm.sup_WillNeverReturn();
                },
                null);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed so the lock screen cannot be closed without unlocking or wiping.
        return; //no back button
    }

    @Override
    protected Mst mstTitle() {
        return Corst.LockScreen.Message.Mst();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed Google connection only shows a toast; other unlock options on screen stay
        // usable.
        Toast.makeText(this, "Could not connect to google", Toast.LENGTH_LONG ).show();
    }

    private void googleSignIn(){
        // Request code 1023 is the one onActivityResult routes to handleGoogleSignInResult.
        Intent sin = Auth.GoogleSignInApi.getSignInIntent(gac);
        startActivityForResult(sin, 1023);
    }

}
