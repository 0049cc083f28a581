/*
 * Builds the SOAP envelope for a request and reads the reply. write emits Envelope, then a Header
 * that is present even when empty, then Body. parse checks that structure, skips any reply header
 * and raises a fault found in the Body. Otherwise it hands the parser to prsr, positioned on the
 * body's first child element.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.tools.U;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Envelope
{
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private ISrlz srlzBody;
	private ISrlz srlzHeader;
	private IPrsr prsr;

	public Envelope(ISrlz srlzHeader, ISrlz srlzBody, IPrsr prsr)
	{
		this.srlzHeader = srlzHeader;
		this.srlzBody = srlzBody;
		this.prsr = prsr;
	}

	public void write(XmlSerializer serializer) throws IOException
	{
		// Prefixes are set before the first startTag so they are declared on the Envelope element
		// and shared by the header and body.
		serializer.setPrefix("me", CommunicationService.ST_SERVICE_NAMESPACE);
		serializer.setPrefix("mex", CommunicationService.ST_HEADER_NAMESPACE);
		serializer.setPrefix("i", XSI);
		serializer.setPrefix("v", ENV);

		serializer.startTag(ENV, "Envelope");
		writeHeader(serializer);

		serializer.startTag(ENV, "Body");
		writeBody(serializer);
		serializer.endTag(ENV, "Body");

		serializer.endTag(ENV, "Envelope");
	}

	public void writeHeader(XmlSerializer serializer) throws IOException
	{
		serializer.startTag(ENV, "Header");

		if (srlzHeader != null)
		{
			srlzHeader.serialize(serializer);
		}

		serializer.endTag(ENV, "Header");
	}

	public void writeBody(XmlSerializer serializer) throws IOException
	{
		if (srlzBody != null)
		{
			srlzBody.serialize(serializer);
		}
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, Envelope.ENV, "Envelope");

		parser.nextTag();

		if (parser.getEventType() == XmlPullParser.START_TAG
				&& parser.getNamespace().equals(Envelope.ENV)
				&& parser.getName().equals("Header"))
		{
			parseHeader(parser);

			parser.require(XmlPullParser.END_TAG, Envelope.ENV, "Header");

			parser.nextTag();
		}

		// A reply without a Body fails here with an XmlPullParserException, even when the header
		// parsed.
		parser.require(XmlPullParser.START_TAG, Envelope.ENV, "Body");

		parseBody(parser);
	}

	public void parseHeader(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();

		U.skip(parser, XmlPullParser.END_TAG, Envelope.ENV, "Header");
	}

	public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();

		// Fault is checked first, so prsr never sees a fault element.
		if (parser.getEventType() == XmlPullParser.START_TAG
				&& parser.getNamespace().equals(Envelope.ENV)
				&& parser.getName().equals("Fault"))
		{
			throw SoapFault.parse(parser);
		}

		if (prsr != null)
		{
			// Parsers begin with require on their own response element because the parser is
			// already positioned on it here.
			prsr.parse(parser);
		}
	}
}
