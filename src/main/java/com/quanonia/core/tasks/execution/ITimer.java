package com.quanonia.core.tasks.execution;

public interface ITimer {
	/**
	 * Runs dg once after ms. tmrm 1 wakes the device; a new schedule under the same alrmid
	 * replaces the earlier one where the timer keys by it.
	 */
	void schedule(IDgtimer dg, long ms, int tmrm, String alrmid);
}
