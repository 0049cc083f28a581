/*
 * Stand-in for Google Play services' GoogleSignInResult: the outcome of a sign-in and, on
 * success, the account.
 */

package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {

	private final Status status;
	private final GoogleSignInAccount account;

	GoogleSignInResult(Status status, GoogleSignInAccount account) {
		this.status = status;
		this.account = account;
	}

	public boolean isSuccess() {
		return status.getStatus() == Status.SUCCESS;
	}

	public Status getStatus() {
		return status;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
