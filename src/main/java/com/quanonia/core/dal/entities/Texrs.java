/*
 * Pairs an idTopr int with the dtuExcued date, both public and set by the constructor.
 */
package com.quanonia.core.dal.entities;

import java.util.Date;

/**
 * Texrs
 *
 *
 */
public class Texrs implements EntityBase {
	public int idTopr;
	public Date dtuExcued;

	public Texrs(int idTopr, Date dtuExcued) {
		this.idTopr = idTopr;
		this.dtuExcued = dtuExcued;
	}
}
