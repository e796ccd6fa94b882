/*
 * Subclasses turn a feed's url and input stream into a Feed, reporting XML failures as SAX or
 * parser-configuration exceptions.
 */
package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {

    public abstract Feed parse(String url, InputStream feedData) throws SAXException, ParserConfigurationException;

}
