/*
 * Reads the GetSyncSessionStatus reply into the trimmed status text, with element namespaces left
 * unchecked.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrsrGetSyncSessionStatus implements IPrsr
{
	public String status;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "GetSyncSessionStatusResponse");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "GetSyncSessionStatusResult");
		// Whitespace around the status is removed, so " Done " becomes "Done"; an empty element
		// gives an empty string.
		status = parser.nextText().trim();
		parser.require(XmlPullParser.END_TAG, null, "GetSyncSessionStatusResult");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "GetSyncSessionStatusResponse");
		parser.nextTag();
	}
}
