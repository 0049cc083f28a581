/*
 * Creates errors tied to a statement, passing the program's Ofpat, the statement's line and
 * column, and an optional cause on to Uferfil.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Stm;
import com.quanonia.android.rfs.Lang.Stmprog;

public class Errt extends Uferfil {
	
	
	private static final long serialVersionUID = 1L;
	
	
	public Errt(Stmprog stmProg, Stm stm, String message

			) {
		// stm is dereferenced directly and must be non-null, while a null stmProg is allowed and
		// leaves Ofpat null.
		super(message, stmProg != null ? stmProg.Ofpat : null, stm.SposCrown.Iline, stm.SposCrown.Icol);
	}
		
	public Errt(Stmprog stmProg, Stm stm, String message, Exception ex
			) {
		super(message, stmProg != null ? stmProg.Ofpat : null, stm.SposCrown.Iline, stm.SposCrown.Icol, ex);
	}	

}
