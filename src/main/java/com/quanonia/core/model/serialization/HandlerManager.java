/*
 * Routes SAX parse events to a stack of handlers, where only the handler on top receives each
 * event. A handler can push a child or pop itself while handling an event. When that changes the
 * top of the stack, the same event is delivered again to the new top, and this repeats until the
 * top stays the same. A handler must be pushed before parsing starts.
 */
package com.quanonia.core.model.serialization;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HandlerManager extends DefaultHandler {

    private Stack<IHandler> handlers;

    public HandlerManager() {
        handlers = new Stack<>();
    }

    public void push(IHandler handler) {
        handlers.push(handler);
    }

    public IHandler pop() {
        return handlers.pop();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Redelivery lets a child handler that was pushed on this element also see its own opening
        // tag. Without an earlier push, peek on an empty stack throws EmptyStackException.
        IHandler handler = handlers.peek();
        handler.startElement(qName, attributes);
        if (handler != handlers.peek()) {
            startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(handlers.empty()) {
            return;
        }
        IHandler handler = handlers.peek();
        handler.endElement(qName);
        // The empty check is needed because the handler may have popped the last entry.
        if(!handlers.empty() && handler != handlers.peek()) {
            endElement(uri, localName, qName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(handlers.empty()) {
            return;
        }
        IHandler handler = handlers.peek();
        handler.characters(ch, start ,length);
        if(!handlers.empty() && handler != handlers.peek()) {
            characters(ch, start, length);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        IHandler handler = handlers.peek();
        handler.startDocument();
        if (!handlers.empty() && handler != handlers.peek()) {
            startDocument();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if(handlers.empty()) {
            return;
        }
        IHandler handler = handlers.peek();
        handler.endDocument();
        if (!handlers.empty() && handler != handlers.peek()) {
            endDocument();
        }
    }
}
