/*
 * Lists stored notification messages and lets the user delete one or all of them with a long
 * press. onCreate clears SecuritiesDaily.messages, replaces the contents of mainView with the
 * message layout, and showListMsg attaches AdapterMessage and fills vector_msg from
 * Constants.myDBManager. The adapter reads vector_msg directly, so each delete is followed by
 * showListMsg, which reloads the vector and refreshes the list.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.rdbase.message.contact.MessageInfo;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.constant.Constants;

import java.util.Vector;

public class MessageDetail extends Activity {
	private ListView listView;
	/**
	 * Created once and reused by every later showListMsg call.
	 */
	private AdapterMessage mAdapterMessage=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		initMainView();
		SecuritiesDaily.messages.clear();
		showListMsg();
	}
	private void initMainView() {
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view = getLayoutInflater().inflate(R.layout.message, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mainView.removeAllViews();
		mainView.addView(view);
		listView = (ListView) view.findViewById(R.id.list);
	}

	/**
	 * 显示列表通知消息
	 */
	private Vector<MessageInfo> vector_msg = new Vector<MessageInfo>(3);

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void showListMsg() {
		if(mAdapterMessage==null){
			mAdapterMessage=new AdapterMessage();
		}
		listView.setAdapter(mAdapterMessage);
		listView.setOnItemLongClickListener(itemLongClick);
		// The vector is swapped after the adapter is attached, so notifyDataSetChanged makes the
		// list re-read counts and rows from it.
		vector_msg = Constants.myDBManager.getListMsg(0, 10);
		mAdapterMessage.notifyDataSetChanged();
	}

	private class AdapterMessage extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 1 for an empty or null list so a single no-data row is shown instead of an
			// empty list.
			return vector_msg == null || vector_msg.size() == 0 ? 1 : vector_msg
					.size();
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
			// convertView is never reused: every row is inflated again, choosing the nodata layout
			// for the placeholder and msg_item for real messages.
			if (vector_msg == null || vector_msg.size() == 0) {
				convertView = getLayoutInflater().inflate(
						R.layout.nodata, null);
			}
			if (vector_msg != null && vector_msg.size() != 0) {
				convertView = getLayoutInflater().inflate(
						R.layout.msg_item, null);
				MessageInfo msg = vector_msg.get(index);
				TextView tv_content = (TextView) convertView.findViewById(R.id.msg_content);
				tv_content.setText(msg.getContent());
				TextView tv_time = (TextView) convertView.findViewById(R.id.msg_time);
				tv_time.setText(msg.getDatetime());
			}
			return convertView;
		}
	}

	private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
		// index is the chosen radio item, -1 for none; position is the row that was long-pressed.
		private int index = -1;
		private int position=-1;
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int pos, long id) {
			// A long press on the placeholder row opens no dialog but still consumes the event.
			if(vector_msg==null||vector_msg.size()==0)
				return true;;
			CharSequence[] items = { getString(R.string.delete_all),
					getString(R.string.delete_one) };
			this.position=pos;
			// Reset on every long press so pressing OK without choosing an item deletes nothing.
			index = -1;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MessageDetail.this);
			builder.setTitle(R.string.del_msg_choice);
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							index = item;
						}
					});
			builder.setPositiveButton(R.string.entry_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 0 and 1 follow the order of items: delete_all, then delete_one.
							if (index == 0) {
								Constants.myDBManager.deleteAll();
								showListMsg();
							} else if (index == 1) {
								// MessageInfo ids are strings and are parsed to int for delete; a
								// non-numeric id throws NumberFormatException.
								String id=vector_msg.get(position).getId();
								Constants.myDBManager
								.delete(Integer.parseInt(id));
								showListMsg();
							}
						}
					});
			builder.setNegativeButton(R.string.entry_dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
	};


}
