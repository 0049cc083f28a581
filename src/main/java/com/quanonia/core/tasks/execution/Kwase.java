package com.quanonia.core.tasks.execution;

/**
 * Where a scheduled task runs: the UI thread, or the sync or location worker thread.
 */
public enum Kwase {
	UI,
	SYNC,
	LOCATION
}
