/*
 * Builds a namespace-aware SAX reader on each call and drives it with a fresh FeedHandler, which
 * also acts as the entity resolver. Once the whole stream is read, the handler's Feed is returned
 * with its base url filled in.
 */
package com.cyvotia.app340912.feed.parser;

import com.cyvotia.app340912.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an RSS 2.0, RDF (RSS 1.0) or Atom document into a Feed with its entries, using the
 * platform's SAX parser.
 */
public final class FeedParser extends com.cyvotia.app340912.feed.FeedParser {

	@Override
	public final Feed parse(String url, InputStream feedData) throws SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness gives the handler a uri and a localName, which its element naming
		// depends on.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		// A new handler on each parse, since it keeps per-document state.
		FeedHandler handler = new FeedHandler(url);
		reader.setContentHandler(handler);
		// Every external entity resolves to empty input through the handler.
		reader.setEntityResolver(handler);
		try {
			reader.parse(new InputSource(feedData));
		} catch (IOException e) {
			// A read failure counts as a parse failure for the callers.
			throw new SAXException(e);
		}
		return handler.getFeed();
	}
}
