/*
 * Stand-in for Firebase's instance id, which asks Google's push service for a token this app can
 * be sent pushes under. Here the token is made once per process and stays the same while it runs.
 */

package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private final String token = "iid-" + UUID.randomUUID();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		TaskCompletionSource<InstanceIdResult> tcs = new TaskCompletionSource<>();
		tcs.setResult(new InstanceIdResult(token));
		return tcs.getTask();
	}
}
