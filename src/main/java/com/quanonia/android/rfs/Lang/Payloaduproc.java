/*
 * Pairs a Stmprocd procedure statement with the Scpv scope held as its closure.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Scpv;

public class Payloaduproc extends Payloadproc {
	public Scpv ScpvClosure;
	public Stmprocd Stmprocd;

	public Payloaduproc(Scpv _scopeClosure, Stmprocd _Stmprocd) {
		this.Stmprocd = _Stmprocd;
		this.ScpvClosure = _scopeClosure;
	}
}
