/*
 * Holds a mutable value; Let changes it and returns a handle whose Dispose puts back the value
 * seen at that call.
 */
package com.quanonia.android.rfs.U;

public class Sym<T> {
	public T V;

	public IDisposable Let(T val) {
		var valplat = V;
		V = val;
		return new Dispdg(() -> { V = valplat; });
	}

	public void Set(T val) {
		V = val;
	}
}
