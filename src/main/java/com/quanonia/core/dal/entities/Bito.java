/*
 * Pairs a string GUID with a Kbito kind (sync, utl or ui); the constructor routes both through the
 * setters, which can replace them later.
 */
package com.quanonia.core.dal.entities;

/**
 * Bito
 *
 *
 */
public class Bito implements EntityBase {
	private Kbito kbito;
	private String guidRdt;

	public Bito(String guidRdt, Kbito kbito) {
		super();
		this.setKbito(kbito);
		this.setGuidRdt(guidRdt);
	}

	public Kbito kbitoGet() {
		return kbito;
	}

	public void setKbito(Kbito kbito) {
		this.kbito = kbito;
	}

	public String guidRdtGet() {
		return guidRdt;
	}

	public void setGuidRdt(String guidRdt) {
		this.guidRdt = guidRdt;
	}
}
