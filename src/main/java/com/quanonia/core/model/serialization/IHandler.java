package com.quanonia.core.model.serialization;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Interface specifying SAX handler
 */
public interface IHandler {

    default void startElement(String name,Attributes attributes) throws SAXException {
        //Do nothing by default
    }

    default void endElement(String name) throws SAXException {
        //Do nothing by default
    }

    default void startDocument() throws SAXException {
        //Do nothing by default
    }

    default void endDocument() throws SAXException {
        //Do nothing by default
    }

    default void characters(char[] ch, int start, int len) throws SAXException {
        //Do nothing by default
    }
}
