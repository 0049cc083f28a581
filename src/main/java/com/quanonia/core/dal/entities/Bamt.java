/*
 * Pairs an integer id with a date, both public fields filled by the single constructor.
 */
package com.quanonia.core.dal.entities;

import java.util.Date;

/**
 * Bamt
 *
 *
 */
public class Bamt implements EntityBase {
	public int idMt;
	public Date dtuLast;

	public Bamt(int idMt, Date dtuLast) {
		this.idMt = idMt;
		this.dtuLast = dtuLast;
	}
}
