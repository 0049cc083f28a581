/*
 * Named unit of work run by Ctl.runCmd; fUserChange marks commands counted as user edits.
 */
package com.quanonia.core.model;

public abstract class Cmd {
	
	public final String stName;
	
	public Cmd(String stName) {
		this.stName = stName;
	}
	
	public String TSTO() {
		return stName;
	}
	
	public boolean fUserChange() { return false; }
	
	public abstract void execute();
}
