package com.quanonia.core.dal.entities;

/**
 * Form: one row of FormList.
 *
 *
 */
public class Form implements EntityBase {
	private Integer id;
	private String description;
	/**
	 * Both flags may be null when read from the database; the getters then answer false.
	 */
	private Boolean fHidden;
	private Boolean fAu;

	public Form() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean fHidden() {
		return fHidden != null && fHidden.booleanValue();
	}

	public void setFHidden(Boolean fHidden) {
		this.fHidden = fHidden;
	}

	/**
	 * Au forms stay open and are refreshed by pulling, see Patt.Kfo.
	 */
	public boolean fAu() {
		return fAu != null && fAu.booleanValue();
	}

	public void setFAu(Boolean fAu) {
		this.fAu = fAu;
	}
}
