/*
 * Login screen that pairs the device with an account by one of three routes: username and
 * password, a federated login run in Actfedlogin, or a Google ID token. Each route calls Parman
 * inside an Asyt whose background step returns a caught Ersoap or null. Its onPostExecute then
 * either shows the matching error dialog through ShowDlgFromErsoap, or sets the Fow result on
 * Actlunc.InpLunc and finishes. The federated and Google routes come back through
 * onActivityResult, keyed by the request codes below. onResume closes the screen as soon as Parman
 * reports a pairing. initForgotPassword and the Show* dialog helpers are public and static and
 * take the activity as a parameter.
 */
package com.quanonia.android.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;

import java.util.List;

//Login Activity.

public class Actsignup extends ActregBase implements GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult handles only the federated and
	 * Google codes, so a return from the new-user screen is caught by onResume's pairing check
	 * instead.
	 */
	private static final int RECOD_ACTSIGNUP=1021;
	static final int RECOD_ACTSIGNUP_FEDLOGIN=1022;
	public static final int RECOD_GOOGLE_SIGN_IN=1023;
	/**
	 * Created in onCreate. signInWithGoogle and the sign-out after a failed Google pairing both
	 * use it, so neither may run before onCreate.
	 */
	private GoogleApiClient gac;


	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Actsignup.class);
	@Override
	protected Mst mstTitle() {
		return Corst.Actsignup.TitleLogin.Mst();
	}
	static {
		setSingle(Actsignup.class);
	}

	private final View.OnClickListener loginButtonListener = new View.OnClickListener() {

		// Both fields are read on the UI thread before any background work starts; the Asyt only
		// captures the two resulting strings.
		public void onClick(View v) {
			hideSoftKeyboard(v);
			final String uid = etUsernGet().getText().toString();
			final String pwd = ((EditText) findViewById(R.id.password)).getText().toString();

			// If fRunAfterAsytIfBusy(null) returns true the tap ends here and no new pairing is
			// started.
			if (fRunAfterAsytIfBusy(null))
				return;
			runAsyt(R.string.Actsignup_WorkingProgressDialog_Title, R.string.Actsignup_WorkingProgressDialog_Message,
					new Asyt<Ersoap>() {
						// Returns the caught Ersoap instead of throwing, so onPostExecute can
						// branch on it: null means the pairing call completed without an Ersoap.
						public Ersoap doInBackground() {
							try {
								Parman.getInstance().pair(uid, pwd);
							} catch (Ersoap e) {
								return e;
							}
							return null;
						}
						public void onPostExecute (Ersoap ersoap) {
							if (ersoap != null) {
								ShowDlgFromErsoap(Actsignup.this, ersoap);
							} else {
								LOG.debug("[actsignup] result: ok");
								// Success sets the Fow result and closes the screen; every
								// successful route in this class ends with these same two steps.
								Actlunc.InpLunc.setResultFromKtd(Actsignup.this, Actlunc.Ktd.Fow);
								finish();
							}
						}
					});

		}
	};

	private final View.OnKeyListener passwordEnterListener = new View.OnKeyListener()
	{

		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Only the key-up of Enter submits. The key-down returns false and passes on, so one
			// press starts one login, not two.
			boolean fKeyUp = event.getAction() == KeyEvent.ACTION_UP;
			boolean fEnterKey = event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

			if (fKeyUp && fEnterKey)
			{
				View view = findViewById(R.id.loginButton);
				loginButtonListener.onClick(view);
				return true;
			}

			return false;
		}

	};

	private EditText etUsernGet() {
		return (EditText)findViewById(R.id.username);
	}

	/**
	 * Checks Ersoapauth first, then Ersoapnet, and sends any other Ersoap to the generic
	 * communication-error dialog.
	 */
	public static void ShowDlgFromErsoap(Activity activity, Ersoap ersoap) {
		if (ersoap instanceof Ersoapauth)
			ShowErsoapauth(activity);
		else if (ersoap instanceof Ersoapnet) {
			ShowErsoapnet(activity);
		} else {
			ShowErsoap(activity);
		}
	}

	public static void ShowErsoapauth(Activity activity) {
		new AuthenticationFailedDialog(activity).show().setCanceledOnTouchOutside(true);
	}


	public static void ShowErsoapnet(Activity activity) {
		AU.showAlert(activity,
				R.string.Actsignup_NoNetworkDialog_Title,
				R.string.Actsignup_NoNetworkDialog_Message,
				R.string.Actsignup_NoNetworkDialog_Ok).setCanceledOnTouchOutside(true);
	}

	public static void ShowErsoap(Activity activity) {
		AU.showAlert(activity,
				R.string.Actsignup_CommunicationErrorDialog_OtherErrorTitle,
				R.string.Actsignup_CommunicationErrorDialog_OtherErrorMessage,
				R.string.Actsignup_CommunicationErrorDialog_Ok).setCanceledOnTouchOutside(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Configure sign-in to request the user's ID, email address, and basic profile. ID and
		// basic profile are included in DEFAULT_SIGN_IN.
		String serverClientId = getString(R.string.default_web_client_id);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(serverClientId)
				.requestEmail()
				.build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
		gac = new GoogleApiClient.Builder(this)
				.enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();

		final SignInButton googleButton = (SignInButton) findViewById(R.id.google_sign_in_button);
		googleButton.setSize(SignInButton.SIZE_STANDARD);
		googleButton.setOnClickListener(v -> signInWithGoogle()
		);

		((Button) findViewById(R.id.btnNewUser)).setOnClickListener(v ->
			startActivityForResult(new Intent(this, MobileDeviceAPI.getInstance().fDemoreg() ?Actreg.class :Actrespwd.class), RECOD_ACTSIGNUP));

		// Requests from this button come back under RECOD_ACTSIGNUP_FEDLOGIN and are handled in
		// onActivityResult.
		final Button fedLoginButton = (Button) findViewById(R.id.btn3rdPartyLogin);
		fedLoginButton.setOnClickListener(view -> startActivityForResult(new Intent(Actsignup.this, Actfedlogin.class),RECOD_ACTSIGNUP_FEDLOGIN));

		((Button) findViewById(R.id.loginButton)).setOnClickListener(loginButtonListener);
		updateUiFromUidLastLogin();
		((EditText) findViewById(R.id.password)).setOnKeyListener(passwordEnterListener);
		initForgotPassword(this, (Button) findViewById(R.id.btnForgotPassword), etUsernGet());

		// Each third-party button is hidden when its feature is off. The separator is removed only
		// when both are off.
		if (!MobileDeviceAPI.getInstance().fFedloginEnabled()) fedLoginButton.setVisibility(View.GONE);
		if (!MobileDeviceAPI.getInstance().fGoogleloginEnabled()) googleButton.setVisibility(View.GONE);
		if (!MobileDeviceAPI.getInstance().fFedloginEnabled() && !MobileDeviceAPI.getInstance().fGoogleloginEnabled()) {
			findViewById(R.id.rlSeparator).setVisibility(View.GONE);

		}
	}

	/**
	 * The username is read when the button is clicked, not when this is called, so edits made
	 * after setup still count.
	 */
	public static void initForgotPassword(final Ads ads, final Button btnForgotPassword, final EditText etUsern) {
		btnForgotPassword.setText(Corst.Actsignup.ForgotPassword.Mst().UstGet());
		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String usern = etUsern.getText().toString();
				// An empty username shows a prompt and sends no request.
				if (usern.length() == 0) {
					AU.showAlert(ads, R.string.Actsignup_PasswordResetEmailNeeded_ErrorTitle,
							R.string.Actsignup_PasswordResetEmailNeeded_ErrorMessage,
							R.string.Actsignup_PasswordResetEmailNeeded_Ok).setCanceledOnTouchOutside(true);
					return;
				}
				ads.runAsytMetoe(R.string.Actsignup_RequestingPasswordResetProgressDialog_Title,
						R.string.Actsignup_RequestingPasswordResetProgressDialog_Message, new Asyt<IActivateByPhone.Repequestpwdreset>() {
					public IActivateByPhone.Repequestpwdreset doInBackground() {
						IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
						try {
							// dtcs.end() is in finally, so it runs even when the request throws.
							dtcs.start();
							return ((IActivateByPhone)new Jsonq().create(IActivateByPhone.class)).requestPwdReset(usern);
						} finally {
							dtcs.end();
						}
					}
					public void onPostExecute(IActivateByPhone.Repequestpwdreset repequestpwdreset) {
						// fPra selects the waiting-for-approval message over the email-sent one;
						// both insert the returned email into the text.
						if (repequestpwdreset.fPra) {
							AU.showAlert(ads, ads.getString(R.string.Actsignup_PasswordResetWaitingForApproval_Title),
									Corst.Actsignup.PasswordResetWaitingForApproval.Message.Mst(repequestpwdreset.email).UstGet(),
									ads.getString(R.string.Actsignup_PasswordResetWaitingForApproval_Ok));

						} else {
							AU.showAlert(ads, ads.getString(R.string.Actsignup_PasswordResetEmailSent_Title),
									Corst.Actsignup.PasswordResetEmailSent.Message.Mst(repequestpwdreset.email).UstGet(),
									ads.getString(R.string.Actsignup_PasswordResetEmailSent_Ok));
						}
					}

					@Override
					public void onError(RuntimeException runex) {
						// Only an Ersoap gets a dialog; any other RuntimeException is rethrown
						// from onError.
						if (runex instanceof Ersoap)
							Actsignup.ShowDlgFromErsoap(ads, (Ersoap) runex);
						else
							throw runex;
					}

				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Federated-login result codes: 190 carries a result to pair with, and 191, 193, 194 and
		// 195 all show the no-network dialog. Any other code, including a cancelled activity's,
		// does nothing.
		if (requestCode == RECOD_ACTSIGNUP_FEDLOGIN) {
			switch (resultCode) {
			case 190:
				pairWithMobtok(data);
				break;
			case 191:
			case 193:
			case 194:
			case 195:
				ShowErsoapnet(this);
				break;
			}
		}

		if (requestCode == RECOD_GOOGLE_SIGN_IN) {
			// The Google result is read from the returned intent; success and failure both go
			// through handleGoogleSignInResult.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleGoogleSignInResult(result);
		}
	}

	private void handleGoogleSignInResult(GoogleSignInResult result) {
		LOG.debug("handleGoogleSignInResult:"+result.isSuccess()+", "+result.getStatus().getStatus()+", "+result.getStatus().getStatusMessage());

		// On success the account's email and ID token go to pairWithGoogleToken. Failure and user
		// cancel share one alert.
		if (result.isSuccess()) {
			// Login success.
			GoogleSignInAccount acct = result.getSignInAccount();
			LOG.debug("google login success, email address: '" + acct.getEmail() + "'");

			pairWithGoogleToken(acct.getEmail(), acct.getIdToken());

		} else {
			// Login failed or cancelled
			AU.showAlert(this,
					R.string.Actloc_UnsucessfulGoogleLogin_ErrorTitle,
					R.string.Actloc_UnsucessfulGoogleLogin_ErrorMessage,
					R.string.Actloc_UnsucessfulGoogleLogin_Ok).setCanceledOnTouchOutside(true);
		}
	}

	private void pairWithGoogleToken(String email, String idToken) {
		runAsyt(R.string.Actsignup_WorkingProgressDialog_Title, R.string.Actsignup_WorkingProgressDialog_Message,
				new Asyt<Ersoap>() {
					public Ersoap doInBackground() {
						try {
							Parman.getInstance().pairWithGoogleIdToken(email, idToken);
						} catch (Ersoap e) {
							return e;
						}
						return null;
					}
					public void onPostExecute (Ersoap ersoap) {
						if (ersoap != null) {
							// After a failed server pairing the Google client is signed out, so
							// the chosen account is not kept signed in for the next try. The
							// sign-out status is ignored.
							Auth.GoogleSignInApi.signOut(gac).setResultCallback(
									new ResultCallback<Status>() {
										@Override
										public void onResult(Status status) {
											// sign-out result is not needed
										}
									});

							ShowDlgFromErsoap(Actsignup.this, ersoap);
						} else {
							LOG.debug("[actsignup] result/google idtoken: ok");
							Actlunc.InpLunc.setResultFromKtd(Actsignup.this, Actlunc.Ktd.Fow);
							finish();
						}
					}
				});

	}

	private void pairWithMobtok(Intent intent) {
		final Actfedlogin.InpActfedloginRes inp = new Actfedlogin.InpActfedloginRes();
		// Fills fSuccess, usern and mobtok from the intent that Actfedlogin returned.
		inp.fillFromIntent(intent);

		log("got fedlogin result: success: "+inp.fSuccess+ "usern: "+inp.usern+", ");
		if (!inp.fSuccess) {
			// The username is appended only if one came back. For example, usern "u1" gives the
			// message followed by ": 'u1'", while null or "" adds nothing.
			String strWithUsern = inp.usern != null && !inp.usern.isEmpty()
					? ": '"+inp.usern+"'" : "";
			AU.showAlert(this,
					getResources().getString(R.string.Actloc_UnsucessfulFedLogin_ErrorTitle),
					getResources().getString(R.string.Actloc_UnsucessfulFedLogin_ErrorMessage)+strWithUsern,
					getResources().getString(R.string.Actloc_UnsucessfulFedLogin_Ok)).setCanceledOnTouchOutside(true);
			return;
		}

		runAsyt(R.string.Actsignup_WorkingProgressDialog_Title, R.string.Actsignup_WorkingProgressDialog_Message,
				new Asyt<Ersoap>() {
					public Ersoap doInBackground() {
						try {
							Parman.getInstance().pairWithMobtok(inp.usern, inp.mobtok);
						} catch (Ersoap e) {
							return e;
						}
						return null;
					}
					public void onPostExecute (Ersoap ersoap) {
						if (ersoap != null) {
							ShowDlgFromErsoap(Actsignup.this, ersoap);
						} else {
							LOG.debug("[actsignup] result/mobtok: ok");
							Actlunc.InpLunc.setResultFromKtd(Actsignup.this, Actlunc.Ktd.Fow);
							finish();
						}
					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		Kpar kpar = Parman.getInstance().kparGet();
		// If a pairing exists when the screen resumes, it closes at once with the same Fow result
		// as a fresh login, whichever route produced the pairing.
		if (kpar.fPaired()) {
			log("not unpaired anymore, kpar: "+kpar);
			Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Fow);
			finish();
		}
	}

	public void updateUiFromUidLastLogin() {
		EditText editUsrn = (EditText) findViewById(R.id.username);
		EditText editPwd = (EditText) findViewById(R.id.password);

		// Reads the last login stored under "LoginModule.LastLogin", or null when absent. A known
		// username moves focus to the password field; otherwise focus goes to the username.
		String uidLogin = ConfigurationService.getInstance().getValueOrDefault("LoginModule.LastLogin",String.class,null);
		if (uidLogin != null) {
			editUsrn.setText(uidLogin);
			editPwd.requestFocus();
		} else {
			editUsrn.requestFocus();
		}

		// In debug mode with no stored login, both fields are prefilled so the form can be
		// submitted without typing.
		if (MobileDeviceAPI.getInstance().isDebugMode()) {
			if (uidLogin == null) {
				editUsrn.setText("testuser");
				LOG.debug("DEBUG-ONLY: initializing empty uid to "+editUsrn.getText());
			}
			if (uidLogin == null) {
				editPwd.setText("<debug-password>");
				LOG.debug("DEBUG-ONLY: initializing empty pwd");
			}
		}
	}


	@Override
	protected int residMain() {
		return R.layout.actsignup;
	}

	@Override
	public void changeUrl() {

		List<Servers.Data> servers = Servers.getServers();
		String[] serverItems = new String[servers.size()];
		int i = 0;
		// Names are copied in list order, so the item index passed to
		// ServerSelectDialogClickListener matches the same position in servers; tapping the second
		// name, for example, refers to servers.get(1).
		for (Servers.Data server: servers) {
			serverItems[i++] = server.name;
		}
		DialogInterface.OnClickListener dgOnClickListener = new ServerSelectDialogClickListener(this);
				new AlertDialog.Builder(this)
				.setTitle(Corst.Actsignup.ServerChangeDialog.SelectServer.Mst().UstGet()).setItems(serverItems, dgOnClickListener)
				.create()
				.show();

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Registered through enableAutoManage in onCreate. Only a toast is shown; the button
		// listeners set in onCreate are left in place.
		Toast.makeText(this, "Could not connect to google", Toast.LENGTH_LONG).show();
	}

	private void signInWithGoogle() {
		// The sign-in activity's result returns to onActivityResult under RECOD_GOOGLE_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(gac);
		startActivityForResult(signInIntent, RECOD_GOOGLE_SIGN_IN);
	}
}
