/*
 * Immutable holder that passes one Kevent value from Event.fire to listeners.
 */
package com.quanonia.core.tools.events;

public class EventArgs {
    public final Kevent kevent;

    public EventArgs(Kevent kevent) {
        this.kevent = kevent;
    }
}
