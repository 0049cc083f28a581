/*
 * Stand-in for Google Play services' sign-in screen, where the user picks a Google account. It
 * shows nothing: it signs in the account that the system properties of this machine name,
 * gms.signin.email and gms.signin.idtoken (the token goes to the server as the credential), and
 * finishes at once. With no gms.signin.email set it answers not signed in.
 */

package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class SignInActivity extends Activity {

	public static final String KPROP_EMAIL = "gms.signin.email";
	public static final String KPROP_ID_TOKEN = "gms.signin.idtoken";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intentIn = getIntent();
		Intent data = new Intent();
		String email = System.getProperty(KPROP_EMAIL);
		if (email == null || email.isEmpty()) {
			data.putExtra(GoogleSignInApi.EXTRA_STATUS, GoogleSignInApi.STATUS_SIGN_IN_REQUIRED)
					.putExtra(GoogleSignInApi.EXTRA_STATUS_MESSAGE, "no Google account set (" + KPROP_EMAIL + ")");
			setResult(RESULT_CANCELED, data);
		} else {
			data.putExtra(GoogleSignInApi.EXTRA_STATUS, Status.SUCCESS);
			if (intentIn.getBooleanExtra(GoogleSignInApi.EXTRA_EMAIL_REQUESTED, false))
				data.putExtra(GoogleSignInApi.EXTRA_EMAIL, email);
			if (intentIn.getBooleanExtra(GoogleSignInApi.EXTRA_ID_TOKEN_REQUESTED, false))
				data.putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, System.getProperty(KPROP_ID_TOKEN));
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
