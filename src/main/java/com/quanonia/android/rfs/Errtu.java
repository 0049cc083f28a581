/*
 * Errt subtype built from program, statement and message only; it adds no state, only a distinct
 * type that can be caught on its own.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Stm;
import com.quanonia.android.rfs.Lang.Stmprog;

public class Errtu extends Errt {

	
	private static final long serialVersionUID = 1L;
	
	
	public Errtu(Stmprog stmProg, Stm stm, String message) {
		super(stmProg, stm, message);
	}

}
