package com.quanonia.core.dal.entities;

/**
 * Attachment
 *
 *
 */
public class Attachment implements EntityBase {
	// properties
	private Integer id;
	/**
	 * All fields are String or boxed and start as null. Nothing here compares the checksum with
	 * any content.
	 */
	private String attachmentGUID;
	private Integer attachmentType;
	private String checkSum;
	private String guidResult;

	// implementation
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the attachmentGUID
	 */
	public String getAttachmentGUID() {
		return attachmentGUID;
	}

	/**
	 * @param attachmentGUID
	 *            the attachmentGUID to set
	 */
	public void setAttachmentGUID(String attachmentGUID) {
		this.attachmentGUID = attachmentGUID;
	}

	/**
	 * @return the attachmentType
	 */
	public Integer getAttachmentType() {
		return attachmentType;
	}

	/**
	 * @param attachmentType
	 *            the attachmentType to set
	 */
	public void setAttachmentType(Integer attachmentType) {
		this.attachmentType = attachmentType;
	}

	/**
	 * @param checkSum
	 *            the checkSum to set
	 */
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	/**
	 * @return the checkSum
	 */
	public String getCheckSum() {
		return checkSum;
	}

	/**
	 * guidResult is held apart from attachmentGUID, and setting one never changes the other.
	 */
	public void guidResultSet(String guid) {
		guidResult = guid;
	}

	public String guidResultGet() {
		return guidResult;
	}
}
