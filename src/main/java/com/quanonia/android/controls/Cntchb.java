/*
 * Common base for the choice controls bound to a ComboboxAdapter: subclasses supply option
 * building, sizing, selection by index and the error outline, while this class keeps the
 * error-indicator and required flags. Setting the error flag redraws the indicator at once, and
 * fReadonly combines the bound node's read-only and enabled states.
 */
package com.quanonia.android.controls;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.types.CustomSize;

import java.util.List;

public abstract class Cntchb extends Cnt<ComboboxAdapter> {
	protected boolean fErrorIndicator = false;
	private boolean fRequired;

	public Cntchb(XipForm form) {
		super(form);
	}

	abstract public void setOptions(List<CharSequence> options);
	/**
	 * Does nothing by default; only controls that display a none entry override it.
	 */
	public void setNoneText(String stNone) {}
	public void setShowErrorIndicator(boolean value) {
		fErrorIndicator = value;
		updateErrorIndicator();
	}
	abstract public void setSize(CustomSize size);
	abstract protected void updateErrorIndicator();
	
	public void setRequired(boolean fRequired) {
		this.fRequired = fRequired;
	}
	
	/**
	 * Subclasses consult this to decide whether a selection may be cleared back to none.
	 */
	protected boolean fRequired() {
		return fRequired;
	}

	abstract public int iitemSelectedGet();
	abstract public void iitemSelectedSet(int i, boolean fReattach);

	/**
	 * True when the node is read-only or disabled; an enabled but read-only node still counts as
	 * read-only.
	 */
	public boolean fReadonly() {
		return getAdapter().nodeGet().fReadonly() || !getAdapter().nodeGet().fEnabled();
	}
}
