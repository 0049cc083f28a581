/*
 * Reads a GetUrlsResponse element from a pull parser into a new Urls object, which is left in the
 * public urls field. The parser must be on the GetUrlsResponse start tag when parse is called.
 * parse then walks into GetUrlsResult and copies the text of four known child elements into the
 * matching Urls fields. It checks both end tags and leaves the parser on the next tag after the
 * response.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.Urls;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("javadoc")
class PrsrUrls implements IPrsr {

	public Urls urls;

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		//GetUrlsResponse container
		parser.require(XmlPullParser.START_TAG,
				"http://www.sync-ns.example/2008/SyncService.soap", "GetUrlsResponse");
		// A new object is made on each parse, so any of the four elements that is absent leaves
		// its Urls field at its initial value.
		urls = new Urls();

		//GetUrlsResult container
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG,
				"http://www.sync-ns.example/2008/SyncService.soap", "GetUrlsResult");

		//Urls
		parser.nextTag();
		// Steps through every event, including text and unknown elements, until the GetUrlsResult
		// end tag; children are matched by local name only, not by namespace.
		while (!(parser.getEventType() == XmlPullParser.END_TAG && parser
				.getName().equals("GetUrlsResult"))) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equals("mobileService"))
				urls.urlMobileService = parser.nextText();
			else if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equals("backoffice"))
				urls.urlBackoffice = parser.nextText();
			else if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equals("forgotPassword"))
				urls.urlForgotPassword = parser.nextText();
			else if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equals("webforms"))
				urls.urlWebforms = parser.nextText();

			// nextText leaves the parser on the matched child's end tag, so this step moves past
			// it; for any other event it just advances one event.
			parser.next();
		}

		//end GetUrlsResult
		parser.require(XmlPullParser.END_TAG,
				"http://www.sync-ns.example/2008/SyncService.soap", "GetUrlsResult");
		// nextTag must land on the GetUrlsResponse end tag, so any element after GetUrlsResult
		// makes the next require throw.
		parser.nextTag();

		//end GetUrlsResponse
		parser.require(XmlPullParser.END_TAG,
				"http://www.sync-ns.example/2008/SyncService.soap", "GetUrlsResponse");
		parser.nextTag();

	}

}
