/*
 * Holds ResultData's identifying and state fields (ids, Krdtsub state, times, GUID, name,
 * delayed-sync flag) but no result or draft XML. Its name accessor is ustRdtNameGet rather than
 * stRdtNameGet, and its GUID getter is getResultGuid rather than guidRdtGet, so the two types do
 * not share accessor names for these fields.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.core.time.Dto;

/**
 * ResultDataBrief
 *
 *
 */
public class ResultDataBrief implements EntityBase {

	private Integer id;
	private Integer metaDataId;
	private Integer assignmentId;

	private ResultData.Krdtsub submitted;
	private Dto dtoLastModified;
	private Dto dtoSent;
	private String resultGuid; // guidRdt in English
	private String ustRdtName;
	/**
	 * Starts false; the setter accepts null, so unboxing callers must allow for it.
	 */
	private Boolean delayedSynchNeeded = false;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMetaDataId() {
		return metaDataId;
	}

	public void setMetaDataId(Integer formId) {
		this.metaDataId = formId;
	}

	public Integer getAssignmentId() {
		return assignmentId;
	}

	public void setAssignmentId(Integer assignmentId) {
		this.assignmentId = assignmentId;
	}

	public ResultData.Krdtsub getSubmitted() {
		return submitted;
	}

	public void setSubmitted(ResultData.Krdtsub submitted) {
		this.submitted = submitted;
	}

	public Dto dtoLastModifiedGet() {
		return dtoLastModified;
	}

	public void setDtoLastModified(Dto dtoLastModified) {
		this.dtoLastModified = dtoLastModified;
	}

	public Dto getSentDate() {
		return dtoSent;
	}

	public void setSentDate(Dto sentDate) {
		this.dtoSent = sentDate;
	}

	public Boolean getDelayedSynchNeeded() {
		return delayedSynchNeeded;
	}

	public void setDelayedSynchNeeded(Boolean delayedSynchNeeded) {
		this.delayedSynchNeeded = delayedSynchNeeded;
	}

	public String getResultGuid() {
		return resultGuid;
	}

	public void setResultGuid(String resultGuid) {
		this.resultGuid = resultGuid;
	}

	public String ustRdtNameGet() {
		return ustRdtName;
	}

	public void setUstRdtName(String ustRdtName) {
		this.ustRdtName = ustRdtName;
	}

	public String toString() {
		// Same format as ResultData.toString without ResultSize and with no separators, e.g. Id:
		// 3Guid:g2SentDate:null followed by the state.
		return "Id: " + getId() + "Guid:" + getResultGuid() + "SentDate:"
				+ getSentDate() + "Submitted:" + getSubmitted();
	}
}
