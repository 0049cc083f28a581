/*
 * A Twid of kind sum that holds no data of its own.
 */
package com.quanonia.core.model.types;

public class Sumctwid extends Twid {

	public Sumctwid() {
		super(Ktwid.SUMC);
	}
}
