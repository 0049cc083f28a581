/*
 * Public fields for an int id, the tabn string and the fHasSk flag; no constructor.
 */
package com.quanonia.core.dal.entities;

/**
 * Rtab
 *
 *
 */
public class Rtab implements EntityBase {
	public int id;
	public String tabn;
	public boolean fHasSk;
}
