/*
 * A width kind that holds an example count. Cwid uses a count of 1 when "example" has no number
 * after it.
 */
package com.quanonia.core.model.types;

public class Excwid extends Cwid {
	final static int NUM_EXAMPLE_DEFAULT = 1;

	private int numExamples;

	Excwid(int cExamples) {
		super(Kcwid.EXWC);
		numExamples = cExamples;
	}

	public int cExamplesGet() {
		return numExamples;
	}
}
