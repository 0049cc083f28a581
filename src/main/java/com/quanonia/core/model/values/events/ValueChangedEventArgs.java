/*
 * Carries a changed model value as the payload of an event tagged MODEL_VALUE_CHANGED; the value
 * is fixed at construction and only read afterwards.
 */
package com.quanonia.core.model.values.events;

import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.Kevent;

public class ValueChangedEventArgs extends EventArgs{
    private final Pl value;
    public Pl plGet() {return value;}

    public ValueChangedEventArgs(final Pl value) {
        super(Kevent.MODEL_VALUE_CHANGED);
        this.value = value;
    }
}
