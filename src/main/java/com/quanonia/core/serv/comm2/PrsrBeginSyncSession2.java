/*
 * Reads the BeginSynchronizationSession2 reply: a Result text and, only when that text is
 * Preparing, the session id. A null namespace in require leaves the namespace unchecked.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrsrBeginSyncSession2 implements IPrsr
{
	public String syncSessionId;
	public boolean isPreparing;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "BeginSynchronizationSession2Response");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "BeginSynchronizationSession2Result");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "Result");
		// The text is trimmed first, so " Preparing " counts. Any other value leaves syncSessionId
		// null and expects the result end tag next.
		isPreparing = "Preparing".equals(parser.nextText().trim());
		parser.require(XmlPullParser.END_TAG, null, "Result");
		parser.nextTag();

		if (isPreparing)
		{
			parser.require(XmlPullParser.START_TAG, null, "SyncSessionId");
			syncSessionId = parser.nextText().trim();
			parser.require(XmlPullParser.END_TAG, null, "SyncSessionId");
			parser.nextTag();
		}

		parser.require(XmlPullParser.END_TAG, null, "BeginSynchronizationSession2Result");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "BeginSynchronizationSession2Response");
		parser.nextTag();
	}
}
