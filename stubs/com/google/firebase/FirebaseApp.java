/*
 * Stand-in for Firebase's FirebaseApp (the app's Firebase project, served by Google). Its options
 * come from system properties on this machine, see FirebaseOptions.
 */

package com.google.firebase;

public class FirebaseApp {

	private static final FirebaseApp instance = new FirebaseApp(FirebaseOptions.fromSystemProperties());

	private final FirebaseOptions options;

	private FirebaseApp(FirebaseOptions options) {
		this.options = options;
	}

	public static FirebaseApp getInstance() {
		return instance;
	}

	public FirebaseOptions getOptions() {
		return options;
	}
}
