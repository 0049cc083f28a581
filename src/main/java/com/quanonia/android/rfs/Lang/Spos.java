/*
 * A source position as line and column, written as 'line:col' text and read back from it; Nil is
 * 0:0.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.Ipzost;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("pos")
public class Spos implements Ipzost {
	public static final Spos Nil = new Spos(0, 0);

	public int Iline;
	public int Icol;

	public Spos() {
	}

	public Spos(int iline, int icol) {
		this.Iline = iline;
		this.Icol = icol;
	}

	public Spos Clone() {
		return new Spos(this.Iline, this.Icol);
	}

	@Override
	public String toString() {
		return this.Iline + ":" + this.Icol;
	}

	@Override
	public void InitFromSt(String _st) {
		String[] rgstNum = _st.split(":");
		this.Iline = Integer.parseInt(rgstNum[0]);
		this.Icol = Integer.parseInt(rgstNum[1]);
	}

	@Override
	public String StSerialize() {
		return toString();
	}
}
