package com.quanonia.core.tasks.execution;

/**
 * Identifies one timer; compared by identity. The name also serves as the alarm id.
 */
public final class EventId {
	private final String name;

	private EventId(String name) {
		this.name = name;
	}

	public static EventId newTimer(String name) {
		return new EventId(name);
	}

	public String nameGet() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
