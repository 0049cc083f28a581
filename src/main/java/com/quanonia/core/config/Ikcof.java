/*
 * Maps an enum constant to the stored string that kcofFromCofn matches.
 */
package com.quanonia.core.config;

public interface Ikcof<T extends Enum<T> & Ikcof<T>> {
	
	public String kcofnGet();

}
