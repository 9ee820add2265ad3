/*
 * Builds the news channel lazily on the first NewsPage and refreshes its type bar, headline and
 * list on each later one. The headline image is fetched separately and set when it arrives through
 * headlineLoaded; clickType asks the activity to fetch another type, and the static selectedIndex
 * lets a tap on the type already shown do nothing.
 */
package com.zalrorix.securitiesdaily.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.net.DownLoadImageTask;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.parse.mainnews.NewsParse;
import com.zalrorix.securitiesdaily.son_view.NewsDetail;

import java.util.Vector;

/**
 * The news channel: the page of one type, with the types to switch between, its headline and
 * its news. A tap on a news opens NewsDetail.
 */
public class NewsView extends BaseView {

	/**
	 * The type shown: "0" for the first type, else its id. Static, as refreshChannel reads it
	 * without the view.
	 */
	public static String selectedIndex = "0";
	private SecuritiesDaily activity;
	private LinearLayout mTypes;
	private ImageView mHeadlineImage;
	private TextView mHeadlineTitle;
	private Rows mNewsAdapter;

	public NewsView(SecuritiesDaily activity) {
		this.activity = activity;
	}

	/**
	 * Shows the NewsPage that vct holds first. A null vector returns this unchanged.
	 */
	public BaseView loadNewsView(Vector vct) {
		if (vct != null) {
			NewsPage newsPage = (NewsPage) vct.get(0);
			// The views are built once; later pages reuse them.
			if (mainView == null) {
				initNews();
			}
			// The index TypeBar.fill returns is kept as the type shown, which clickType checks
			// before sending.
			selectedIndex = TypeBar.fill(activity, mTypes, newsPage.getNewsTypts(),
					newsPage.getType_id(), clickType);
			mHeadlineTitle.setText(newsPage.getHeadline_title());
			// The previous headline image is cleared first, so it does not stay up while the new
			// one loads or when the page has none.
			mHeadlineImage.setImageBitmap(null);
			String img = newsPage.getHeadline_img_url();
			// Only a non-empty URL starts a download; the image comes back through headlineLoaded
			// at position 0.
			if (img != null && !"".equals(img)) {
				DownLoadImageTask task = new DownLoadImageTask();
				task.setDownloadImageBackInterface(headlineLoaded, 0,
						DownLoadImageTask.IMAGE_NEWSLIST, activity);
				task.execute(img);
			}
			// The list items are replaced wholesale, then the adapter redraws.
			mNewsAdapter.items = newsPage.getNewsListItems();
			mNewsAdapter.notifyDataSetChanged();
		}
		return this;
	}

	private void initNews() {
		mainView = activity.getLayoutInflater().inflate(R.layout.news, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mTypes = (LinearLayout) mainView.findViewById(R.id.news_types);
		mHeadlineImage = (ImageView) mainView.findViewById(R.id.headline_image);
		mHeadlineTitle = (TextView) mainView.findViewById(R.id.headline_title);
		ListView mNewsList = (ListView) mainView.findViewById(R.id.news_list);
		mNewsAdapter = new Rows(activity, R.layout.news_item) {
			void show(View row, Object item) {
				((TextView) row.findViewById(R.id.news_title)).setText(((NewsListItem) item).getTitle());
			}
		};
		mNewsList.setAdapter(mNewsAdapter);
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's NewsListItem goes to NewsDetail as the news extra; rows without an
				// item do nothing.
				NewsListItem news = (NewsListItem) parent.getItemAtPosition(position);
				if (news != null) {
					Intent intent = new Intent(activity, NewsDetail.class);
					intent.putExtra("news", news);
					activity.startActivity(intent);
				}
			}
		});
	}

	// 切换类型: the same request as refreshChannel, for the type tapped
	private View.OnClickListener clickType = new View.OnClickListener() {

		public void onClick(View v) {
			String index = (String) v.getTag();
			if (!index.equals(selectedIndex)) {
				// Tapping tag "3" while "0" is shown sends {NETWORK_GET_NEWS, 3} with
				// NewsParse("0", "20", "3"); tag "0" sends an empty type. Integer.parseInt needs
				// the tag to be a number.
				activity.netWork(new int[] { NetTask.NETWORK_GET_NEWS, Integer.parseInt(index) },
						activity, new NewsParse("0", "20", "0".equals(index) ? "" : index), true);
			}
		}
	};

	/**
	 * Shared by every headline download; each arriving bitmap simply replaces the image shown.
	 */
	private DownLoadImage headlineLoaded = new DownLoadImage() {

		public void onUpload(int position, Object tag, Bitmap bit) {
			mHeadlineImage.setImageBitmap(bit);
		}

		public void onEnd() {
		}
	};
}
