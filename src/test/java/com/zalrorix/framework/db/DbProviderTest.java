/*
 * Checks DbProvider on Robolectric's application. Pages come back whole, with their nested items.
 * findAllByExample matches only on the fields an example sets, delete removes one object, and
 * reads still work after close.
 */
package com.zalrorix.framework.db;

import static org.junit.Assert.assertEquals;

import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

	private static NewsListItem news(String id, String state) {
		NewsListItem n = new NewsListItem();
		n.id = id;
		n.setTitle("title " + id);
		n.setCollectionState(state);
		return n;
	}

	@Test
	public void keepsPagesWholeFindsThemByTheSetFieldsAndDeletes() {
		DbProvider<NewsPage> db = new DbProvider<>(RuntimeEnvironment.getApplication(), NewsPage.class);
		for (String type : new String[] { "1", "2", "3" }) {
			NewsPage page = new NewsPage();
			page.setType_id(type);
			page.setNewsListItems(new Vector<>(List.of(news(type, "outline"))));
			db.store(page);
		}
		// Index 1 is the second page stored, so findAll returns pages in store order.
		assertEquals("title 2", db.findAll().get(1).getNewsListItems().get(0).getTitle());
		NewsPage example = new NewsPage();
		example.setType_id("3");
		assertEquals("title 3", db.findAllByExample(example).get(0).getNewsListItems().get(0).getTitle());

		db.delete(db.findAll().get(0));
		db.close();
		// This read follows close, so DbProvider still serves reads after closing; type 1, first
		// in findAll, is gone.
		assertEquals("[2, 3]", db.findAll().stream().map(NewsPage::getType_id).toList().toString());
	}

	/** As NewsDetail collects: stored only when its example finds none; closed after each tap. */
	@Test
	public void aNewsCollectedTwiceIsFoundOnce() {
		DbProvider<NewsListItem> db = new DbProvider<>(RuntimeEnvironment.getApplication(), NewsListItem.class);
		db.store(news("1", "outline"));
		for (int tap = 0; tap < 2; tap++) {
			NewsListItem shown = news("1", "news");
			// The item stored first has state outline, not news. So the first tap stores a new
			// item and the second tap finds it.
			if (db.findAllByExample(shown).isEmpty()) {
				shown.collectionData = "today";
				db.store(shown);
			}
			db.close();
		}
		// The stored item has collectionData set while the example leaves it null, and it still
		// matches.
		assertEquals(1, db.findAllByExample(news("1", "news")).size());
		// With a null state, both items with id 1 match.
		assertEquals(2, db.findAllByExample(news("1", null)).size());
		assertEquals(0, db.findAllByExample(news("1", "comment")).size());
	}
}
