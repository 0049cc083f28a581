/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): the outcome of an
 * operation that completes later, made by a TaskCompletionSource. As with the original, the
 * listeners run on the main thread, posted once the task is complete.
 */

package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

	private final List<Runnable> rgrunPending = new ArrayList<>();
	private boolean fComplete = false;
	private TResult result;
	private Exception exception;

	Task() {
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> l) {
		runWhenComplete(() -> {
			if (exception == null)
				l.onSuccess(result);
		});
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener l) {
		runWhenComplete(() -> {
			if (exception != null)
				l.onFailure(exception);
		});
		return this;
	}

	/**
	 * Runs the continuation after success or failure alike; its value or exception completes the
	 * returned task.
	 */
	public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
		TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
		runWhenComplete(() -> {
			try {
				tcs.setResult(continuation.then(this));
			} catch (Exception e) {
				tcs.setException(e);
			}
		});
		return tcs.getTask();
	}

	synchronized void complete(TResult result, Exception exception) {
		if (fComplete)
			throw new IllegalStateException("Task is already complete");
		this.result = result;
		this.exception = exception;
		fComplete = true;
		for (Runnable run : rgrunPending)
			post(run);
		rgrunPending.clear();
	}

	private synchronized void runWhenComplete(Runnable run) {
		if (fComplete)
			post(run);
		else
			rgrunPending.add(run);
	}

	private static void post(Runnable run) {
		new Handler(Looper.getMainLooper()).post(run);
	}
}
