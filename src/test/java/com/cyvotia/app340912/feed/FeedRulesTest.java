/*
 * Covers feed syncing, parsing, the SQL script runner, result messages and navigation history
 * using small inputs. The sync test diffs lists of bare entities against one stored feed. It
 * checks the counts, the progress texts and which entries stay shown. The parser tests read inline
 * RSS, RDF and Atom and check which items survive and how fields and relative URLs are mapped. The
 * script test runs one statement script twice on an in-memory database.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.parser.FeedParser;
import com.cyvotia.app340912.history.NavigationHistory;
import com.cyvotia.app340912.script.SqliteExecutor;
import com.cyvotia.app340912.script.StatementParser;
import com.cyvotia.app340912.sync.SyncResult;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest extends AppTestSupport {

	/**
	 * Builds entities that carry only a URL, the field the diff matches them on.
	 */
	private static List<Entity> entities(String... urls) {
		List<Entity> list = new ArrayList<Entity>();
		for (String url : urls) {
			Entity e = new Entity();
			e.setUrl(url);
			list.add(e);
		}
		return list;
	}

	@Test
	public void syncDiffInsertsNewEntriesAndRetiresOrphans() throws Exception {
		// Both the container and its tracker are started so that the database helper is available
		// before the feed row is created.
		AppContainer.getInstance().start(app());
		AppContainer.getInstance().getTracker().start(app());
		Feed feed = new Feed();
		feed.setUrl("http://h/f.rss");
		AppContainer.getInstance().getTracker().getHelper().getDao(Feed.class).create(feed);
		FeedEntryStore store = new FeedEntryStore(app(), feed);
		List<String> progress = new ArrayList<String>();

		SyncResult r = store.diff(entities("a", "b", "c"), progress::add);
		assertEquals(Arrays.asList(3, 0, 3), Arrays.asList(r.added, r.removed, r.processed));
		// Progress is reported per processed entry as a rounded percentage: 1/3 gives 33 and 2/3
		// gives 67.
		assertEquals(Arrays.asList("Updating...33%", "Updating...67%", "Updating...100%"), progress);

		progress.clear();
		r = store.diff(entities("b", "c", "d"), progress::add);
		// Against the stored a, b and c, the list b, c, d adds d and retires a. Processed is 4
		// because the three incoming entries and the orphan a are each handled, which gives steps
		// of 25%.
		assertEquals(Arrays.asList(1, 1, 4), Arrays.asList(r.added, r.removed, r.processed));
		assertEquals(Arrays.asList("Updating...25%", "Updating...50%", "Updating...75%", "Updating...100%"), progress);
		TreeSet<String> shown = new TreeSet<String>();
		for (Entity e : FeedManager.findEntriesForFeed(feed)) {
			shown.add(e.getUrl());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("b", "c", "d")), shown);
		// The retired entry keeps its row, with status 1, but is no longer returned for the feed.
		assertEquals(1, DatabaseUpkeepTest.count("SELECT status FROM Entity WHERE url=?", "a"));

		// An empty list retires every entry, and a null progress callback is accepted.
		store.diff(entities(), null);
		assertEquals(0, FeedManager.findEntriesForFeed(feed).size());
	}

	private static Feed parse(String url, String xml) throws Exception {
		// The feed URL is passed with the bytes because relative links are resolved against it.
		return new FeedParser().parse(url, new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void parserReadsRssAndRdfItems() throws Exception {
		Feed feed = parse("http://h/news/feed.rss", "<rss xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:georss='http://www.georss.org/georss'><channel><title>T</title><link>http://h/</link>"
				+ "<item><title>A</title><guid>http://h/a</guid><author>ann@h (Ann)</author>"
				+ "<pubDate>Mon, 03 Jun 2024 09:30:00 GMT</pubDate><description>d</description>"
				+ "<enclosure url='/m/a.mp3' type='audio/mpeg'/><enclosure url='v.mp4' type='video/mp4'/>"
				+ "<enclosure url='x.pdf' type='application/pdf'/><media:content url='i.jpg' medium='image'/>"
				+ "<georss:point>52.1 4.9</georss:point></item>"
				+ "<item><title>no url</title></item><item><guid isPermaLink='false'>id-2</guid></item>"
				+ "<item><link>http://h/a</link></item></channel></rss>");
		assertEquals("T", feed.getTitle());
		assertEquals("http://h/", feed.getBaseUrl());
		// Only two of the four items survive: one has neither a guid nor a link, and the last
		// repeats the first item's URL.
		assertEquals(2, feed.getEntries().size());
		Entity a = feed.getEntries().get(0);
		// The guid doubles as the link, the author's name is taken from the part in parentheses,
		// and the description fills both summary and content.
		assertEquals(Arrays.asList("http://h/a", "http://h/a", "A", "Ann", "d", "d"),
				Arrays.asList(a.getUrl(), a.getLink(), a.getTitle(), a.getAuthorName(), a.getSummary(), a.getContent()));
		assertEquals(new Date(1717407000000L), a.getPubdate());
		// A root-relative enclosure resolves against the host, and plain relative ones resolve
		// against the feed URL's directory. The PDF enclosure is ignored, and the georss point
		// splits at its space into latitude and longitude.
		assertEquals(Arrays.asList("http://h/m/a.mp3", "http://h/news/v.mp4", "http://h/news/i.jpg", "52.1", "4.9"),
				Arrays.asList(a.getPlayableAudioUrl(), a.getPlayableVideoUrl(), a.getImageUrl(), a.getGeoPointLat(), a.getGeoPointLong()));
		Entity bare = feed.getEntries().get(1);
		// A non-permalink guid still becomes the URL but not the link; content defaults to an
		// empty string and there is no date.
		assertEquals(Arrays.asList("id-2", null, null, ""), Arrays.asList(bare.getUrl(), bare.getLink(), bare.getTitle(), bare.getContent()));
		assertNull(bare.getPubdate());

		feed = parse("http://h/r.rdf", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
				+ " xmlns='http://purl.org/rss/1.0/' xmlns:dc='http://purl.org/dc/elements/1.1/'"
				+ " xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'><channel><title>R</title></channel>"
				+ "<item><title>R1</title><link>http://h/r1</link><dc:creator>Bo</dc:creator>"
				+ "<dc:date>2024-06-03T09:30:00Z</dc:date><geo:lat>1.5</geo:lat><geo:long>2.5</geo:long></item></rdf:RDF>");
		Entity r1 = feed.getEntries().get(0);
		// In RDF the creator maps to the author, and the geo lat and long elements fill the
		// coordinates.
		assertEquals(Arrays.asList("R", "http://h/r1", "Bo", "1.5", "2.5"),
				Arrays.asList(feed.getTitle(), r1.getUrl(), r1.getAuthorName(), r1.getGeoPointLat(), r1.getGeoPointLong()));
		assertEquals(new Date(1717407000000L), r1.getPubdate());
		try {
			// Unclosed elements make the parser throw SAXException rather than return a partial
			// feed.
			parse("http://h/x", "<rss><channel><item>");
			fail();
		} catch (SAXException expected) {
		}
	}

	@Test
	public void parserReadsAtomEntries() throws Exception {
		Feed feed = parse("http://h/a/atom.xml", "<feed xmlns='http://www.w3.org/2005/Atom'><title>AT</title>"
				+ "<link rel='self' href='http://h/a/atom.xml'/><link href='http://h/'/>"
				+ "<entry><id>urn:1</id><title>One</title><link rel='alternate' href='one.html'/>"
				+ "<link rel='enclosure' type='audio/mpeg' href='one.mp3'/><author><name>Ann</name></author>"
				+ "<published>2024-06-03T09:30:00Z</published><content type='html'>&lt;p&gt;c&lt;/p&gt;</content></entry>"
				+ "<entry><id>urn:2</id><updated>2024-06-03T11:30:00.5+0200</updated><summary>s</summary>"
				+ "<content type='xhtml'><div xmlns='http://www.w3.org/1999/xhtml'>x <b>y</b></div></content></entry>"
				+ "<entry><title>no id</title></entry></feed>");
		// The link without a rel gives the base URL; the self link is skipped.
		assertEquals(Arrays.asList("AT", "http://h/"), Arrays.asList(feed.getTitle(), feed.getBaseUrl()));
		assertEquals(2, feed.getEntries().size());
		Entity one = feed.getEntries().get(0);
		// The alternate link, resolved against the feed's directory, becomes both URL and link
		// ahead of the id. Escaped HTML content is unescaped, and the enclosure link fills the
		// audio URL.
		assertEquals(Arrays.asList("http://h/a/one.html", "http://h/a/one.html", "One", "Ann", "<p>c</p>", "http://h/a/one.mp3"),
				Arrays.asList(one.getUrl(), one.getLink(), one.getTitle(), one.getAuthorName(), one.getContent(), one.getPlayableAudioUrl()));
		assertEquals(new Date(1717407000000L), one.getPubdate());
		Entity two = feed.getEntries().get(1);
		// Without a link, the id becomes the URL, and xhtml content is kept as markup with its
		// namespace declaration removed.
		assertEquals(Arrays.asList("urn:2", null, "s", "<div>x <b>y</b></div>"),
				Arrays.asList(two.getUrl(), two.getLink(), two.getSummary(), two.getContent()));
		// With no published element, the updated time is used: 11:30:00.5 at +0200 is 09:30:00.5
		// UTC. The expected value has no fraction, so the half second is dropped.
		assertEquals(new Date(1717407000000L), two.getPubdate());
	}

	/**
	 * Each dependent statement is a check whose outcome gates the statements that name it in
	 * depends. "orphan" depends on an id that does not exist, and the odd type, condition and mode
	 * variants show how unknown attribute values are treated.
	 */
	private static final String SCRIPT = "<statements>"
			+ "<statement id='t_missing' dependent='true' mode='select' type='bool' condition='exists' result='false'>"
			+ "SELECT name FROM sqlite_master WHERE type='table' AND name='T'</statement>"
			+ "<statement id='create' depends='t_missing' mode='update'>CREATE TABLE T (a INTEGER, b VARCHAR)</statement>"
			+ "<statement id='empty' dependent='true' type='integer' condition='equal' result='0'>SELECT COUNT(*), COUNT(*) FROM T</statement>"
			+ "<statement id='seed' depends='empty' mode='insert'>INSERT INTO T (a) VALUES (1)</statement>"
			+ "<statement id='no_b' dependent='true' mode='select' type='bool' condition='column_exists' column_name='b' result='false'>SELECT * FROM T</statement>"
			+ "<statement id='add_b' depends='no_b' mode='update'>ALTER TABLE T ADD COLUMN b VARCHAR</statement>"
			+ "<statement id='text' dependent='true' mode='select' type='string' condition='equal' result='1'>SELECT 1, 1</statement>"
			+ "<statement id='never1' depends='text' mode='insert'>INSERT INTO T (a) VALUES (91)</statement>"
			+ "<statement id='bad' dependent='true' mode='select' type='integer' condition='equal' result='x'>SELECT 1, 1</statement>"
			+ "<statement id='never2' depends='bad' mode='insert'>INSERT INTO T (a) VALUES (92)</statement>"
			+ "<statement id='seven' dependent='true' mode='select' type='bool' condition='equal' result='true'>SELECT a, a FROM T WHERE a=7</statement>"
			+ "<statement id='never3' depends='seven' mode='insert'>INSERT INTO T (a) VALUES (93)</statement>"
			+ "<statement id='orphan' depends='nowhere' mode='insert'>INSERT INTO T (a) VALUES (2)</statement>"
			+ "<statement id='many' dependent='true' type='integer' condition='greaterthan' result='1'>SELECT COUNT(*), COUNT(*) FROM T</statement>"
			+ "<statement id='more' depends='many' mode='insert'>INSERT INTO T (a) VALUES (3)</statement>"
			+ "<statement id='odd_type' dependent='true' mode='select' type='number' condition='equal' result='1'>SELECT 1, 1</statement>"
			+ "<statement id='never4' depends='odd_type' mode='insert'>INSERT INTO T (a) VALUES (94)</statement>"
			+ "<statement id='odd_cond' dependent='true' mode='select' type='integer' condition='same' result='1'>SELECT 1, 1</statement>"
			+ "<statement id='never5' depends='odd_cond' mode='insert'>INSERT INTO T (a) VALUES (95)</statement>"
			+ "<statement id='odd_mode' dependent='true' mode='query' type='integer' condition='equal' result='1'>SELECT 1, 1</statement>"
			+ "<statement id='four' depends='odd_mode' mode='insert'>INSERT INTO T (a, b) VALUES (4, 'x &amp; y')</statement>"
			+ "</statements>";

	private static int run(SQLiteDatabase db) throws Exception {
		StatementParser parser = new StatementParser();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(SCRIPT)), parser);
		return new SqliteExecutor(db, "none").executeAll(parser.getStatements());
	}

	@Test
	public void statementsRunOnlyWhenTheirDependencyHolds() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// First run: create, seed, orphan, more and four run, giving 5. add_b is skipped because
		// create already made column b, and every never statement is held back.
		assertEquals(5, run(db));
		// Second run: the table exists and is no longer empty, so only orphan, more and four run
		// again. That gives 3 and adds the values 2, 3 and 4 a second time.
		assertEquals(3, run(db));
		Cursor c = db.rawQuery("SELECT group_concat(a), group_concat(b, '|') FROM T", null);
		c.moveToFirst();
		assertEquals("1,2,3,4,2,3,4", c.getString(0));
		assertEquals("x & y|x & y", c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void resultCodesAndHistoryBound() {
		// A known code maps to its localized string, one falls back to the text "FAIL", another to
		// its name, and an unknown code gives null.
		assertEquals(app().getString(R.string.RESULT_FAIL_NO_CONNECTION), ResultMessages.getLocalizedMessage(app(), 268439824));
		assertEquals("FAIL", ResultMessages.getLocalizedMessage(app(), 268435456));
		assertEquals("RESULT_SUCCESS", ResultMessages.getLocalizedMessage(app(), 16777217));
		assertNull(ResultMessages.getLocalizedMessage(app(), 42));

		NavigationHistory history = new NavigationHistory();
		for (int i = 0; i < 12; i++) {
			history.push("k" + i, "n" + i, i);
		}
		// The expected order fits a history that keeps the ten newest pushes and whose pop drops
		// the newest and returns the one beneath it: k10 first, k2 last, then null.
		for (int i = 10; i > 1; i--) {
			assertEquals("k" + i, history.pop().key);
		}
		assertNull(history.pop());
	}
}
