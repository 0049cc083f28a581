package com.quanonia.android.rfs.U;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text into a DOM. Namespace-aware, since readers use getLocalName() and tell traits by
 * the "_" prefix.
 */
public final class DeserU {

	private DeserU() { }

	/**
	 * Parser errors come out unchecked.
	 */
	public static Document deser(String xml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
