package com.quanonia.core.tools;

public interface IMtx {
	/**
	 * Waits at most msWait for the lock; msHold is the new holder's own timeout. Throws Er when
	 * the lock cannot be had in time.
	 */
	void acquire(int msWait, int msHold);

	void release();
}
