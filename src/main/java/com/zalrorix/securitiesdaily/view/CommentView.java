/*
 * Builds and drives the comment screen, where one ListView shows either the well list or the week
 * list of comments. loadCommentView takes a CommentList from the first element of a Vector,
 * inflates the layout and listeners only on the first call, and rebuilds the list named by the
 * response's mode with a new adapter. The two tab buttons ask the activity for a new list in their
 * mode. A trailing page row fetches further pages with a DownloadTask and appends them to the list
 * shown. Page flags and page counters are kept per list, and selectedMode is static, so all
 * instances share it.
 */
package com.zalrorix.securitiesdaily.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.channel.comment.CommentItem;
import com.zalrorix.securitiesdaily.channel.comment.CommentList;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.comment.CommentListParse;
import com.zalrorix.securitiesdaily.parse.comment.NewCommentListParse;
import com.zalrorix.securitiesdaily.son_view.CommentDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CommentView extends BaseView{

	LinearLayout mainLayout = null;
	private ListView mComment_listView;
	private ArrayList<HashMap<String, Object>> mComment_week_list, mComment_well_list;
	private CommentList commentList;
	private SecuritiesDaily activity;
	private SimpleAdapter mComment_week_adapter;
	/** 本周热评 */
	private TextView mBtn_weekComment;
	private TextView mBtn_weelComment;

	/**
	 * This is static, so the chosen mode outlives any one view and is shared by every instance;
	 * changeSelect compares against it.
	 */
	public static String selectedMode = "";
	private WellAdapter mWellAdapter;
	private WeekAdapter mWeekAdapter;
	private Vector<CommentItem> mCommentItems;
	/**
	 * When a flag is "down" or "up/down", its list gets a trailing page row.
	 */
	private String weekFlag;
	private String wellFlag;
	/**
	 * These hold the last page requested for each list, and 0 means not yet seeded from
	 * commentList.
	 */
	private int weekNum;
	private int wellNum;

	public CommentView(SecuritiesDaily activity) {
		this.activity = activity;
	}

	public BaseView loadCommentView(Vector vct) {
		// A null vector changes nothing and still returns this view.
		if (vct != null) {
			this.commentList = (CommentList) vct.get(0);
			// Both flags take the value from the same response, so the list that is not being
			// rebuilt is also given this response's flag.
			weekFlag = commentList.getPage_Flag();
			wellFlag = commentList.getPage_Flag();
			// The layout and listeners are built once, and later calls reuse them.
			if (mainView == null) {
				mCommentItems = commentList.getCommentItems();
				this.initComment();
			}

			// The mode is matched by suffix, so a mode that ends in neither value leaves the list
			// as it was. Only the well branch restyles the tabs here.
			if (commentList.getMode().endsWith(CommentList.WELL_COMMENT)) {
				this.initWellListData();
				changeSelect(CommentList.WELL_COMMENT); 
			} else if (commentList.getMode().endsWith(CommentList.WEEK_COMMENT)) {
				this.initWeekListData();
			}
		}

		return this;
	};

	private void initComment()
	{
		// The layout is inflated with no parent, and that is why the list builders set layout
		// params on mainView themselves.
		mainView = activity.getLayoutInflater().inflate(R.layout.comment,null);

		mComment_listView = (ListView)mainView.findViewById(R.id.comment_list);
		mBtn_weelComment=(TextView) mainView.findViewById(R.id.btn_weelComment);
		mBtn_weekComment=(TextView) mainView.findViewById(R.id.btn_weekComment);
		mBtn_weelComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				// A request goes out only on a real switch of tab, so tapping the tab already
				// chosen does nothing.
				if(changeSelect(CommentList.WELL_COMMENT)){
					activity.netWork(new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 }, activity, new CommentListParse("0", "20",
						CommentList.WELL_COMMENT), true);
				}
			}
		});
		mBtn_weekComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(changeSelect(CommentList.WEEK_COMMENT)){
					activity.netWork(new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 }, activity, new CommentListParse("0",
						"20", CommentList.WEEK_COMMENT), true);
				}
			}

		});

		mComment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list shown, which a tab tapped but not yet loaded has not replaced
				boolean empty = (mComment_listView.getAdapter() == mWeekAdapter ? mComment_week_list : mComment_well_list).isEmpty();
				try {
					// The page row sits at a position equal to the list size, so get throws for it
					// and the catch only prints the error.
					if (!empty) {

						Intent intent = new Intent(activity, CommentDetail.class);
						if (mComment_listView.getAdapter() == mWeekAdapter) {
							intent.putExtra("comment", (CommentItem) mComment_week_list.get(position).get("comment"));
						} else {
							intent.putExtra("comment", (CommentItem) mComment_well_list.get(position).get("comment"));
						}
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	};

	/**
	 * Returns true only when mode differs from selectedMode and both buttons exist. Only then are
	 * the backgrounds, text colours and selectedMode changed. Any other mode string is stored
	 * without restyling.
	 */
	private boolean changeSelect(String mode){
		if(!mode.equals(selectedMode) && mBtn_weelComment != null && mBtn_weekComment != null){
			 if(mode.equals(CommentList.WELL_COMMENT)){
				 mBtn_weelComment.setBackgroundResource(R.drawable.comment_btned_bg);
				 mBtn_weekComment.setBackgroundResource(R.drawable.comment_btn_bg);
				 mBtn_weelComment.setTextColor(Color.WHITE);
				 mBtn_weekComment.setTextColor(activity.getResources().getColor(R.drawable.son_select));
			 }else if(mode.equals(CommentList.WEEK_COMMENT)){
				 mBtn_weelComment.setBackgroundResource(R.drawable.comment_btn_bg);
				 mBtn_weekComment.setBackgroundResource(R.drawable.comment_btned_bg);
				 mBtn_weekComment.setTextColor(Color.WHITE);
				 mBtn_weelComment.setTextColor(activity.getResources().getColor(R.drawable.son_select));
			 }
			 selectedMode=mode;
			 return true;
		}else{
			return false;
		}
	}
	/**
	 * 只显示人们的点评
	 */
	private void initWellListData(){
		// The list is rebuilt from scratch, so a reload drops any pages appended before it.
		// Resetting wellNum makes the next page click seed the counter again from the new
		// response.
		mComment_well_list = new ArrayList<HashMap<String, Object>>();
		wellNum = 0;

		for (final CommentItem comment : commentList.getCommentItems())
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These keys are the ones WellAdapter.getView reads, and "comment" carries the item on
			// to the detail screen.
			map.put("comment_content", comment.getContent());
			map.put("comment_userName", comment.getUserName());
			map.put("news_title", comment.getTitle());
			map.put("comment", comment);
			mComment_well_list.add(map);

		}
		// Each load makes a new adapter. The click handlers tell the lists apart by comparing
		// getAdapter() with this field, so the field must stay the adapter that is set on the
		// ListView.
		mWellAdapter = new WellAdapter();
		mComment_listView.setAdapter(mWellAdapter);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}


	/**
	 * 只显示媒体点评条数
	 */
	private void initWeekListData()
	{
		// The week list is rebuilt in the same way, and weekNum is reset so paging is seeded
		// again.
		mComment_week_list = new ArrayList<HashMap<String, Object>>();
		weekNum = 0;

		for (final CommentItem commentItem : commentList.getCommentItems())
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("comment_count", commentItem.getCount());
			map.put("news_title", commentItem.getTitle());
			map.put("comment", commentItem);
			mComment_week_list.add(map);
		}
		mWeekAdapter = new WeekAdapter();
		mComment_listView.setAdapter(mWeekAdapter);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}


	/**
	 * The row count is one placeholder row when the list is empty. Otherwise it is the items plus
	 * one page row when weekFlag allows more pages. For example, 20 items with "down" give 21
	 * rows, and position 20 is the page row.
	 */
	private class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			if (mComment_week_list.size() <= 0) {
				return 1;
			} else {
				if ("down".equals(weekFlag) || "up/down".equals(weekFlag))
				{
					return mComment_week_list.size() + 1;
				} else {
					return mComment_week_list.size();
				}
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View mView;
			// convertView is never reused, so every row is inflated fresh.
			if (mComment_week_list.size() <= 0) {
				mView = activity.getLayoutInflater().inflate(R.layout.nodata, null);
			} else if (position == getCount() - 1
				&& ("down".equals(weekFlag) || "up/down".equals(weekFlag))) {

				// The last row is the page button only while the flag allows more pages. Its click
				// loads the next page into the list shown.
				mView = activity.getLayoutInflater().inflate(R.layout.page, null);
				Button nextButton = (Button) mView.findViewById(R.id.Buttonnext);
				nextButton.setOnClickListener(buttonNextClick);
			} else {
				String[] s = { "comment_count", "news_title" };
				int[] id = { R.id.comment_num, R.id.news_title };
				mComment_week_adapter = new SimpleAdapter(activity, mComment_week_list, R.layout.comment_week_item, s, id);
				mView = activity.getLayoutInflater().inflate(R.layout.comment_week_item, null);
				TextView count = (TextView) mView.findViewById(R.id.comment_num);
				TextView news_title = (TextView) mView.findViewById(R.id.news_title);
				// Here position is always below the list size, because the placeholder and page
				// rows were handled above.
				HashMap<String, Object> item = mComment_week_list.get(position);
				count.setText(item.get("comment_count").toString());
				news_title.setText(item.get("news_title").toString());
			}
			return mView;
		}

	};

	/**
	 * It follows the same row rules as WeekAdapter, but uses wellFlag and the well list, and shows
	 * content, user name and title.
	 */
	private class WellAdapter  extends BaseAdapter{
		@Override
		public int getCount() {

			if (mComment_well_list.size() <= 0) {
				return 1;
			} else {
				if ("down".equals(wellFlag) || "up/down".equals(wellFlag)) {
					return mComment_well_list.size() + 1;
				} else {
					return mComment_well_list.size();
				}
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View mView;
			if(mComment_well_list.size() <= 0)
			{
				mView=activity.getLayoutInflater().inflate(R.layout.nodata, null);
			}
			else if (position ==getCount() - 1
				&& ("down".equals(wellFlag) || "up/down".equals(wellFlag)) )
			{

				mView=activity.getLayoutInflater().inflate(R.layout.page,null);
				Button nextButton = (Button) mView.findViewById(R.id.Buttonnext);
				nextButton.setOnClickListener(buttonNextClick );

			}else {
				mView=activity.getLayoutInflater().inflate(R.layout.comment_item,null);
				TextView comment_content = (TextView) mView.findViewById(R.id.comment_content);
				TextView comment_userName = (TextView) mView.findViewById(R.id.comment_userName);
				TextView news_title = (TextView) mView.findViewById(R.id.news_title);
				HashMap<String, Object> item = mComment_well_list.get(position);
				comment_content.setText(item.get("comment_content").toString());
				comment_userName.setText(item.get("comment_userName").toString());
				news_title.setText(item.get("news_title").toString());
			}
			return mView;
		}
	};

	// 下一页
	private View.OnClickListener buttonNextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Zero means not yet seeded; a first page loaded resets its list's counter. The first
			// click takes the page number from commentList, so page "1" gives a counter of 1, and
			// the request below asks for page 2.
			if(weekNum == 0){
				weekNum = Integer.parseInt(commentList.getPage_Num());
			}
			// Both counters are seeded from whichever response loadCommentView stored last, even
			// when that response was for the other list.
			if(wellNum == 0){
				wellNum = Integer.parseInt(commentList.getPage_Num());
			}
					
			// A new task and callback are made for every click.
			DownloadTask task = new DownloadTask();
			task.setDownloadInterface(new DownLoadSerialize() {
				
				@Override
				public void onUpload(int position, Object tag, Serializable data) {
					// Items are appended to the list of the mode that the response answers, and
					// that list's flag is replaced. A flag other than "down" or "up/down"
					// removes the page row.
					Vector<CommentItem> items = ((CommentList) data).getCommentItems(); 
					for(int i = 0; i < items.size(); i ++){
						CommentItem item = items.get(i);
						// This is an exact match on WEEK_COMMENT, so any other mode, not only
						// WELL_COMMENT, is appended to the well list.
						if (CommentList.WEEK_COMMENT.equals(((CommentList) data).getMode())) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("comment_count", item.getCount());
							map.put("news_title", item.getTitle());
							map.put("comment", item);
							mComment_week_list.add(map);
						} else {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("comment_content", item.getContent());
							map.put("comment_userName", item.getUserName());
							map.put("news_title", item.getTitle());
							map.put("comment", item);
							mComment_well_list.add(map);
						}
					}
					if (CommentList.WEEK_COMMENT.equals(((CommentList) data).getMode())) {
						weekFlag = ((CommentList) data).getPage_Flag();
						// notifyDataSetChanged makes the adapter recount its rows with the new
						// items and the new flag.
						mWeekAdapter.notifyDataSetChanged();
					}else{
						wellFlag = ((CommentList) data).getPage_Flag();
						mWellAdapter.notifyDataSetChanged();
					}
					
				}
				
				@Override
				public void onEnd() {
					
				}
			}, activity);
			
			String mode = "";
			int page = 0;
			// The mode and the page follow the adapter now on the ListView. The counter moves
			// forward when the request is sent, not when a reply arrives.
			if (mComment_listView.getAdapter() == mWeekAdapter) {
				mode = CommentList.WEEK_COMMENT;
				page = ++weekNum;
			}else{
				mode = CommentList.WELL_COMMENT;
				page = ++wellNum;
			}
			SerializeEntity entity = new SerializeEntity();
    		entity.setFormMethod(1);
    		// It passes the same "20" as the tab requests, together with the page and mode chosen
    		// above.
    		entity.setParse(new NewCommentListParse(String.valueOf(page),
    				"20", mode));
    		task.execute(entity);
		}
	};
}
