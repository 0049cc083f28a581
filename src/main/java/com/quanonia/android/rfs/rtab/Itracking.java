package com.quanonia.android.rfs.rtab;

/**
 * Switch with on, off and default states.
 */
public interface Itracking {
	void TurnOn();
	void TurnOff();
	/** Restore default tracking setting */
	void TurnToDefault();
	void apply();
	Boolean FOn();
}
