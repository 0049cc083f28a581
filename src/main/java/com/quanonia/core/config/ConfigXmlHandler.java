package com.quanonia.core.config;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *SAX xml parser implementation for reading
 * configuration values from default xml file.
 */
public class ConfigXmlHandler extends DefaultHandler {

	/**
	 * Contains all setting read from configuration file.
	 * Maps a cof value to its name.
	 */
	public final Map<String, String> mpstByStSettings = new HashMap<String, String>();
	
	/**
	 * The id of the setting, which's value is being parsed in the moment.
	 * When Settings XML element is reached,
	 * its 'name' attribute value is stored here.
	 */
	private String currentId;
	
	/**
	 * Tells whether the handler is inside into
	 * a setting xml element in tha moment.
	 */
	private boolean inConfigElement = false;
	
	/**
	 * Currently read value for the current setting.
	 */
	private StringBuffer currentChars = new StringBuffer();
	
	/**
	 * Initializes a new instance of ConfigXmlHandler class.
	 */
	public ConfigXmlHandler() {
	}

	/** 
	 * Callback method, which is being invoked
	 * by the parser at the start of the document.
	 */
	@Override
	public void startDocument ()
	    throws SAXException {
	}
	
	
	/** 
	 * Callback method, which is being invoked
	 * by the parser at the start of every xml element.
	 */
	@Override
    public void startElement(String uri, String localName,
        String qName, Attributes attributes)
	    throws SAXException {
		// Only an outer Setting starts a value. Text of any nested Setting is appended to it.
		if (!inConfigElement && localName.equals("Setting")) {
			// A missing name attribute gives null, and the value is then stored under a null key.
			currentId = attributes.getValue("name");
			inConfigElement = true;
		}
	}

	/** 
	 * Callback method, which is being invoked
	 * by the parser for every characters between xml li.
	 */
	@Override
    public void characters(char[] ch, int start, int length)
    	throws SAXException {
		if (inConfigElement) {
			// SAX may deliver one text node in several chunks, so the chunks are appended, not
			// assigned.
			currentChars.append(ch, start, length);
		}
	}

	/** 
	 * Callback method, which is being invoked
	 * by the parser at the end of every xml element.
	 */
    @Override
    public void endElement(String uri, String localName, String qName)
	    throws SAXException {
    	// The first closing Setting ends the value, so a nested end tag closes the outer setting
    	// early.
    	if (inConfigElement && localName.equals("Setting")) {
    		inConfigElement = false;
    		// Text is kept untrimmed. A repeated name overwrites the earlier value.
    		mpstByStSettings.put(currentId, currentChars.toString());
    		// Clearing the buffer keeps one setting's text out of the next.
    		currentChars.setLength(0);
    	}
	}


	
    
	
}
