/*
 * Holds one rtab name in a public, mutable field that the constructor sets.
 */
package com.quanonia.android.rfs;

public class Payloadrtab {

	public String Rtabn;

	public Payloadrtab(String rtabn) {
		Rtabn = rtabn;
	}

}
