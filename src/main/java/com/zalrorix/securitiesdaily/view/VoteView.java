/*
 * Builds the vote list lazily and refreshes it. The first non-null vector inflates the vote layout
 * and attaches a Rows adapter that fills each row's title, date and count. Every call then swaps
 * in the VoteList's items and notifies the list.
 */
package com.zalrorix.securitiesdaily.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.channel.vote.VoteList;
import com.zalrorix.securitiesdaily.channel.vote.VoteListItem;

import java.util.Vector;

/**
 * The vote channel: the votes, each with its date and how many took part.
 */
public class VoteView extends BaseView {

	private SecuritiesDaily activity;
	private Rows mVoteAdapter;

	public VoteView(SecuritiesDaily activity) {
		this.activity = activity;
	}

	/**
	 * Shows the VoteList that vct holds first. A null vector returns this unchanged.
	 */
	public BaseView loadVoteView(Vector vct) {
		if (vct != null) {
			// The layout and adapter are built once, and later calls reuse them.
			if (mainView == null) {
				initVote();
			}
			// Only element 0 is read, and it must be a VoteList or the cast throws.
			mVoteAdapter.items = ((VoteList) vct.get(0)).getVoteListItems();
			mVoteAdapter.notifyDataSetChanged();
		}
		return this;
	}

	private void initVote() {
		mainView = activity.getLayoutInflater().inflate(R.layout.vote, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		ListView mVoteList = (ListView) mainView.findViewById(R.id.vote_list);
		mVoteAdapter = new Rows(activity, R.layout.vote_item) {
			void show(View row, Object item) {
				// The count is followed by the vote_count string, with no space added between
				// them.
				VoteListItem vote = (VoteListItem) item;
				((TextView) row.findViewById(R.id.vote_title)).setText(vote.getTitle());
				((TextView) row.findViewById(R.id.vote_date)).setText(vote.getDate());
				((TextView) row.findViewById(R.id.vote_count)).setText(vote.getCount()
						+ activity.getString(R.string.vote_count));
			}
		};
		mVoteList.setAdapter(mVoteAdapter);
	}
}
