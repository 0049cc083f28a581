/*
 * Stores a nullable oidRdt with two integer bounds, verMin and verMax, kept as given.
 */
package com.quanonia.core.dal.entities;

/**
 * Version Range
 *
 *
 */
public class Evi implements EntityBase {
	public int id;
	public Integer oidRdt;
	public int verMin;
	public int verMax;

	/**
	 * Delegates to the three-argument constructor, then sets id; with that constructor alone, id
	 * stays 0.
	 */
	public Evi(int id, Integer oidRdt, int verMin, int verMax) {
		this(oidRdt, verMin, verMax);
		this.id = id;
	}

	public Evi(Integer oidRdt, int verMin, int verMax) {
		this.oidRdt = oidRdt;
		this.verMin = verMin;
		this.verMax = verMax;
	}
}
