/*
 * Specializes ResourceLoader for feeds. The Downloader goes to the base class, createResult
 * supplies a FeedResult, and parse fills that result with the Feed parsed from the stream and a
 * success status.
 */
package com.cyvotia.app340912.feed.loader;

import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.feed.FeedParser;
import com.cyvotia.app340912.model.Address;
import com.cyvotia.app340912.model.ResourceLoader;
import com.cyvotia.app340912.model.Status;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends ResourceLoader {
	
	private FeedParser parser;

	@Override
	public final Status createResult() {
		return new FeedResult();
	}

	@Override
	public final void parse(Status result, Address address, InputStream stream) throws SAXException, ParserConfigurationException {
		FeedResult feedResult = (FeedResult)result;		
		// Parser exceptions propagate to the caller, and status 16777217 is set only after parse
		// returns, even if it returned null.
		feedResult.setFeed(parser.parse(address.getAddress(), stream));
		feedResult.setStatus(16777217);
	}	
	
	public FeedLoader(FeedParser parser, Downloader downloader) {
		super(downloader);
		this.parser = parser;
	}

	public final FeedParser getParser() {
		return parser;
	}
}
