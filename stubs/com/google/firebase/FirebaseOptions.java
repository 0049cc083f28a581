/*
 * Stand-in for Firebase's FirebaseOptions, the project settings a build gets from its Firebase
 * config. Here they are the system properties firebase.applicationId, firebase.projectId and
 * firebase.gcmSenderId; an unset one is null.
 */

package com.google.firebase;

public final class FirebaseOptions {

	private final String applicationId;
	private final String projectId;
	private final String gcmSenderId;

	private FirebaseOptions(String applicationId, String projectId, String gcmSenderId) {
		this.applicationId = applicationId;
		this.projectId = projectId;
		this.gcmSenderId = gcmSenderId;
	}

	static FirebaseOptions fromSystemProperties() {
		return new FirebaseOptions(System.getProperty("firebase.applicationId"),
				System.getProperty("firebase.projectId"),
				System.getProperty("firebase.gcmSenderId"));
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}
}
