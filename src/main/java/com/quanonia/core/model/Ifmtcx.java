/*
 * Supplies a model tree, date converter, Nuf and two typing flags.
 */
package com.quanonia.core.model;

public interface Ifmtcx
{
	boolean fUstWithTypeInfo();

	ModelTree model();
	
	IDtust dtustGet();
	
	Nuf nufGet();
	
	boolean fTyped();
}
