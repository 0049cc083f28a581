/*
 * A runtime value pairs an arbitrary payload with a fresh Scpv scope, chained to the scope of its
 * parent value Orvp or to no parent scope when Orvp is null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Scpv;

public class Rv {
	final public Rv Orvp;

	public Object Payload;
	public Scpv Scpv;

	public Rv(Rv rvp, Object payload) {
		this(rvp, payload, false);
	}

	public Rv(Rv rvp, Object payload, boolean fCreateScopeIsolation) {
		Payload = payload;
		this.Orvp = rvp;

		Scpv scopeParent = rvp == null ? null : rvp.Scpv;
		this.Scpv = new Scpv(scopeParent, fCreateScopeIsolation);
	}

	/**
	 * Builds a value whose Orvp is the value itself and whose scope has no parent.
	 */
	public static Rv RvCreateWithRvpSelf(Object payload, boolean fCreateScopeIsolation) {
		return new Rv(payload, fCreateScopeIsolation);
	}

	private Rv(Object payload, boolean fCreateScopeIsolation) {
		Payload = payload;
		this.Orvp = this; // self-referencing for global objects
		this.Scpv = new Scpv(null, fCreateScopeIsolation);
	}

	// don't change scope->rvp, only scope
	public void OverwriteScpvRuntime(Scpv _scope) {
		this.Scpv = _scope;
	}
}
