/*
 * Implements IAdapter with no behavior: the control and noc getters return null, and every
 * notification, attach and detach call does nothing.
 */
package com.quanonia.core.abstracts;

import com.quanonia.android.controls.Cnt;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;

/** An adapter that does nothing and returns null everywhere. */
public class AdapterStub implements IAdapter {

	@Override
	public Cnt getControl() {
		return null;
	}

	@Override
	public void reattachedToNoc() {
		
	}

	@Override
	public void processPlChanged(ValueChangedEventArgs args) {
		
	}

	@Override
	public void notifyChildAddedOrRemoved() {
		
	}

	@Override
	public Noc nocGet() {
		return null;
	}

	@Override
	public void attachNoc(Noc noc2) {
		
	}

	@Override
	public void detachNoc(Noc noc2) {
		
	}

}
