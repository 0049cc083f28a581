/*
 * Carries the node a model change concerns and whether it was ADDED or is REMOVING, tagged as a
 * MODEL_CHANGED event.
 */
package com.quanonia.core.model;

import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.Kevent;

public class ModelChangedEventArgs extends EventArgs {
	public final DataNode node;

	public final ActionTypes action;

	enum ActionTypes {ADDED, REMOVING}

	ModelChangedEventArgs(DataNode node, ActionTypes action) {
		super(Kevent.MODEL_CHANGED);
		this.node = node;
		this.action = action;
	}
}
