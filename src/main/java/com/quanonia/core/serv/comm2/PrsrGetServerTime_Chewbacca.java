/*
 * Reads a GetServerTime reply whose result element holds one ISO date text, which dtuServerGet
 * then returns; the value stays null until parse succeeds.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class PrsrGetServerTime_Chewbacca implements IPrsr
{
	/**
	 * Created at class load, so MobileDeviceAPI must be ready before this class is first used.
	 */
	private static final Logger LOG =
			MobileDeviceAPI.getInstance().getLogger(PrsrGetServerTime_Chewbacca.class);
	
	private Date dtuServer;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "GetServerTimeResponse");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "GetServerTimeResult");

		try
		{
			dtuServer = MobileDeviceAPI.getInstance().getDateHelper().dtuFromStISO(parser.nextText());
		}
		catch (Exception e)
		{
			// The cause is logged here because the XmlPullParserException thrown next does not
			// carry it.
			LOG.error("Error parsing date in GetServerTimeResult", e);
			throw new XmlPullParserException("Error parsing date in GetServerTimeResult");
		}

		parser.require(XmlPullParser.END_TAG, null, "GetServerTimeResult");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "GetServerTimeResponse");
		parser.nextTag();
	}

	public Date dtuServerGet()
	{
		return dtuServer;
	}
}
