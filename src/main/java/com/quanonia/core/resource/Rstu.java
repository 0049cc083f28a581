package com.quanonia.core.resource;

public class Rstu implements IRstu {

    /**
     * Returns the value unchanged; the strings are only notes.
     */
    public static <T> T TODO(T t, String... notes) {
        return t;
    }

    /**
     * Returns the value unchanged; the strings are only notes.
     */
    public static <T> T TODO_LATER(T t, String... notes) {
        return t;
    }


}
