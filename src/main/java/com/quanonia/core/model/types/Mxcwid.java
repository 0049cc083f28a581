/*
 * A width kind with no data of its own. Cwid builds it when the leading word is max.
 */
package com.quanonia.core.model.types;

public class Mxcwid extends Cwid {

	public Mxcwid() {
		super(Kcwid.MXWC);
	}

}
