/*
 * Holds one parsed Feed for a cache entry and fills it in two ways: getFileStatus parses the
 * entry's file on disk, and fetchFromProvider asks the owning FeedCache's loader to load and parse
 * it. Both paths store the result in the feed field, which isCached, getFeed and
 * FeedCallbackAdapter read. FeedCache.put calls setLoader before the entry is stored, and both
 * paths need it because they dereference loader.
 */
package com.cyvotia.app340912.feed.cache;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.cache.remote.RemoteCachePersistable;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.loader.FeedResult;
import com.cyvotia.app340912.module.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
	
	private Feed feed;

	private FeedCache loader;

	public final Feed getFeed() {
		return feed;
	}	
	
	@Override
	public final boolean isCached() {
		return feed != null;
	}

	@Override
	public final boolean onRemove(Context context, boolean remove) {
		// Drop the held feed first so isCached reports false while the removal runs.
		feed = null;
		return super.onRemove(context, remove);
	}

	public final boolean canUpdate(Context context) {
		return true;
	}

	@Override
	protected final int getFileStatus(Context context) {
		// Starts as the no-data status, so a missing file or an empty parse ends with this value.
		int result = 268435457;
		File infile = getFile(context);
		Logger.getLogger().info("Loading feed from [" + infile.getAbsolutePath() + "]");
		if (infile.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(infile);
				// The held feed is replaced by whatever the parser returns, even an empty feed;
				// url is inherited from the base class because it is not declared here.
				this.feed = loader.getLoader().getParser().parse(url, stream);
				// A null feed, a null entry list or zero entries counts as no data, not as a parse
				// failure.
				if (feed == null || feed.getEntries() == null || feed.getEntries().size() <= 0) {
					result = 268435457;
				} else {
					result = 16777233;     
					// feed.max.life is an age limit in milliseconds, and the default of -1 or any
					// value of 0 or less turns the check off. Example: with a limit of 3600000 and
					// a file last modified two hours ago, 7200000 > 3600000, so the status becomes
					// 256.
					long feedMaxLifespan = AppContainer.getInstance().getConfig().getConfigManager().getLongProperty("feed.max.life", -1);
					if(feedMaxLifespan > 0) {
						long infileLastModified = infile.lastModified();
						long currMillis = System.currentTimeMillis();
						if(currMillis - infileLastModified > feedMaxLifespan) {
							result = 256;
						}
					}
				}					
			} catch (FileNotFoundException e) {
				result = 268435457; //AKA NO DATA
				ErrorLogger.logError(e);
			} catch (SAXException e) {
				result = 268435729; //AKA FAILED TO PARSE
				ErrorLogger.logError(e);
			} catch (DOMException e) {
				result = 268435729; //AKA FAILED TO PARSE
				ErrorLogger.logError(e);
			} catch (ParserConfigurationException e) {
				result = 268439569;
				ErrorLogger.logError(e);				
			} catch (IOException e) {
				result = 268435473; //AKA FILE SYSTEM FAILURE
				ErrorLogger.logError(e);
			} catch(Exception e) {
				result = 268435712; //AKA UNKNOWN ERROR
				ErrorLogger.logError(e);
			} finally {
				// The stream is closed on every outcome, and a failure while closing is only
				// logged and leaves result unchanged.
				if(stream != null) {
					try {
						stream.close();
					} catch(IOException e) {
						ErrorLogger.logError(e);
					}
				}
			}
		} else {
			Logger.getLogger().info("File [" + infile.getAbsolutePath() + "] does not exist");
			result = 268435457; //AKA NO DATA				
		}
		return result;
	}

	@Override
	protected final int fetchFromProvider(Context context, ResultCallback callback) {
		// This value is returned unchanged when the cache has no loader.
		int result = 268435713;
		if (loader.getLoader() != null) {
			FeedResult feedResult = (FeedResult)loader.getLoader().load(this, callback);
			result = feedResult.getStatus();
			// Only a non-null feed from the load replaces the held one; otherwise the loader's own
			// status is returned and the earlier feed is kept.
			if (feedResult.getFeed() != null) {
				this.feed = feedResult.getFeed();
		    	if(feed == null || feed.getEntries() == null || feed.getEntries().size() <= 0) {
		            result = 268435729;  //AKA CONTENT NOT VALID
		    	}
		    	else {
		        	result = 16777217;
		    	}
			}
		}
		return result;
	}

	/**
	 * Called by FeedCache.put, so the entry can reach the cache's loader and its parser.
	 */
	protected final void setLoader(FeedCache loader) {
		this.loader = loader;
	}	
}
