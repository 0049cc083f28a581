/*
 * Keeps an ordered listener list and calls each eventHandler on fire. subscribe rejects equal
 * duplicates. fire logs handler exceptions so later listeners still run, even if a handler
 * unsubscribes during the pass.
 */
package com.quanonia.core.tools.events;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.util.List;
import java.util.Vector;

public class Event {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Event.class);

    /**
     * Event listeners
     */
    private List<IEventListener> listeners;

    public Event() {
        listeners = new Vector<IEventListener>();
    }

    /**
     * Subscribe an event listener.
     * @param listener
     *      Event listener
     * @return
     *      True if not already subscribed
     */
    public boolean subscribe(IEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unsubscribe an event listener.
     * @param listener
     *      Event listener
     * @return
     *      True if was subscribed
     */
    public boolean unsubscribe(IEventListener listener) {
        return listeners.remove(listener);
    }

    public void fire(Object sender, EventArgs eventArgs) {
        // The size is read again on every step, so listeners added during a pass are also
        // notified.
        for (int i = 0; i < listeners.size(); i++) {
            IEventListener listener = null;
            try {
                listener = listeners.get(i);
                listener.eventHandler(sender, eventArgs);
            } catch (Exception e) {
                LOG.error("Error notifying listener " + listener + " with event " + eventArgs + " from " + sender, e);
            }
            // A handler that unsubscribed itself shifts the next listener into slot i, so the loop
            // steps back. For example, when A at index 0 is removed from [A,B], B runs next
            // instead of being skipped.
            if (listener != null && !listeners.contains(listener)) {
                i--;
            }
        }
    }
}
