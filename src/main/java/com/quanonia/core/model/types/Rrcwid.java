/*
 * A remaining-width kind that holds a weight. The weight can be changed through the public field
 * or through setWeight.
 */
package com.quanonia.core.model.types;

public class Rrcwid extends Cwid {

	public double weight;

	public Rrcwid(double nwWeightcch) {
		super(Kcwid.RRWC);
		weight = nwWeightcch;
	}

	public double weightGet() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
