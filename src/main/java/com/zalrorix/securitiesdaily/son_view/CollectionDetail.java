/*
 * Lists collected news from the local database: onCreate loads every stored NewsListItem once,
 * keeps those marked news or comment, then closes the database before binding the list. The
 * adapter shows a single placeholder row when nothing is collected, and a tap passes the chosen
 * item to NewsDetail.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;

import java.util.Vector;

/**
 * The news NewsDetail collected (collectionState "news" or "comment"), title and date; a tap
 * opens the news in NewsDetail, which shows the comments page for a "comment" one.
 */
public class CollectionDetail extends Activity {
	/**
	 * Filled once in onCreate and never reloaded, so items collected later appear only when the
	 * screen is opened again.
	 */
	private Vector<NewsListItem> collections = new Vector<NewsListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		DbProvider<NewsListItem> db = new DbProvider<NewsListItem>(this,
				NewsListItem.class);
		for (NewsListItem news : db.findAll()) {
			if ("news".equals(news.getCollectionState())
					|| "comment".equals(news.getCollectionState())) {
				collections.add(news);
			}
		}
		// The items are kept in memory, so the provider can be closed before the list is shown.
		db.close();

		ListView list = (ListView) findViewById(R.id.collection_list);
		list.setAdapter(new CollectionAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With nothing collected the only row is the placeholder, so position 0 has no
				// item behind it.
				if (collections.size() == 0) {
					return;
				}
				Intent intent = new Intent(CollectionDetail.this, NewsDetail.class);
				intent.putExtra("news", collections.get(position));
				startActivity(intent);
			}
		});
	}

	private class CollectionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 1 for an empty list to make room for the nodata row; three collections give
			// three rows.
			return collections.size() == 0 ? 1 : collections.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if (collections.size() == 0) {
				return getLayoutInflater().inflate(R.layout.nodata, null);
			}
			View view = getLayoutInflater().inflate(R.layout.collection_item, null);
			NewsListItem news = collections.get(index);
			((TextView) view.findViewById(R.id.collection_title)).setText(news
					.getTitle());
			((TextView) view.findViewById(R.id.collection_date))
					.setText(news.collectionData);
			return view;
		}
	}
}
