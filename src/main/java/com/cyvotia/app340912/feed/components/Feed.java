/*
 * ORMLite-mapped record of one feed, built by FeedHandler with its url, title, base url and last
 * update. The entries list lives only in memory, and findByUrl searches it linearly by url.
 */
package com.cyvotia.app340912.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * One feed, stored in the Feed table. Its entries are not a column: the parser or a query against
 * FeedEntity fills them.
 */
@DatabaseTable(tableName = "Feed")
public final class Feed {

	/**
	 * Generated by the database on insert, so it stays 0 until the feed is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String url;

	@DatabaseField
	private String title;

	/**
	 * FeedHandler sets it from the feed's alternate link, else falls back to the feed url.
	 */
	@DatabaseField
	private String baseUrl;

	@DatabaseField
	private Date lastUpdated;

	/**
	 * Not a database field, so a feed read back from the table has null entries until they are
	 * set.
	 */
	private List<Entity> entries;

	public final int getId() {
		return id;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	/**
	 * Returns the entry with the given url, or null when there is none or no entries are set.
	 */
	public final Entity findByUrl(String entryUrl) {
		if (entries != null && entryUrl != null) {
			// The first entry with a matching url wins; entries with a null url never match.
			for (Entity entry : entries) {
				if (entryUrl.equals(entry.getUrl())) {
					return entry;
				}
			}
		}
		return null;
	}
}
