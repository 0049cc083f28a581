/*
 * Holds a form's metadata XML with its id, form id and status. ostFormNameGet reads the XML with a
 * pull parser taken from the MobileDeviceAPI instance and returns the name attribute of the first
 * element, or null after logging any parse or read error.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Metadata
 *
 *
 */
public class MetaData implements EntityBase {

	// properties
	private Integer id;
	private Integer formId;
	private String metaData;
	private Integer status;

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
	 * @return the formId
	 */
	public Integer getFormId() {
		return formId;
	}

	/**
	 * @param formId
	 *            the formId to set
	 */
	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	/**
	 * @return the metaData
	 */
	public String getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData
	 *            the metaData to set
	 */
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getStatus() {
		return status;
	}

	public String ostFormNameGet() {
		try {
			XmlPullParser parser = MobileDeviceAPI.getInstance().xmlpullparserGet();
			// metaData must not be null: StringReader throws NullPointerException on null, and
			// neither catch below handles it.
			StringReader sr = new StringReader(metaData);
			parser.setInput(sr);

			// nextTag skips leading whitespace to the first tag; require then insists it is a
			// start tag named Form in any namespace, else throws. Example: <Form name="Visit">
			// yields Visit; a Form without a name attribute yields null.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "Form");
			return parser.getAttributeValue(null, "name");
		} catch (XmlPullParserException e) {
			U.log.warn("Error parsing metadata with id: " + this.id, e);
		} catch (IOException e) {
			U.log.warn("Error parsing metadata with id: " + this.id, e);
		}

		return null;
	}

}
