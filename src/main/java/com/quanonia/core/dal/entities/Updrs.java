/*
 * Holds one Kupdrs state record: its id, state, an urlUpdpac string, a message and a creation
 * date, all given to the constructor. The id has only a getter, so it is fixed once built, while
 * the other fields can be replaced through setters.
 */
package com.quanonia.core.dal.entities;

import java.util.Date;

/**
 * Updrs
 *
 *
 */
public class Updrs implements EntityBase {
	private Integer id;
	private Kupdrs kupdrs;
	private String urlUpdpac;
	private String stMessage;
	private Date dtuCreated;
	
	public Updrs(Integer id,Kupdrs kupdrs, String urlUpdpac, String stMessage, Date dtuCreated) {
		super();
		this.id=id;
		this.kupdrs = kupdrs;
		this.urlUpdpac = urlUpdpac;
		this.stMessage = stMessage;
		this.dtuCreated = dtuCreated;
	}
	public Kupdrs kupdrsGet() {
		return kupdrs;
	}
	public void setKupdrs(Kupdrs kupdrs) {
		this.kupdrs = kupdrs;
	}
	public String urlUpdpacGet() {
		return urlUpdpac;
	}
	public void setUrlUpdpac(String urlUpdpac) {
		this.urlUpdpac = urlUpdpac;
	}
	public String stMessageGet() {
		return stMessage;
	}
	public void setStMessage(String stMessage) {
		this.stMessage = stMessage;
	}
	public Integer idGet() {
		return id;
	}
	public Date dtuCreatedGet() {
		return dtuCreated;
	}
	public void setDtuCreated(Date dtuCreated) {
		this.dtuCreated = dtuCreated;
	}
	
}
