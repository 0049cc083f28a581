/*
 * Checks the Scheduler's queues: work posted before the wases start waits and then runs in order,
 * and restarting a timer under the same id replaces it, while a stopped timer never fires.
 * Callbacks run asynchronously, so results are collected in a shared list and polled.
 */
package com.quanonia.core.tasks.execution;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchedulerTest
{
	/**
	 * Synchronized because callbacks add to the list while the test thread reads it.
	 */
	private final List<String> rgst = Collections.synchronizedList(new ArrayList<String>());
	private Scheduler scheduler;

	@Before
	public void createScheduler()
	{
		// A fresh instance for each test, so no timers or registrations carry over between tests.
		Scheduler.createInstance();
		scheduler = Scheduler.getInstance();
	}

	/** QuanoniaApplication triggers events and starts timers before it starts the wases. */
	@Test
	public void workPostedBeforeStartIsQueued() throws Exception
	{
		scheduler.registerForSystemEvent(SystemEvent.SYC, event -> rgst.add("event " + event), Kwase.SYNC);
		scheduler.triggerSystemEvent(SystemEvent.SYC);
		scheduler.startTimer(event -> rgst.add("timer " + event), 0, Kwase.SYNC, EventId.newTimer("t"));
		// The 200 ms pause gives any early dispatch a chance to show up before the empty check.
		Thread.sleep(200);
		assertTrue(rgst.isEmpty());
		scheduler.startWases();
		awaitCount(2);
		assertEquals(Arrays.asList("event SYC", "timer CUSTOM_TIMER"), rgst);
	}

	/** AutoSyncTask restarts its timer under the same id; a stopped timer stays silent. */
	@Test
	public void restartedOrStoppedTimerFiresNot() throws Exception
	{
		scheduler.startWases();
		EventId eventid = EventId.newTimer("restarted");
		scheduler.startTimer(event -> rgst.add("first"), 50, Kwase.SYNC, eventid);
		scheduler.startTimer(event -> rgst.add("second"), 150, Kwase.SYNC, eventid);
		EventId eventidStopped = EventId.newTimer("stopped");
		scheduler.startTimer(event -> rgst.add("stopped"), 50, Kwase.SYNC, eventidStopped);
		scheduler.stopTimer(eventidStopped, Kwase.SYNC);
		// the earlier timers would have run before "second" on the same wase
		awaitCount(1);
		assertEquals(Arrays.asList("second"), rgst);
	}

	private void awaitCount(int c) throws InterruptedException
	{
		// Polls for at most 100 × 50 ms = 5 s and returns silently; the assertion after the call
		// catches a shortfall.
		for (int i = 0; i < 100 && rgst.size() < c; ++i)
			Thread.sleep(50);
	}
}
