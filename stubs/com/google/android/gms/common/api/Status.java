/*
 * Stand-in for Google Play services' Status: the outcome of a call, 0 for success.
 */

package com.google.android.gms.common.api;

public final class Status {

	public static final int SUCCESS = 0;

	private final int status;
	private final String statusMessage;

	public Status(int status, String statusMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
