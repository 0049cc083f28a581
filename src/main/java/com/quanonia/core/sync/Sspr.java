/*
 * Reads a SOAP synchronization response from a Reader in a single forward pass with a pull parser.
 * The parser skips to soap:Body and accepts only two kinds of response: a first-package response,
 * which carries the session id, chunk count, creation date and optionally the first ticket, or a
 * follow-up package response, which carries only the next ticket. Call read once before using the
 * getters; until then, and for any value missing from the response, they return null or 0.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringTool;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Sspr
{
	private static final String ST_SOAP_BODY = "soap:Body"; 
	private static final String ST_TKT_NEXT = "StTktNext";
	
	private String stTktNext = null;
	private String stSyncSessionId = null;
	private int chspCount = 0;
	private Date dt_WHAT_Created = null;
	private Reader readerPackage;

	public Sspr(Reader readerPackage) 
	{
		this.readerPackage = readerPackage;
	}
	
	public void read() throws XmlPullParserException, IOException
    {   
        XmlPullParser parser = MobileDeviceAPI.getInstance().xmlpullparserGet();
        parser.setInput(readerPackage);

        skipToSoapBody(parser);

        // If the document ended without a soap:Body, the event here is END_DOCUMENT, so require
        // throws.
        parser.require(XmlPullParser.START_TAG, null, ST_SOAP_BODY);
        parser.nextTag();

        if(fStartTag(parser, "GetFirstSyncPackageResponse"))
        {
        	readBeginSyncSession(parser);
        }
        else if(fStartTag(parser, "GetSynchronizationPackageResponse"))
        {
        	readGetSyncPackage(parser);        	
        }
        else
        {
        	// Any other first child of the body is rejected rather than ignored.
        	throw new XmlPullParserException("Unexpected tag", parser, null);
        }
    }

	private void readGetSyncPackage(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.nextTag();

		// The follow-up layout is strict: a result element immediately containing a Chsp element,
		// otherwise require throws.
		parser.require(XmlPullParser.START_TAG, "", "GetSynchronizationPackageResult");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, "", "Chsp");
		stTktNext = parser.getAttributeValue("", ST_TKT_NEXT);
	}

	private void readBeginSyncSession(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, "", "GetFirstSyncPackageResult");
		stSyncSessionId  = parser.getAttributeValue("", "Id");

		// The count is converted only when the attribute is present and non-empty, so otherwise it
		// stays at its initial value of 0.
		String st = parser.getAttributeValue("", "Cchsp");
		if(!StringTool.isNullOrEmpty(st))
			chspCount = Converter.convert(st, Integer.class, 0);

		st = parser.getAttributeValue("", "DtCreated");
		if(!StringTool.isNullOrEmpty(st))
			dt_WHAT_Created = MobileDeviceAPI.getInstance().getDateHelper().dtuFromStISO(st);

		// Unlike the follow-up response, a missing Chsp element here is allowed and simply leaves
		// the ticket null.
		parser.nextTag();
		if(fStartTag(parser, "Chsp"))
			stTktNext = parser.getAttributeValue("", ST_TKT_NEXT);
	}

	private boolean fStartTag (XmlPullParser parser, String tag) throws XmlPullParserException
	{
		return parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName());
	}

	private void skipToSoapBody (XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// Steps through every event, not just tags, and stops at the first soap:Body start tag or
		// at the end of the document.
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT && !fSoapBody(parser))
			parser.next();
	}

	private boolean fSoapBody (XmlPullParser parser) throws XmlPullParserException
	{
		return parser.getEventType() == XmlPullParser.START_TAG && ST_SOAP_BODY.equals(parser.getName());
	}

	public String stTktNextGet() {
		return stTktNext;
	}

	public String stSyncSessionIdGet() {
		return stSyncSessionId;
	}

	public int cChspGet() {
		return chspCount;
	}

	public Date dt_WHAT_CreatedGet() {
		return dt_WHAT_Created;
	}
}
