/*
 * Turns the SAX events of a feed document into a Feed holding Entity objects. startElement tracks
 * the element path, opens an entry on item or entry, and reads data carried in attributes, such as
 * links, enclosures and thumbnails; characters gathers text. endElement sets feed fields outside
 * entries and entry fields on direct children, and closes the entry when its element ends.
 * endEntry resets the per-entry state, and the date formats are unsynchronized, so one handler
 * serves one parse on one thread.
 */
package com.cyvotia.app340912.feed.parser;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.util.DateFormats;
import com.cyvotia.app340912.util.StringUtils;

import java.io.StringReader;
import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler behind FeedParser. RSS items, RDF items and Atom entries become entities; an entry
 * takes its link as url, else its permalink guid, guid or Atom id, and one with none of them, or
 * with the url of an earlier entry, is skipped.
 */
final class FeedHandler extends DefaultHandler {

	/**
	 * Elements in these namespaces keep their bare local name or get the prefix this handler
	 * compares against; see name.
	 */
	private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
	private static final String RSS1_NS = "http://purl.org/rss/1.0/";
	private static final String RSS09_NS = "http://my.netscape.com/rdf/simple/0.9/";
	private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
	private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
	private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
	private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String GEORSS_NS = "http://www.georss.org/georss";

	private final String feedUrl;
	private final Feed feed = new Feed();
	private final List<Entity> entries = new ArrayList<Entity>();
	/**
	 * Urls already taken in this parse; when add returns false, the url is a repeat and the later
	 * entry is dropped.
	 */
	private final Set<String> urls = new HashSet<String>();

	/** Names of the open elements, outermost first. */
	private final List<String> path = new ArrayList<String>();
	/**
	 * Text of the innermost open element. It is cleared whenever an element starts or ends, so a
	 * mixed element keeps only the text after its last child tag.
	 */
	private final StringBuilder text = new StringBuilder();
	/** Markup of an Atom xhtml text construct while it is read, else null. */
	private StringBuilder markup;
	/**
	 * Nesting depth inside the markup; 0 means the next end tag closes the text construct itself.
	 */
	private int markupDepth;

	private Entity entry;
	/**
	 * Path size at which the entry element sits; a direct child ends with the path back at this
	 * size, and the entry's own end drops it below.
	 */
	private int entryDepth;
	private String entryLink;
	private String entryGuid;
	/**
	 * Taken from a guid's isPermaLink attribute and true when that attribute is absent; an Atom id
	 * clears it.
	 */
	private boolean guidIsPermaLink;
	private Date entryUpdated;

