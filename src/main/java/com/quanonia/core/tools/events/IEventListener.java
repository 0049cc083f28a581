package com.quanonia.core.tools.events;

/**
 * Event listener. Every event will trigger eventHandler
 */
public interface IEventListener {

    /**
     * Exceptions thrown here are logged by Event.fire and do not stop other listeners.
     */
    public void eventHandler(Object sender, EventArgs eventArgs);

}
