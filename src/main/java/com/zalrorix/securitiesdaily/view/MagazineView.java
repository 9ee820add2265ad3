/*
 * Builds the magazine channel lazily on its first data and refreshes it on each later reply.
 * loadMagazineView fills the type bar through TypeBar.fill and swaps the list items; clickType
 * asks the activity to fetch the first page of another type, and the static selectedIndex lets a
 * tap on the type already shown be ignored.
 */
package com.zalrorix.securitiesdaily.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.parse.magazine.MagazineParse;
import com.zalrorix.securitiesdaily.son_view.MagazineDetail;

import java.util.Vector;

/**
 * The magazine channel: the magazines of one type, with the types to switch between. A tap on a
 * magazine opens MagazineDetail.
 */
public class MagazineView extends BaseView {

	/** The type shown: "0" for the first type, else its id, as NewsView.selectedIndex. */
	public static String selectedIndex = "0";
	private SecuritiesDaily activity;
	private LinearLayout mTypes;
	private Rows mMagazineAdapter;

	public MagazineView(SecuritiesDaily activity) {
		this.activity = activity;
	}

	/**
	 * Shows the Magazine that vct holds first. A null vector returns this unchanged.
	 */
	public BaseView loadMagazineView(Vector vct) {
		if (vct != null) {
			Magazine magazine = (Magazine) vct.get(0);
			// The layout is inflated only once; later replies reuse the same views and adapter.
			if (mainView == null) {
				initMagazine();
			}
			// The index TypeBar.fill returns becomes the type now shown, which clickType compares
			// against.
			selectedIndex = TypeBar.fill(activity, mTypes, magazine.getMagazineTypes(),
					magazine.getType_id(), clickType);
			// Replacing the items and notifying redraws the list for the new type.
			mMagazineAdapter.items = magazine.getMagazineItems();
			mMagazineAdapter.notifyDataSetChanged();
		}
		return this;
	}

	private void initMagazine() {
		mainView = activity.getLayoutInflater().inflate(R.layout.magazine, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mTypes = (LinearLayout) mainView.findViewById(R.id.magazine_types);
		ListView mMagazineList = (ListView) mainView.findViewById(R.id.magazine_list);
		mMagazineAdapter = new Rows(activity, R.layout.magazine_item) {
			void show(View row, Object item) {
				((TextView) row.findViewById(R.id.magazine_title)).setText(((MagazineItem) item)
						.getTitle());
			}
		};
		mMagazineList.setAdapter(mMagazineAdapter);
		mMagazineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows with a MagazineItem behind them open MagazineDetail, which receives it
				// as the magazine extra.
				MagazineItem magazine = (MagazineItem) parent.getItemAtPosition(position);
				if (magazine != null) {
					Intent intent = new Intent(activity, MagazineDetail.class);
					intent.putExtra("magazine", magazine);
					activity.startActivity(intent);
				}
			}
		});
	}

	// 切换类型: the same request as refreshChannel, for the type tapped
	private View.OnClickListener clickType = new View.OnClickListener() {

		public void onClick(View v) {
			// Each type button carries its id as a numeric string tag.
			String index = (String) v.getTag();
			if (!index.equals(selectedIndex)) {
				// Example: tapping tag "5" sends work style {NETWORK_GET_MAGAZINES, 5} with
				// MagazineParse("0", "20", "5"); tag "0" passes an empty type instead.
				activity.netWork(new int[] { NetTask.NETWORK_GET_MAGAZINES, Integer.parseInt(index) },
						activity, new MagazineParse("0", "20", "0".equals(index) ? "" : index), true);
			}
		}
	};
}
