/*
 * Holds one assignment record as a mutable bean: an id, the form it refers to, start and end
 * dates, a description and an integer status, each read and written through its own accessor with
 * no checks.
 */
package com.quanonia.core.dal.entities;

import java.util.Date;

/**
 * Assignment
 * 
 * 
 */
public class Assignment implements EntityBase {
	private Integer id;
	private Integer formId;
	private Date dtlStart;
	private Date dtlEnd;
	private String ustDescription;
	private Integer status;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getFormId() {
		return formId;
	}
	public void setFormId(Integer formId) {
		this.formId = formId;
	}	
	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this assignment
	 * too.
	 */
	public Date dtlStartGet() {
		return dtlStart;
	}
	public void setDtlStart(Date dtStart) {
		this.dtlStart = dtStart;
	}
	public Date dtlEndGet() {
		return dtlEnd;
	}
	public void setDtlEnd(Date dtEnd) {
		this.dtlEnd = dtEnd;
	}
	public String ustDescriptionGet() {
		return ustDescription;
	}
	public void setUstDescription(String ustDescription) {
		this.ustDescription = ustDescription;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}	
}
