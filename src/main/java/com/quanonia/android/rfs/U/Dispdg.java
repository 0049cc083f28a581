/*
 * Adapts a Runnable to IDisposable, running it again on every Dispose call.
 */
package com.quanonia.android.rfs.U;

public class Dispdg implements IDisposable {
	private Runnable dgdisp;

	public Dispdg(Runnable dg) {
		dgdisp = dg;
	}

	@Override
	public void Dispose() {
		dgdisp.run();
	}
}
