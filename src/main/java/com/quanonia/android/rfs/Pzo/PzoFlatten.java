package com.quanonia.android.rfs.Pzo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PZO flatten marks a field to be deserialized without additional wrapper.
 * The position of the element is defined by the {@link #value()} property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface PzoFlatten {
    /**
     * Used to define position of the element.
     * 
     */
    int value();
}
