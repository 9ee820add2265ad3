/*
 * Base adapter for the channel lists. Owners replace items and call notifyDataSetChanged, and the
 * framework then asks getCount and getView. getView inflates a fresh row on every call and hands
 * it, with its item, to the subclass's show.
 */
package com.zalrorix.securitiesdaily.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrorix.securitiesdaily.R;

import java.util.Vector;

/**
 * A channel's list: one row layout per item, or the nodata row when there is none. getItem is
 * the item, null for the nodata row.
 */
abstract class Rows extends BaseAdapter {

	protected Activity activity;
	private int layout;
	/**
	 * A raw Vector that owners such as VoteView replace as a whole.
	 */
	protected Vector items = new Vector();

	Rows(Activity activity, int layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/** Fills row, made from the row layout, with item. */
	abstract void show(View row, Object item);

	@Override
	public int getCount() {
		// An empty vector counts as 1, for the nodata row; 3 items give 3.
		return items.size() <= 0 ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items.size() <= 0) {
			return activity.getLayoutInflater().inflate(R.layout.nodata, null);
		}
		View mView = activity.getLayoutInflater().inflate(layout, null);
		show(mView, items.get(position));
		return mView;
	}
}
