/*
 * Runtime-retained annotation for types that carries one required string, read through reflection
 * on the annotated class.
 */
package com.quanonia.android.rfs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Ratrtn {
	String value();	
}
