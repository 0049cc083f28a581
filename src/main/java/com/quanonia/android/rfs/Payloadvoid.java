package com.quanonia.android.rfs;

/**
 * Holds no state, so every instance is interchangeable with I.
 */
public class Payloadvoid {

	/**
	 * Shared instance.
	 */
	public static final Payloadvoid I = new Payloadvoid();
	
}
