/*
 * Implements every ContentHandler callback with an empty body that throws nothing. A subclass
 * handed to a SAX parser sees only the events it overrides, and all other events are dropped.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
* A SAX ContentHandler whose methods do nothing. Handlers extend it and override only the events
* they need.
*/
public class ContentHandlerAdapter implements ContentHandler
{

	/**
	 * The locator is not kept. A subclass that wants line numbers in its messages must override
	 * this method and store the locator.
	 */
	public void setDocumentLocator(Locator locator)
	{
	}

	public void startDocument() throws SAXException
	{
	}

	public void endDocument() throws SAXException
	{
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException
	{
	}

	public void endPrefixMapping(String prefix) throws SAXException
	{
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
	}

	/**
	 * A parser may split one run of text over several calls, so an override should gather the
	 * chunks until the next element event.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
	}

	public void skippedEntity(String name) throws SAXException
	{
	}
}