	/** RFC 822 forms besides DateFormats.httpDate, then ISO 8601 forms, longest first. */
	private final DateFormat[] rfc822Dates = {
			new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH),
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH)};
	/**
	 * Tried longest first, because parse does not need to consume the whole text and a shorter
	 * form would cut a full timestamp short.
	 */
	private final DateFormat[] isoDates = {
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", Locale.ENGLISH),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
			new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)};

	FeedHandler(String feedUrl) {
		this.feedUrl = feedUrl;
		feed.setUrl(feedUrl);
		// The live list is handed to the feed now, so entries added later show through getFeed.
		feed.setEntries(entries);
		for (DateFormat format : isoDates) {
			// Forms without a zone would otherwise read the time in the device's default zone.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	}

	final Feed getFeed() {
		// A feed with no alternate link keeps its own url as the base.
		if (feed.getBaseUrl() == null) {
			feed.setBaseUrl(feedUrl);
		}
		return feed;
	}

	/**
	 * External entities (a DTD named by the document) are read as empty, so nothing is fetched.
	 */
	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Inside an xhtml text construct, child tags are rebuilt as unprefixed markup with escaped
		// attribute values. They skip all other handling, path tracking included.
		if (markup != null) {
			markupDepth++;
			markup.append('<').append(localName);
			for (int i = 0; i < attributes.getLength(); i++) {
				markup.append(' ').append(attributes.getLocalName(i)).append("=\"")
						.append(escape(attributes.getValue(i))).append('"');
			}
			markup.append('>');
			return;
		}

		String name = name(uri, localName);
		// The parent is read before the new name is pushed.
		String parent = path.isEmpty() ? null : path.get(path.size() - 1);
		path.add(name);
		// Drops any text seen before this child tag.
		text.setLength(0);

		if (entry == null) {
			// Only one entry is open at a time; an item start inside an open entry matches nothing
			// below and is ignored.
			if ("item".equals(name) || "entry".equals(name)) {
				entry = new Entity();
				entryDepth = path.size();
			} else if ("link".equals(name) && "feed".equals(parent) && feed.getBaseUrl() == null
					&& isAlternate(attribute(attributes, "rel"))) {
				// The first alternate link directly under an Atom feed becomes the base url,
				// resolved against the feed url.
				feed.setBaseUrl(resolve(attribute(attributes, "href")));
			}
			return;
		}

		// Only a link directly under the entry counts; links in nested elements are ignored.
		if ("link".equals(name) && path.size() == entryDepth + 1) {
			// Atom links carry href; an RSS link has its url as text, read at its end.
			String href = attribute(attributes, "href");
			String rel = attribute(attributes, "rel");
			if (href != null) {
				if (isAlternate(rel)) {
					// The first alternate link wins, and later ones are ignored.
					if (entryLink == null) {
						entryLink = resolve(href);
					}
				} else if ("enclosure".equals(rel)) {
					addEnclosure(href, attribute(attributes, "type"));
				}
			}
		} else if ("guid".equals(name)) {
			// Only an explicit false, in any letter case, makes the guid not a permalink.
			guidIsPermaLink = !"false".equalsIgnoreCase(attribute(attributes, "isPermaLink"));
		} else if ("enclosure".equals(name)) {
			addEnclosure(attribute(attributes, "url"), attribute(attributes, "type"));
		} else if ("media:content".equals(name)) {
			String type = attribute(attributes, "type");
			String medium = attribute(attributes, "medium");
			// With no type, a medium such as video becomes video/, so addEnclosure can match its
			// prefix.
			addEnclosure(attribute(attributes, "url"), type != null ? type : medium != null ? medium + "/" : null);
		} else if ("media:thumbnail".equals(name)) {
			String url = attribute(attributes, "url");
			if (entry.getThumbnailUrl() == null && !StringUtils.isBlank(url)) {
				entry.setThumbnailUrl(resolve(url));
			}
		} else if (("content".equals(name) || "summary".equals(name) || "title".equals(name))
				&& "xhtml".equals(attribute(attributes, "type"))) {
			// From here on, the construct's content is captured as markup until its own end tag.
			markup = new StringBuilder();
			markupDepth = 0;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (markup != null) {
			// Text inside the markup is escaped, so it stays literal once the markup is shown as
			// html.
			markup.append(escape(new String(ch, start, length)));
		} else {
			// SAX may split one text node over several calls, so the chunks are appended.
			text.append(ch, start, length);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		String value;
		if (markup != null) {
			// A closing child tag inside the markup is rebuilt and leaves the path untouched,
			// matching startElement.
			if (markupDepth > 0) {
				markupDepth--;
				markup.append("</").append(localName).append('>');
				return;
			}
			// This is the construct's own end: its rebuilt markup becomes the value, and normal
			// handling resumes for this element, whose name is still on the path.
			value = markup.toString().trim();
			markup = null;
		} else {
			value = text.toString().trim();
		}
		text.setLength(0);

		// Pops this element's name, so the path and parent now describe where it sat.
		String name = path.remove(path.size() - 1);
		String parent = path.isEmpty() ? null : path.get(path.size() - 1);

		if (entry == null) {
			// The first title directly under channel or feed names the feed; item titles never
			// reach here, since entry is set while they are read.
			if ("title".equals(name) && ("channel".equals(parent) || "feed".equals(parent))) {
				if (feed.getTitle() == null) {
					feed.setTitle(value);
				}
			} else if ("link".equals(name) && "channel".equals(parent) && value.length() > 0) {
				if (feed.getBaseUrl() == null) {
					feed.setBaseUrl(resolve(value));
				}
			}
			return;
		}

		// A path shorter than entryDepth means the entry element itself has just closed.
		if (path.size() < entryDepth) {
			endEntry();
			return;
		}

		if (path.size() == entryDepth) {
			endEntryChild(name, value);
		} else if ("name".equals(name) && "author".equals(parent) && path.size() == entryDepth + 1) {
			setAuthor(value);
		}

		// Geo values are taken at any depth inside the entry, and a later one overwrites an
		// earlier one.
		if (value.length() > 0) {
			if ("geo:lat".equals(name)) {
				entry.setGeoPointLat(value);
			} else if ("geo:long".equals(name)) {
				entry.setGeoPointLong(value);
			} else if ("georss:point".equals(name)) {
				// The value holds latitude then longitude split by whitespace, so "45.25 -71.5"
				// gives lat 45.25 and long -71.5; any other count of parts is ignored.
				String[] point = value.split("\\s+");
				if (point.length == 2) {
					entry.setGeoPointLat(point[0]);
					entry.setGeoPointLong(point[1]);
				}
			}
		}
	}

	/**
	 * Reads an element that is a direct child of the current entry.
	 */
	private void endEntryChild(String name, String value) {
		// An empty child sets nothing, so an empty description does not block a later summary.
		if (value.length() == 0) {
			return;
		}
		// Each title child overwrites the last, unlike the first-wins fields below.
		if ("title".equals(name)) {
			entry.setTitle(value);
		} else if ("link".equals(name)) {
			if (entryLink == null) {
				entryLink = resolve(value);
			}
		} else if ("guid".equals(name) || "id".equals(name)) {
			// Only the first guid or id is kept.
			if (entryGuid == null) {
				entryGuid = value;
				if ("id".equals(name)) {
					guidIsPermaLink = false;
				}
			}
		} else if ("description".equals(name) || "summary".equals(name)) {
			if (entry.getSummary() == null) {
				entry.setSummary(value);
			}
		} else if ("content:encoded".equals(name) || "content".equals(name)) {
			if (entry.getContent() == null) {
				entry.setContent(value);
			}
		} else if ("author".equals(name) || "dc:creator".equals(name)) {
			// RSS gives "mail (Name)"; the name is kept.
			int open = value.indexOf('(');
			// For "m (Desk)" this keeps Desk; a value without that shape is used whole.
			if (open >= 0 && value.endsWith(")")) {
				value = value.substring(open + 1, value.length() - 1).trim();
			}
			setAuthor(value);
		} else if ("pubDate".equals(name) || "published".equals(name) || "dc:date".equals(name)) {
			if (entry.getPubdate() == null) {
				// An unparsable date stores null, so a later publication element can still set it.
				entry.setPubdate(parseDate(value));
			}
		} else if ("updated".equals(name)) {
			entryUpdated = parseDate(value);
		}
	}

	private void endEntry() {
		// A guid stands in for the link only as a permalink; an item whose guid g has no
		// isPermaLink attribute and no link gets link g.
		if (entryLink == null && guidIsPermaLink) {
			entryLink = entryGuid;
		}
		// Otherwise a non-permalink guid or Atom id serves as the url, with the link left null.
		String url = entryLink != null ? entryLink : entryGuid;
		// A blank url, or one seen before, drops the whole entry.
		if (!StringUtils.isBlank(url) && urls.add(url)) {
			entry.setUrl(url);
			entry.setLink(entryLink);
			if (entry.getPubdate() == null) {
				entry.setPubdate(entryUpdated);
			}
			// The entry page shows the content, so an item with only a description shows that.
			if (entry.getContent() == null) {
				entry.setContent(entry.getSummary() != null ? entry.getSummary() : "");
			}
			entries.add(entry);
		}
		// The per-entry state is reset whether the entry was kept or not, so the next entry starts
		// clean.
		entry = null;
		entryLink = null;
		entryGuid = null;
		guidIsPermaLink = false;
		entryUpdated = null;
	}

	private void setAuthor(String value) {
		if (entry.getAuthorName() == null && value.length() > 0) {
			entry.setAuthorName(value);
		}
	}

	/**
	 * Files an enclosure by its mime type: audio, video or image; other types are left out.
	 */
	private void addEnclosure(String url, String type) {
		// An url without a type is skipped, since the type alone decides the slot.
		if (StringUtils.isBlank(url) || type == null) {
			return;
		}
		// Lower-cased with a fixed locale, so AUDIO/MPEG matches audio/.
		type = type.toLowerCase(Locale.ENGLISH);
		if (type.startsWith("audio/")) {
			if (entry.getPlayableAudioUrl() == null) {
				entry.setPlayableAudioUrl(resolve(url));
			}
		} else if (type.startsWith("video/")) {
			if (entry.getPlayableVideoUrl() == null) {
				entry.setPlayableVideoUrl(resolve(url));
			}
		} else if (type.startsWith("image/")) {
			if (entry.getImageUrl() == null) {
				entry.setImageUrl(resolve(url));
			}
		}
	}

	/**
	 * Reads an RFC 822 date (DateFormats.httpDate first) or an ISO 8601 date; null if neither fits.
	 */
	private Date parseDate(String value) {
		// The shared format is locked while in use, as a DateFormat keeps state while parsing.
		synchronized (DateFormats.httpDate) {
			try {
				return DateFormats.httpDate.parse(value);
			} catch (ParseException e) {
				// try the other forms
			}
		}
		for (DateFormat format : rfc822Dates) {
			try {
				return format.parse(value);
			} catch (ParseException e) {
				// try the next form
			}
		}
		// Fractions of a second are dropped and a "+hhmm" zone gets its colon.
		String iso = value.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1")
				.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
		// A form without a zone is read as UTC, as set in the constructor.
		for (DateFormat format : isoDates) {
			try {
				return format.parse(iso);
			} catch (ParseException e) {
				// try the next form
			}
		}
		// Null lets callers fall back to the next date element, or to updated in endEntry.
		return null;
	}

	/**
	 * Resolves a url against the feed's url, so relative links become absolute.
	 */
	private String resolve(String url) {
		url = url.trim();
		try {
			// A relative path is taken against the feed url's directory, while an absolute url
			// comes back unchanged.
			return new URI(feedUrl).resolve(url).toString();
		} catch (Exception e) {
			// A bad feed url or link gives back the trimmed text unresolved, so the parse goes on.
			return url;
		}
	}

	/**
	 * Element name with the extension prefix the handler knows it by; RSS, RDF and Atom elements
	 * keep their bare name.
	 */
	private static String name(String uri, String localName) {
		// An empty uri means no namespace, as in plain RSS 2.0.
		if (uri == null || uri.length() == 0 || ATOM_NS.equals(uri) || RSS1_NS.equals(uri)
				|| RSS09_NS.equals(uri) || RDF_NS.equals(uri)) {
			return localName;
		} else if (CONTENT_NS.equals(uri)) {
			return "content:" + localName;
		} else if (DC_NS.equals(uri)) {
			return "dc:" + localName;
		} else if (MEDIA_NS.equals(uri)) {
			return "media:" + localName;
		} else if (GEO_NS.equals(uri)) {
			return "geo:" + localName;
		} else if (GEORSS_NS.equals(uri)) {
			return "georss:" + localName;
		}
		// Unknown namespaces get the uri in braces, so they match none of the names compared
		// elsewhere.
		return "{" + uri + "}" + localName;
	}

	private static boolean isAlternate(String rel) {
		// Atom takes a link without rel as alternate.
		return rel == null || "alternate".equals(rel);
	}

	/**
	 * Value of an attribute without a namespace, or null.
	 */
	private static String attribute(Attributes attributes, String name) {
		// Falls back to a lookup by qualified name when no match is reported under the empty
		// namespace uri.
		String value = attributes.getValue("", name);
		return value != null ? value : attributes.getValue(name);
	}

	private static String escape(String value) {
		// The ampersand is replaced first, so the entities added after it are not escaped twice.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
