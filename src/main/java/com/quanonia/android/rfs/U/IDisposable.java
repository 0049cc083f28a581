/*
 * Single-method contract for undoing or releasing something once its holder is finished.
 */
package com.quanonia.android.rfs.U;

public interface IDisposable {
	void Dispose();
}
