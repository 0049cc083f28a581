/*
 * Reads a reply whose result element holds one boolean text, with element names built from the
 * given method name.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrsrBoolean implements IPrsr
{
	private boolean fResult = false;
	private final String stMethodName;

	public PrsrBoolean(String stMethodName)
	{
		this.stMethodName = stMethodName;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// For stMethodName FHasRfsPending this requires FHasRfsPendingResponse, then
		// FHasRfsPendingResult.
		parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, stMethodName + "Response");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, stMethodName + "Result");

		// The match is exact and untrimmed: only true gives true, and anything else, including an
		// empty element, gives false.
		fResult = "true".equals(parser.nextText());

		parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, stMethodName + "Result");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, stMethodName + "Response");
		parser.nextTag();
	}

	public boolean fResultGet()
	{
		return fResult;
	}
}
