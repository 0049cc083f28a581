/*
 * Stand-in for Google Play services' Continuation: work run after a Task completes, whose value
 * completes the Task that continueWith returned.
 */

package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
	TContinuationResult then(Task<TResult> task) throws Exception;
}
