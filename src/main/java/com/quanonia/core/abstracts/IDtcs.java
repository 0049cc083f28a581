package com.quanonia.core.abstracts;

public interface IDtcs {
	public void start();
	public void end();
	
	/**
	 * start and end bracket the running state that fStarted reports.
	 */
	public boolean fStarted();
	
	/** Sets the state from the configuration */
	public void setStateFromConfig();
	
	public boolean fRestrictMobileData();
}
