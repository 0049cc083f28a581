/*
 * Writes one element with no content in the given namespace. It reports the element name as its
 * action name and returns the constructor flag from fReqa; all three values are fixed at
 * construction.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
final class SrlzEmptyElement implements ISrlz {

	private String ns;
	private String name;
	private boolean required;

	public SrlzEmptyElement(String ns, String name, boolean required) {
		this.ns = ns;
		this.name = name;
		this.required = required;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		// Nothing is written between start and end, so the element has no attributes or content.
		serializer.startTag(ns, name);
		serializer.endTag(ns, name);
	}

	@Override
	public String stActionGet() {
		return name;
	}

	@Override
	public boolean fReqa() {
		return required;
	}

}
