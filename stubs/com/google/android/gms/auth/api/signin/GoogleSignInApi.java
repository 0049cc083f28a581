/*
 * Stand-in for Google Play services' Google Sign-In API. The sign-in intent starts SignInActivity,
 * which signs in the account set on this machine (or answers not signed in); its result intent
 * comes back to the caller's onActivityResult, and getSignInResultFromIntent reads it.
 */

package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

	static final String EXTRA_ID_TOKEN_REQUESTED = "gms.signin.idTokenRequested";
	static final String EXTRA_EMAIL_REQUESTED = "gms.signin.emailRequested";
	static final String EXTRA_STATUS = "gms.signin.status";
	static final String EXTRA_STATUS_MESSAGE = "gms.signin.statusMessage";
	static final String EXTRA_EMAIL = "gms.signin.email";
	static final String EXTRA_ID_TOKEN = "gms.signin.idToken";

	/** Status of a sign-in left without a result, e.g. by back. */
	static final int STATUS_CANCELED = 16;
	/** Status when no account is set on this machine. */
	static final int STATUS_SIGN_IN_REQUIRED = 4;

	public Intent getSignInIntent(GoogleApiClient gac) {
		GoogleSignInOptions gso = gac.optionsGet(Auth.GOOGLE_SIGN_IN_API);
		return new Intent(gac.ctxGet(), SignInActivity.class)
				.putExtra(EXTRA_ID_TOKEN_REQUESTED, gso.serverClientId != null)
				.putExtra(EXTRA_EMAIL_REQUESTED, gso.fEmail);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || !data.hasExtra(EXTRA_STATUS))
			return new GoogleSignInResult(new Status(STATUS_CANCELED, "sign-in canceled"), null);
		Status status = new Status(data.getIntExtra(EXTRA_STATUS, STATUS_CANCELED), data.getStringExtra(EXTRA_STATUS_MESSAGE));
		GoogleSignInAccount account = status.getStatus() == Status.SUCCESS
				? new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN))
				: null;
		return new GoogleSignInResult(status, account);
	}

	/**
	 * The stand-in keeps no signed-in state, so there is nothing to clear: the next sign-in reads
	 * the setting again.
	 */
	public PendingResult<Status> signOut(GoogleApiClient gac) {
		return new PendingResult<>(new Status(Status.SUCCESS, null));
	}
}
