/*
 * Receives Scheduler events, each on the wase the task registered with.
 */
package com.quanonia.core.tasks.execution;

public interface IScheduledTask {
	void scheduledEventHandler(SystemEvent event);
}
