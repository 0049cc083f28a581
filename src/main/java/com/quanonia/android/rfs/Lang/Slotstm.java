/*
 * Pairs a slot name with a statement under the Pzo element slotstm, with the statement field
 * marked PzoFlatten(0).
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.Ipzo;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("slotstm")
public class Slotstm implements Ipzo {
	public String Slot;

	@PzoFlatten(0)
	public Stm Stm;

	public Slotstm() {
	}

	public Slotstm(String _Slot, Stm _statement) {
		this.Slot = _Slot;
		this.Stm = _statement;
	}
}
