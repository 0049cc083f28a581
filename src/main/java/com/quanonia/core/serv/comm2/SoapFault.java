package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 Fault returned by the server. It is an IOException, so callers that catch it must do
 * so before IOException.
 */
public class SoapFault extends IOException
{
	public String faultcode;
	public String faultstring;
	public String faultactor;

	public SoapFault()
	{
	}

	/**
	 * The parser must be on the Fault start tag and is left on its end tag. The children
	 * faultcode, faultstring and faultactor are read in any order; detail and any other child are
	 * stepped over.
	 */
	public static SoapFault parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, Envelope.ENV, "Fault");
		SoapFault fault = new SoapFault();
		int depthFault = parser.getDepth();

		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depthFault))
		{
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("Fault is not closed", parser, null);
			}
			// Only direct children of Fault are read; anything deeper is skipped.
			if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depthFault + 1)
			{
				continue;
			}
			String stName = parser.getName();
			if ("faultcode".equals(stName))
			{
				fault.faultcode = parser.nextText();
			}
			else if ("faultstring".equals(stName))
			{
				fault.faultstring = parser.nextText();
			}
			else if ("faultactor".equals(stName))
			{
				fault.faultactor = parser.nextText();
			}
		}
		return fault;
	}

	@Override
	public String getMessage()
	{
		return faultstring;
	}

	@Override
	public String toString()
	{
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '" + faultactor + "'";
	}
}
