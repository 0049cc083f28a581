/*
 * Reads and writes a location as nested Value elements of result XML. fromResultXml pushes this
 * handler on the HandlerManager, which then feeds it start, text and end events; a stack of type
 * or meta_type names tracks the nesting, leaf text fills the fields, and closing the gpsinfo
 * element stores a LocationInfo in the Pncl. toResultXml writes the same geoinfo, gpsinfo and
 * per-field value layout with an XmlSerializer.
 */
package com.quanonia.core.location;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.serialization.IHandler;

import java.io.IOException;
import java.util.Date;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class LocationSerialization implements IHandler
{
	private static final String TIMESTAMP_VALUE = "timestamp";
	private static final String LATITUDE_VALUE = "latitude";
	private static final String LONGITUDE_VALUE = "longitude";
	private static final String ACCURACY_VALUE = "accuracy";
	private static final String PROVIDER_VALUE = "provider";
	private static final String VALID_VALUE = "valid";
	private static final String GPSINFO_VALUE = "gpsinfo";

	/**
	 * Type names of the open Value elements, outermost first, e.g. [geoinfo, gpsinfo, latitude]
	 * while a latitude value is open.
	 */
	private Stack<String> tags;
	/**
	 * Text of the current element, cleared at every start tag so at an end tag it holds only the
	 * leaf's own text.
	 */
	private StringBuffer stb = new StringBuffer(512);
	private HandlerManager manager;
	private Pncl location;

	private Date dtuTimestamp;
	private double latitude;
	private double longitude;
	private int accuracy;
	private String provider;

	/**
	 * Must run before parsing: it resets the stack and makes this the active handler until the
	 * outermost Value closes.
	 */
	public void fromResultXml(Pncl location, HandlerManager manager)
	{
		this.location = location;
		this.manager = manager;
		tags = new Stack<>();
		manager.push(this);
	}

	@Override
	public void startElement (String namespace, Attributes atts) throws SAXException
	{
		stb.setLength(0);
		if(namespace.equals("Value"))
		{
			String type = atts.getValue("type");
			if("geoinfo".equals(type))
				tags.push(type);
			else if("gpsinfo".equals(type))
				tags.push(type);
			else if("value".equals(type))
			{
				String meta_type = atts.getValue("meta_type");
				if(meta_type != null)
					tags.push(meta_type);
			}
		}
	}
	@Override
	public void endElement (String namespace) throws SAXException
	{
		// The top of the stack names the element being closed; only leaf meta_types are matched,
		// and valid has no case, so its text is read but ignored.
		switch(tags.peek())
		{
		case LATITUDE_VALUE:
			latitude = Double.parseDouble(stb.toString());
			break;
		case LONGITUDE_VALUE:
			longitude = Double.parseDouble(stb.toString());
			break;
		case ACCURACY_VALUE:
			accuracy = (int) Double.parseDouble(stb.toString());
			break;
		case TIMESTAMP_VALUE:
		{
			String st = stb.toString();
			// only the timestamp of the enclosing gpsinfo is kept
			String parent = tags.elementAt(tags.size()-2);
			Date dtu = MobileDeviceAPI.getInstance().getDateHelper().dtuFromSt(st);
			if(parent.equals(GPSINFO_VALUE))
				dtuTimestamp = dtu;

			break;
		}
		case PROVIDER_VALUE:
			provider = stb.toString();
			break;
		}

		if(namespace.equals("Value"))
		{
			String item = tags.pop();
			// Fields are set as their values close inside gpsinfo, so they are all in place when
			// gpsinfo itself closes and the LocationInfo is built.
			if(item.equals(GPSINFO_VALUE))
				location.setLocationinfo(new LocationInfo(dtuTimestamp, longitude, latitude, accuracy, provider));

			// An empty stack means the outermost Value closed, so control returns to the previous
			// handler.
			if(tags.size()==0)
				manager.pop();
		}

	}
	@Override
	public void characters(char ch[], int start, int length) throws SAXException
	{
		String st = String.valueOf(ch, start, length);
		stb.append(st);
	}

	public void toResultXml(Pncl location, XmlSerializer serializer, String metaType) throws IOException
	{
		// An invalid location writes nothing at all.
		if(!location.isValid()) return;

		serializer.startTag(null, "Value");
		serializer.attribute(null, "type", "geoinfo");
		serializer.attribute(null, "meta_type", metaType);
		addGpsInfo(serializer, location.getLocationinfo());
		serializer.endTag(null, "Value");
	}

	private void addGpsInfo(XmlSerializer serializer, @NotNull LocationInfo locationinfo) throws IOException
	{
		serializer.startTag(null, "Value");
		serializer.attribute(null, "type", "gpsinfo");
		// valid is derived at write time from isExpired, not stored in LocationInfo.
		addValue(serializer, VALID_VALUE, String.valueOf(!locationinfo.isExpired()));
		addValue(serializer, TIMESTAMP_VALUE, MobileDeviceAPI.getInstance().getDateHelper().stFromDtu(locationinfo.dtuTimestamp));
		addValue(serializer, LATITUDE_VALUE, String.valueOf(locationinfo.latitude));
		addValue(serializer, LONGITUDE_VALUE, String.valueOf(locationinfo.longitude));
		addValue(serializer, ACCURACY_VALUE, String.valueOf(locationinfo.accuracy));
		addValue(serializer, PROVIDER_VALUE, locationinfo.provider).
		endTag(null, "Value");
	}
	
	/**
	 * Returns the serializer so addGpsInfo can chain the closing gpsinfo tag.
	 */
	private XmlSerializer addValue(XmlSerializer serializer, String type, String value) throws IOException
	{
		serializer.startTag(null, "Value");
		serializer.attribute(null, "type", "value");
		serializer.attribute(null, "meta_type", type);
		serializer.text(value);
		serializer.endTag(null, "Value");
		return serializer;
	}
}
