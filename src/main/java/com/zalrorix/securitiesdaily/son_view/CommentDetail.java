/*
 * Shows the comment thread of one CommentItem in a WebView and lets the user post replies from a
 * bottom bar. onCreate reads the item from the Intent's "comment" extra, then initWebContent loads
 * its page and initBottom adds the send button next to the edit field. The page calls the
 * "comment" JavaScript bridge to set commentId, the reply target, which the send button later
 * passes with the typed text to a SendCommentParse request run by DownloadTask. If element 1 of
 * the reply is "yes" the page is reloaded so the new comment appears; otherwise that element is
 * shown as a toast.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.comment.CommentItem;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.comment.SendCommentParse;

import java.io.Serializable;
import java.util.Vector;

public class CommentDetail extends Activity {
	private WebView view;
	private CommentItem comment;
	protected EditText edit;
	protected LinearLayout bottom;
	DbProvider<MagazineItem> db;
	private Handler mHandler = new Handler();
	/**
	 * Starts empty, so a message sent before any tap on the page carries an empty reply target;
	 * afterwards it keeps the last id the page supplied.
	 */
	private String commentId = "";
	private TextView button;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		initMainView();
		// Read before initWebContent, which skips all web setup and loading when this extra is
		// absent.
		comment = (CommentItem) getIntent().getSerializableExtra("comment");
		if (db == null)
			db = new DbProvider<MagazineItem>(this, MagazineItem.class);
		initWebContent();
		initBottom();
		
	}
	
	private void initBottom() {
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		// initButton builds the send button only on its first call and returns the cached view
		// after that.
		bottom.addView(initButton());
		edit = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.collection).setVisibility(View.GONE);
		this.id = id;
		// Swaps the pencil drawable with focus: losing focus hides the soft keyboard and puts the
		// write_comment icon back, gaining focus removes it.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
		        	 imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
						edit.setCompoundDrawables(getResources().getDrawable(
								R.drawable.write_comment), null, null, null);
						edit.invalidate();
				}
				else
				{
					edit.setCompoundDrawables(null,null,null,null);
				}
			}
		});
	}

	private void initWebContent() {
		view = (WebView) findViewById(R.id.content);
		if (comment != null) {
			view.getSettings().setSupportZoom(false);
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			view.requestFocus(View.FOCUS_DOWN);
			// called from the page with the id of the comment being replied to
			view.addJavascriptInterface(new Object() {
				// Runs on the WebView's JavaScript bridge thread, not the UI thread, so only the
				// id is stored here and all view work is posted through mHandler.
				public void clickMethod(String id) {
					commentId = id;
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							edit.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
						         edit.getContext().getSystemService(INPUT_METHOD_SERVICE);  
						         // The keyboard is toggled and then requested explicitly for edit,
						         // after edit has taken focus.
						         imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
						         imm.showSoftInput(edit, 0);  
							edit.setCompoundDrawables(getResources().getDrawable(
									R.drawable.write_comment), null, null, null);
						}
					});
				}
			}, "comment");
			view.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					// Every navigation from the page goes to NewsDetail.openLink; returning true
					// stops the WebView from loading the URL itself.
					NewsDetail.openLink(CommentDetail.this, webView, url);
					return true;
				}
			});
			// Parameters are joined with "&", so the item URL must already contain a query string;
			// for example "...?id=5" with isTurn true becomes
			// "...?id=5&from=android&fontsize=<textSize>&p=y&username=<mobileNumber>".
			view.loadUrl(comment.getUrl()+"&from=android&fontsize="
					+ Constants.textSize + "&p="
					+ (Constants.isTurn ? "y" : "n")+"&username="+Constants.mobileNumber);
		}
	}
	
	public TextView initButton() {
		if (button == null) {
			button = new TextView(this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_VERTICAL;
			layout.setMargins(10, 10, 10, 10);
			button.setLayoutParams(layout);
			button.setBackgroundResource(R.drawable.click_comment_enter);
			button.setText(R.string.send_comment);
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//隐藏输入框
					edit.clearFocus();
					DownloadTask task = new DownloadTask();
					task.setDownloadInterface(new DownLoadSerialize() {
						@Override
						public void onEnd() {
						}

						@Override
						public void onUpload(int position, Object tag,
								Serializable data) {
							// The reply is read as a Vector whose element 1 holds the status; null
							// or an empty Vector shows nothing.
							if (data != null
									&& ((Vector) data).size() != 0) {
								if ("yes"
										.equals(((Vector) data).get(1))) {
									Toast
											.makeText(CommentDetail.this,
													R.string.send_comment_success,
													5000).show();
									// Same URL as the first load, so the reloaded page keeps the
									// current text size, mode and user.
									view.loadUrl(comment.getUrl()+"&from=android&fontsize="
											+ Constants.textSize + "&p="
											+ (Constants.isTurn ? "y" : "n")+"&username="+Constants.mobileNumber);
								} else
									Toast
											.makeText(
													CommentDetail.this,
													((Vector) data).get(1)
															.toString(), 5000)
											.show();
							}
						}
					}, CommentDetail.this);
					// Sending needs a non-empty Constants.mobileNumber, otherwise only the nologin
					// toast appears; text that is blank after trimming sends nothing and leaves
					// the field untouched.
					if (!"".equals(Constants.mobileNumber)&&Constants.mobileNumber!=null)
					{
						String sendMsg = edit.getText().toString().trim();
						if(!sendMsg.equals("")){
							task.execute(new SerializeEntity(new SendCommentParse(
									comment.getId(), commentId, sendMsg),
									1));
								// The field is cleared and the icon restored as soon as the task
								// starts, before any reply arrives, so a failed send loses the
								// typed text.
								edit.setText("");
								edit.setCompoundDrawables(getResources().getDrawable(
										R.drawable.write_comment), null, null, null);
						}
					}
					else
						Toast.makeText(CommentDetail.this,R.string.nologin,Toast.LENGTH_LONG).show();
				}
			});
		}
		return button;
	}
	
	private void initMainView() {
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		// Closes the provider created in onCreate; onCreate only creates it when the field is
		// null.
		db.close();
		super.onStop();
	}

}
