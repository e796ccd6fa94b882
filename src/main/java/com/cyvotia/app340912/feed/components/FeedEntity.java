/*
 * Join row tying one Feed to one Entity in a many-to-many link. ORMLite stores only the foreign
 * ids of the two objects, and only setters are offered.
 */
package com.cyvotia.app340912.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a feed and one of its entries, stored in the FeedEntity table as feed_id (the
 * feed's id) and entity_id (the entry's url).
 */
@DatabaseTable(tableName = "FeedEntity")
public final class FeedEntity {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(foreign = true, columnName = "feed_id")
	private Feed feed;

	/**
	 * Refers to the entity by its url, which is the Entity id.
	 */
	@DatabaseField(foreign = true, columnName = "entity_id")
	private Entity entity;

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}
}
