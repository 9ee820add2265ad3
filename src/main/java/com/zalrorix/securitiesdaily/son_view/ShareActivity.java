/*
 * Sends an editable share text to the server and reports the reply. onCreate takes the news, the
 * target type and its display name from the intent and prefills the text; each send builds a new
 * NetTask with a ShareParse of type, text and number, and backResultInterface receives the parsed
 * Vector.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.NetWorkResultInterface;
import com.zalrorix.securitiesdaily.parse.share.ShareParse;
import com.zalrorix.securitiesdaily.parse.share.ShareResult;

import java.util.Vector;

/**
 * Shares a news to the weibo that NewsDetail's list offered: the text (title and address) can be
 * edited, then goes to the server (mode 36.1) with the logged-in number.
 */
public class ShareActivity extends Activity implements NetWorkResultInterface {
	private NewsListItem mNews;
	private String weiboType;
	private EditText shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		mNews = (NewsListItem) getIntent().getSerializableExtra("news");
		weiboType = getIntent().getStringExtra("weibotype");
		((TextView) findViewById(R.id.share_name)).setText(getIntent()
				.getStringExtra("weiboname"));
		shareText = (EditText) findViewById(R.id.share_text);
		// Without a news extra the text starts empty for the user to write; otherwise a fixed
		// sentence wraps the news title and URL.
		if (mNews != null) {
			shareText.setText("我在" + getString(R.string.app_name) + "新闻手机客户端，发现了新闻《"
					+ mNews.getTitle() + "》，与您分享手机访问：" + mNews.getUrl());
		}
		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetTask task = new NetTask();
				// The text is read at the moment of the tap, so edits made after opening are what
				// is sent.
				task.setBackResultInterface(ShareActivity.this, new ShareParse(
						weiboType, shareText.getText().toString(),
						Constants.mobileNumber), ShareActivity.this);
				task.execute(new String[] {
						String.valueOf(NetTask.NETWORK_GET_SHARERESULT), "0" });
			}
		});
	}

	@Override
	public void backResultInterface(Vector result, int[] workStyle) {
		// A missing or empty reply is ignored without any message.
		if (result == null || result.size() == 0) {
			return;
		}
		// The task signals failure with the NetTask.ERROR marker as the first element, shown as a
		// network failure toast.
		if (NetTask.ERROR.equals(result.get(0))) {
			Toast.makeText(this, R.string.net_failure, Toast.LENGTH_LONG).show();
			return;
		}
		ShareResult reply = (ShareResult) result.get(0);
		Toast.makeText(this, reply.getMsg(), Toast.LENGTH_LONG).show();
		// Any other result keeps the screen open with its text, so the user can send again.
		if ("yes".equals(reply.getResult())) {
			finish();
		}
	}
}
