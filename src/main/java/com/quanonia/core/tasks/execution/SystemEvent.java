package com.quanonia.core.tasks.execution;

/**
 * Events the Scheduler hands to the tasks registered for them; CUSTOM_TIMER is what a task's own
 * timer delivers.
 */
public enum SystemEvent {
	PARMAN_LOCK,
	RESULT_SUBMITTED,
	DELAYED_RESULT_SUBMITTED,
	UPDPAC_AVAILABLE,
	UPDPAC_DOWNLOADED,
	UPDPAC_REVOKEN,
	SYC,
	CUSTOM_TIMER
}
