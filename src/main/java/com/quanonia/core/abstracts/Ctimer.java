/*
 * Adapts java.util.Timer to ITimer. Each schedule call queues one run of the delegate after delay
 * milliseconds, passing null, and runs it on the timer's single background thread.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.tasks.execution.IDgtimer;
import com.quanonia.core.tasks.execution.ITimer;

import java.util.Timer;
import java.util.TimerTask;

/** A simple wrapper for java's Timer */
public class Ctimer implements ITimer {
	private final Timer timer = new Timer();
	@Override
	public void schedule(final IDgtimer dgtimer, long delay, int period, String stMes) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				dgtimer.run(null);
			}
		}, delay);
	}
}
