/*
 * Holds one stored form result: its id, the metadata and assignment it links to, the result and
 * draft XML strings, a Krdtsub submission state, last-modified and sent times, a GUID and name,
 * and sync flags. Krdtsub lists the submission states as Enum instances. Every accessor reads or
 * writes one field without checks; toString summarizes the record and reports only the result XML
 * length rather than its content.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.Enum;

/**
 * ResultData
 *
 *
 */
public class ResultData implements EntityBase {

	private Integer id;
	private Integer metaDataId;
	private Integer assignmentId;
	private String stxmlResultData;
	private String stxmlDraftData;

	private Krdtsub submitted;
	private Dto dtoLastModified;
	private Dto dtoSent;
	private String resultGuid; // guidRdt in English
	private String stRdtName;
	/**
	 * Boxed and starts false, but the setter accepts null, so readers unboxing it must allow for
	 * null.
	 */
	private Boolean delayedSynchNeeded = false;

	/**
	 * Primitive, so it reads false until setFTriggerSync is called.
	 */
	private boolean fTriggerSync;
	private String stNpthSubmit;

	/**
	 * DRAFT is labelled Stored rather than by its constant name. Ids run 0, 1, 2, 3 and 5; no
	 * value uses 4.
	 */
	public static class Krdtsub extends Enum {
		@Deprecated
		public static final Krdtsub DRAFT = createValue(Krdtsub.DRAFT_ID,
				"Stored", Krdtsub.class);
		public static final Krdtsub SUBMITTED = createValue(
				Krdtsub.SUBMITTED_ID, "Submitted", Krdtsub.class);
		public static final Krdtsub SENT_PARTIALLY = createValue(
				Krdtsub.SENT_PARTIALLY_ID, "Sent(Partially)", Krdtsub.class);
		public static final Krdtsub SENT = createValue(Krdtsub.SENT_ID,
				"Sent", Krdtsub.class);
		public static final Krdtsub RFSED = createValue(Krdtsub.RFSED_ID,
				"Rfsed", Krdtsub.class);

		@Deprecated
		public static final int DRAFT_ID = 0;
		public static final int SUBMITTED_ID = 1;
		public static final int SENT_ID = 2;
		public static final int SENT_PARTIALLY_ID = 3;
		public static final int RFSED_ID = 5;
	}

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

	public String getResultData() {
		return stxmlResultData;
	}

	public String getDraftData() {
		return stxmlDraftData;
	}

	public void setResultData(String resultData) {
		this.stxmlResultData = resultData;
	}

	public void setDraftData(String draftData) {
		this.stxmlDraftData = draftData;
	}

	public Krdtsub getSubmitted() {
		return submitted;
	}

	public void setSubmitted(Krdtsub submitted) {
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

	public String guidRdtGet() {
		return resultGuid;
	}

	public void setResultGuid(String resultGuid) {
		this.resultGuid = resultGuid;
	}

	public String stRdtNameGet() {
		return stRdtName;
	}

	public void setStRdtName(String stRdtName) {
		this.stRdtName = stRdtName;
	}

	/**
	 * Reports the length of the result data, or null if the result data is not set.
	 */
	public String toString() {
		// Labels follow each value with no separator, e.g. id 7, guid g1, no sent date and 120
		// characters of result XML give Id: 7Guid:g1SentDate:nullSubmitted:<state>ResultSize:120;
		// draft data is never included.
		return "Id: " + getId() + "Guid:" + guidRdtGet() + "SentDate:"
				+ getSentDate() + "Submitted:" + getSubmitted() + "ResultSize:"
				+ (getResultData() == null ? null : Integer.valueOf(getResultData().length()));
	}

	public void setFTriggerSync(boolean fTriggerSync) {
		this.fTriggerSync = fTriggerSync;
	}

	public boolean fTriggerSyncGet() {
		return fTriggerSync;
	}

	public String StNpthSubmitGet() {
		return stNpthSubmit;
	}

	public void SetStNpthSubmit(String st) {
		stNpthSubmit = st;
	}
}
