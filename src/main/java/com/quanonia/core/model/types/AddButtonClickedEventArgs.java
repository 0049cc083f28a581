/*
 * An event-argument object that carries only the ADD_BUTTON_CLICKED kind, which it passes to
 * EventArgs.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.Kevent;

public class AddButtonClickedEventArgs extends EventArgs {

	public AddButtonClickedEventArgs() {
		super(Kevent.ADD_BUTTON_CLICKED);
	}

}
