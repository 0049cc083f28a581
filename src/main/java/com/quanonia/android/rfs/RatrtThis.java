/*
 * Marker annotation for method parameters with no values, retained at runtime so reflection can
 * read it.
 */
package com.quanonia.android.rfs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RatrtThis {

}
