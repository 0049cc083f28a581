package com.quanonia.core.abstracts;

import com.quanonia.android.controls.Cnt;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;

/** Connects a Noc to its Cnt. */
public interface IAdapter<NodeT extends DataNode, CntT extends Cnt>  {
	/** Get control attached, if any */
	public CntT getControl();
	
	/** Called when the adapter is attached to its noc again. */
	public void reattachedToNoc();
	/** This will get called whenever the value changes on the noc backing the adapter. */
	public void processPlChanged(ValueChangedEventArgs args);
	/** This will get called whenever a subnode is added to or removed from this node. */
	public void notifyChildAddedOrRemoved();

	/** Returns the attached noc */
	public Noc<NodeT, CntT, IAdapter<NodeT, CntT>> nocGet();
	
	/**
	 * attachNoc and detachNoc form a pair. AdapterStub shows that implementations may ignore both,
	 * so nocGet can still return null afterwards.
	 */
	public void attachNoc(Noc noc2);

	public void detachNoc(Noc noc2);
}
