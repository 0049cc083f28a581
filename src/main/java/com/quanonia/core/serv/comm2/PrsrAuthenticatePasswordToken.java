/*
 * Reads the AuthenticatePasswordToken3 reply into a success flag and an optional friendly name,
 * with every element required to be in the service namespace.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class PrsrAuthenticatePasswordToken implements IPrsr
{
	private boolean success = false;
	private String ostFriendlyName = null;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "AuthenticatePasswordToken3Response");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "AuthenticatePasswordToken3Result");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "FResult");
		// Only the exact text true counts as success; True or padded text gives false.
		success = "true".equals(parser.nextText());
		parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "FResult");
		parser.nextTag();
		// The optional name element is detected by local name only; the require below then also
		// checks its namespace. When the element is absent, ostFriendlyName stays null and the
		// parser is already on the result end tag.
		if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("OStFriendlyName"))
        {
        	parser.require(XmlPullParser.START_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "OStFriendlyName");
        	ostFriendlyName = parser.nextText();
        	parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "OStFriendlyName");
            parser.nextTag();
        }
		parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "AuthenticatePasswordToken3Result");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, CommunicationService.ST_SERVICE_NAMESPACE, "AuthenticatePasswordToken3Response");
		parser.nextTag();
	}

	public boolean isSuccess()
	{
		return success;
	}

	public String ostFriendlyName()
	{
		return ostFriendlyName;
	}
}
