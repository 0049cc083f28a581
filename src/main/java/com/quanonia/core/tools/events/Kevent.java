/*
 * Event kinds that EventArgs carries to listeners through Event.fire.
 */
package com.quanonia.core.tools.events;

public enum Kevent {
    MODEL_CHANGED,
    CONFIGKEY_CHANGED,
    MODEL_VALUE_CHANGED,
    ADD_BUTTON_CLICKED,
    VALIDATOR_MESSAGE_CHANGED,
    PATTINT_UTL_UI_SKIPPED
}
