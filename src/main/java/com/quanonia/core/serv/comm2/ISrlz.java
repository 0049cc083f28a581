/*
 * Writes a request body and names its SOAP action and Parman notification.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface ISrlz
{
	String stActionGet();

	boolean fReqa();

	void serialize(XmlSerializer serializer) throws IOException;
}
