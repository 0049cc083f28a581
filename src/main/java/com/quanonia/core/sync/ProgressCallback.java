/*
 * Receives a completion value, as a double, whenever progress changes.
 */
package com.quanonia.core.sync;

public interface ProgressCallback {
	public void progressChanged(double completion);
}
