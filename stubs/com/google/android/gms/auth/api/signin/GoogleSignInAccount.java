/*
 * Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account.
 */

package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

	private final String email;
	private final String idToken;

	GoogleSignInAccount(String email, String idToken) {
		this.email = email;
		this.idToken = idToken;
	}

	public String getEmail() {
		return email;
	}

	public String getIdToken() {
		return idToken;
	}
}
