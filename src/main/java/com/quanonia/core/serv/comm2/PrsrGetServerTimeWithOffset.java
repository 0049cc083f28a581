/*
 * Reads the server time reply, with its offsets and transition dates, into an Otif. The six child
 * elements must arrive in the fixed order shown. parseDate and parseInteger turn an xsi:nil
 * element into null. A value that cannot be read becomes an XmlPullParserException, which
 * invokeSOAP logs and wraps in Ersoap.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm.entities.Otif;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrsrGetServerTimeWithOffset implements IPrsr
{
	/**
	 * Null until parse completes, because it is assigned only after every element has been read.
	 */
	public Otif otif;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "GetServerTimeWithOffsetResponse");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "GetServerTimeWithOffsetResult");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "DtuNow");
		Date dtuNow = parseDate(parser);
		parser.require(XmlPullParser.END_TAG, null, "DtuNow");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "OofstPrevious");
		Integer oofstPrevious = parseInteger(parser);
		parser.require(XmlPullParser.END_TAG, null, "OofstPrevious");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "OdtuPreviousTransition");
		Date odtuPreviousTransition = parseDate(parser);
		parser.require(XmlPullParser.END_TAG, null, "OdtuPreviousTransition");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "OfstCurrent");
		int ofstCurrent = parseInteger(parser);
		parser.require(XmlPullParser.END_TAG, null, "OfstCurrent");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "OofstNext");
		Integer oofstNext =  parseInteger(parser);
		parser.require(XmlPullParser.END_TAG, null, "OofstNext");
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, "OdtuNextTransition");
		Date odtuNextTransition = parseDate(parser);
		parser.require(XmlPullParser.END_TAG, null, "OdtuNextTransition");
		parser.nextTag();

		parser.require(XmlPullParser.END_TAG, null, "GetServerTimeWithOffsetResult");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "GetServerTimeWithOffsetResponse");
		parser.nextTag();

		otif = new Otif(
				dtuNow,
				oofstPrevious,
				odtuPreviousTransition,
				ofstCurrent,
				oofstNext,
				odtuNextTransition);
	}

	/**
	 * For an empty OofstNext element with xsi:nil="true", the parser moves to its end tag and null
	 * is returned. For OofstNext holding 60, it returns 60, and nextText leaves the parser on the
	 * end tag the caller requires next.
	 */
	private Integer parseInteger(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		if (fNil(parser))
		{
			parser.nextTag();
			return null;
		}

		try
		{
			return Integer.parseInt(parser.nextText());
		}
		catch (NumberFormatException e)
		{
			// The NumberFormatException is replaced, so its message and cause are not carried
			// over.
			throw new XmlPullParserException("Error parsing integer");
		}
	}

	private boolean fNil(XmlPullParser parser)
	{
		// Same namespace as Envelope.XSI; only the exact attribute value true counts as nil.
		return "true".equals(parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil"));
	}

	private Date parseDate(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		if (fNil(parser))
		{
			parser.nextTag();
			return null;
		}

		try
		{
			return MobileDeviceAPI.getInstance().getDateHelper().dtuFromStISO(parser.nextText());
		}
		catch (Exception e)
		{
			// Any failure of the date helper becomes an XmlPullParserException without the
			// original cause.
			throw new XmlPullParserException("Error parsing date");
		}
	}
}
