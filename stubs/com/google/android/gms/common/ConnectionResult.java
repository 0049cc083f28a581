/*
 * Stand-in for Google Play services' ConnectionResult, the type of
 * GoogleApiClient.OnConnectionFailedListener.onConnectionFailed. The stand-in client needs no
 * connection to Play services, so none fails and none is made.
 */

package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
