/*
 * Reads one reply body, starting with the parser on its first element.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IPrsr
{
	void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
