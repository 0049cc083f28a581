package com.quanonia.android.rfs.Pzo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PZO element specifies the name of an element for the specified class or
 * field, used instead of the class or field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface PzoElement {
    /**
     * Element name to be used for the class or field.
     */
    String value();
}
