/*
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. The signed-in
 * account carries its email and id token only if they were asked for.
 */

package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

	/**
	 * The server's client id the id token is asked for; null when no id token is asked for.
	 */
	final String serverClientId;
	final boolean fEmail;

	private GoogleSignInOptions(String serverClientId, boolean fEmail) {
		this.serverClientId = serverClientId;
		this.fEmail = fEmail;
	}

	public static final class Builder {

		private String serverClientId;
		private boolean fEmail;

		public Builder(GoogleSignInOptions gso) {
			serverClientId = gso.serverClientId;
			fEmail = gso.fEmail;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			fEmail = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId, fEmail);
		}
	}
}
