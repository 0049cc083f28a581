package com.quanonia.core.time;

import java.util.Date;

/**
 * A point in time with the offset (minutes east of UTC) it is seen in. dtlGet is the local
 * wall-clock time, held in a Date whose UTC fields are the local fields; dtuGet is the instant.
 */
public final class Dto {
	private final Date dtl;
	private final int ofst;

	private Dto(Date dtl, int ofst) {
		this.dtl = dtl;
		this.ofst = ofst;
	}

	public static Dto dtoFromDtlofst(Date dtl, int ofst) {
		return new Dto(new Date(dtl.getTime()), ofst);
	}

	public static Dto dtoFromDtuofst(Date dtu, int ofst) {
		return new Dto(new Date(dtu.getTime() + ofst * 60000L), ofst);
	}

	public Date dtlGet() {
		return new Date(dtl.getTime());
	}

	public Date dtuGet() {
		return new Date(dtl.getTime() - ofst * 60000L);
	}

	public int ofstGet() {
		return ofst;
	}
}
