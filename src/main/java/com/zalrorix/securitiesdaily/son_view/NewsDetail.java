/*
 * Shows one news item, passed in the launching Intent under "news", in a WebView and lets the
 * reader switch between the article and its comment page, bookmark it into a local database, share
 * it, post a comment and save images tapped in the page. The page calls back through two
 * JavaScript bridges: "showImg" opens an image preview dialog and downloads the image into it, and
 * "fullScreen" toggles the top and bottom bars. btnSelect records which page is showing and drives
 * both the comment toggle and the state saved with a bookmark. Sharing fetches the list of share
 * targets once through netWork and backResultInterface, caches it in weiboTypes and then opens
 * WeiBoDialog.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.NetWorkResultInterface;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.PoolParse;
import com.zalrorix.securitiesdaily.parse.comment.SendCommentParse;
import com.zalrorix.securitiesdaily.parse.share.ShareList;
import com.zalrorix.securitiesdaily.parse.share.ShareListParse;
import com.zalrorix.securitiesdaily.picmanager.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Receives NetTask results through backResultInterface; the only request issued here is the
 * share-list fetch.
 */
public class NewsDetail extends Activity implements NetWorkResultInterface {
	/**
	 * True while the fullScreen bridge has hidden the top and bottom bars; it only changes when
	 * Constants.isFull is set.
	 */
	private boolean isFullScreen;
	private Context mContext;
	DbProvider<NewsListItem> db;
	private WebView mWebview;
	private TextView btnComment;
	/**
	 * 0 while the article is showing and 1 while the comment page is showing; set by onCreate and
	 * the comment button, read by the bookmark button.
	 */
	private int btnSelect = 0;
	NewsListItem mNews;
	private Handler mHandler = new Handler();
	/**
	 * Stays false until the downloaded bitmap has been set on imgview; the download button ignores
	 * taps until then, so an empty preview is never saved.
	 */
	private boolean isShow = false;
	private Button button;
	private EditText edit;
	private View collectionView;
	private View share;
	/**
	 * File name taken by parserName from the last tapped image URL and used when that image is
	 * saved.
	 */
	private String saveImageName = null;
	private final String showImg = "showImg";
	private NetTask netWorkTask;
	private ImageView imgview;
	private PopupWindow mPopup;
	/**
	 * The first tap, with no cached list, only starts the request and the dialog opens from
	 * backResultInterface; later taps open the dialog directly.
	 */
	private View.OnClickListener clickShare = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			if(weiboTypes != null){
				WeiBoDialog(NewsDetail.this,weiboTypes,mNews);
			}else{
				getWeiBoList();
			}
		}
	};
	/**
	 * Share target codes from the server with "sms" appended as the last entry; null until the
	 * first fetch succeeds.
	 */
	public String [] weiboTypes= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.son_view);
		initMainView();
		// mNews is null if the Intent lacks the extra, so the later steps check it before loading
		// anything.
		mNews = (NewsListItem) getIntent().getSerializableExtra("news");
		if (db == null) {
			db = new DbProvider<NewsListItem>(NewsDetail.this,
					NewsListItem.class);
		}
		initCollectionBtn();
		initShareBtn();
		initWebContent();
		// Items bookmarked from the comment page reopen on comments: initWebContent has already
		// started the article, this load replaces it, and the toggle is set to offer the article
		// with btnSelect 1.
		if (mNews != null && "comment".equals(mNews.getCollectionState())) {
			mWebview.loadUrl(mNews.getComment_url());
			btnComment.setText(R.string.news_detail);
			btnSelect = 1;
		}
	}

	private void initShareBtn() {
		ImageButton share = (ImageButton) findViewById(R.id.share);
		share.setOnClickListener(clickShare);
	}

	private void initWebContent() {
		mWebview = (WebView) findViewById(R.id.content);
		mWebview.getSettings().setSupportZoom(false);
		// JavaScript must be on for the page to reach the two bridges registered below.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Every navigation the page starts goes through openLink, and returning true stops the
		// WebView from following the link itself.
		mWebview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(NewsDetail.this, view, url);
				return true;
			}
		});
		mWebview.requestFocus(View.FOCUS_DOWN);
		// Registered as "showImg"; page script calls clickMethod with the URL of the tapped image.
		mWebview.addJavascriptInterface(new Object() {
			public void clickMethod(String imageUrl) {
				saveImageName = parserName(imageUrl);
				isShow = false;
				// The name is taken before this append, so it comes from the URL as sent; with a
				// screen width of 720 the request ends in "&maxWidth=720".
				imageUrl += "&maxWidth=" + Constants.screenWidth;
				final DownloadTask loadImage = new DownloadTask();
				loadImage.setDownloadInterface(new DownLoadImage() {

					@Override
					public void onUpload(int index, Object tag,
							final Bitmap bitmap) {
						// The bitmap is applied through imgview's message queue so the view is
						// only touched on the UI thread; the null check covers a result arriving
						// while imgview is unset.
						imgview.post(new Runnable() {

							@Override
							public void run() {
								if (imgview != null) {
									Drawable drawable = new BitmapDrawable(
											bitmap);
									imgview.setBackgroundDrawable(drawable);
									isShow = true;
								}
							}
						});
					}

					@Override
					public void onEnd() {

					}
				}, NewsDetail.this);
				// the page calls this on its own thread: the task and the popup start on the UI thread
				final String url = imageUrl;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loadImage.execute(url);
						popup(url);
					}
				});
			}
		}, showImg);

		if (mNews != null) {
			String tempUrl = mNews.getUrl();
			String str_url;
			if (tempUrl.contains("content://")) {
				str_url = tempUrl;
			} else {
				str_url = mNews.getUrl() + "&from="
						+ "android" + "&"
						+ "fontsize" + "=" + Constants.textSize
						+ "&p="
						+ (Constants.isTurn ? "y" : "n")
						+ "&username=" + Constants.mobileNumber;
			}
			mWebview.loadUrl(str_url);
		}
		
		// Registered as "fullScreen"; each call flips the bars between VISIBLE and GONE, posted to
		// the handler because views may only be changed on the UI thread.
		mWebview.addJavascriptInterface(new Object() {
			public void clickMethod() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (Constants.isFull) {
							if (isFullScreen) {
								findViewById(R.id.top).setVisibility(
										View.VISIBLE);
								findViewById(R.id.bottom).setVisibility(
										View.VISIBLE);
								isFullScreen = false;
							} else {
								findViewById(R.id.top).setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(View.GONE);
								isFullScreen = true;
							}
						}
					}
				});
			}
		}, "fullScreen");
	}

	/**
	 * onDoubleTap defers to SimpleOnGestureListener, which returns false and so does not consume
	 * the event.
	 */
	public class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
	}
	
	/**
	 * Request code NETWORK_GET_SHARELIST with a second value of 0 and no loading indicator; the
	 * result arrives in backResultInterface.
	 */
	private void getWeiBoList() {
		netWork(new int[] { NetTask.NETWORK_GET_SHARELIST, 0 }, this,
				new ShareListParse(), false);
	}

	/**
	 * Only the app's own pages (the server's host, the offline content:// pages) load in the view,
	 * beside its bridges; other sites open in the browser.
	 */
	static void openLink(Activity activity, WebView view, String url) {
		Uri uri = Uri.parse(url);
		if ("content".equals(uri.getScheme()) || Uri.parse("http://"
				+ activity.getString(R.string.mainurl1)).getHost().equals(uri.getHost())) {
			view.loadUrl(url);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	public static void WeiBoDialog(final Activity activity,
			final String[] weibos, final NewsListItem mNews) {
		// Maps each code to its display label in the same order, so an index means the same target
		// in both arrays; an unknown code leaves a null label.
		String[] weiboNames = new String[weibos.length];
		for (int i = 0; i < weibos.length; i++) {
			if (weibos[i].equals("sina")) {
				weiboNames[i] = activity.getString(R.string.share_sina);
			} else if (weibos[i].equals("qq")) {
				weiboNames[i] = activity.getString(R.string.share_tencent);
			} else if (weibos[i].equals("163")) {
				weiboNames[i] = activity.getString(R.string.share_163);
			} else if (weibos[i].equals("sms")) {
				weiboNames[i] = activity.getString(R.string.share_sms);
			}
		}
		new AlertDialog.Builder(activity).setTitle(R.string.share_weibo).setItems(
				weiboNames,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last entry is always the plain-text share
						if (which == weibos.length - 1) {
							String shareText = "我在" + activity.getString(R.string.app_name) + "新闻手机客户端，发现了新闻《"
									+ mNews.getTitle() + "》，与您分享手机访问："
									+ mNews.getUrl();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
							activity.startActivity(sendIntent);
						} else {
							Intent intent = new Intent();
							// Every other target goes to ShareActivity with the news item, the
							// target code and its label.
							intent.setClass(activity, ShareActivity.class);
							intent.putExtra("news", mNews);
							intent.putExtra("weibotype", weibos[which]);
							intent.putExtra("weiboname", weiboNames[which]);
							activity.startActivity(intent);
						}
					}
				}).setNegativeButton(R.string.cancel, null)
				.show();
	}

	// Builds the image file name from the part of the URL after '!'
	private String parserName(String url) {
		// name1 is the text after the first '=' of the part after the first '!', up to any further
		// '='; name2 runs from just after the first 'g' to the first '?'; the two are joined.
		String[] parts = url.split("!");
		String urlEnd = parts[1];
		String name1 = urlEnd.split("=")[1];
		String name2 = (String) urlEnd.subSequence(urlEnd.indexOf("g") + 1,
				urlEnd.indexOf("?"));
		return name1 + name2;
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private void popup(final String url) {
		// A new dialog is built for each tapped image, and imgview is replaced with its view so
		// the pending download fills this dialog.
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the picture closes the preview without saving.
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.download).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves as app_name/saveImageName.png through FileManager, reading the
						// bitmap back from the view's background where onUpload put it.
						if (isShow) {
							byte[] imageBytes = Bitmap2Bytes(((BitmapDrawable) imgview
									.getBackground()).getBitmap());
							FileManager.saveFile(getString(R.string.app_name)
									+ "/" + saveImageName + ".png", imageBytes);
							Toast.makeText(NewsDetail.this, R.string.downlaod2photo,
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
							dialog.cancel();
						}
					}
				});
		dialog.show();
	}

	private void initMainView() {
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		final LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		bottom.setAnimation(AnimationUtils.loadAnimation(NewsDetail.this,
				android.R.anim.fade_out));
		btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnSelect == 0) {
					if (mNews != null) {
						String str_comment;
						String tempUrl = mNews.getComment_url();
						if (tempUrl.contains("content://")) {
							str_comment = tempUrl;
						} else {
							str_comment = mNews.getComment_url()
									+ "&from="
									+ "android" + "&"
									+ "fontsize" + "="
									+ Constants.textSize + "&p="
									+ (Constants.isTurn ? "y" : "n")
									+ "&username="
									+Constants.mobileNumber;
						}
						mWebview.loadUrl(str_comment);
						btnComment.setText(R.string.news_detail);
						btnSelect = 1;
					}
				} else {
					String str_url;
					String tempUrl = mNews.getUrl();
					if (tempUrl.contains("content://")) {
						str_url = tempUrl;
					} else {
						str_url = mNews.getUrl() + "&from="
								+ "android" + "&"
								+ "fontsize" + "=" + Constants.textSize
								+ "&p="
								+ (Constants.isTurn ? "y" : "n")
								+ "&username=" + Constants.mobileNumber;
					}
					if (mNews != null) {
						mWebview.loadUrl(str_url);
						btnComment.setText(R.string.comment_detail);
						btnSelect = 0;
					}
				}
			}

		});
		edit = (EditText) findViewById(R.id.comment_edit);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard, restores the pen icon and puts bookmark and
				// share back; gaining focus shows only the send button. All three views are
				// removed first because addView throws if a child still has a parent.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					edit.setCompoundDrawables(getResources().getDrawable(
							R.drawable.write_comment), null, null, null);
					edit.invalidate();
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initCollection());
					bottom.addView(initShare());
				} else {
					edit.setCompoundDrawables(null, null, null, null);
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initButton());
				}

			}
		});
	}

	/**
	 * Built once and reused, so the focus listener always removes and adds the same instance.
	 */
	public Button initButton() {
		if (button == null) {
			button = new Button(this);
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
					// Clearing focus runs the focus listener, which hides the keyboard and brings
					// back the bookmark and share views.
					edit.clearFocus();
					DownloadTask download = new DownloadTask();
					download.setDownloadInterface(new DownLoadSerialize() {

						@Override
						public void onUpload(int position, Object tag,
								Serializable data) {
							// The result Vector carries "yes" at index 1 on success, otherwise a
							// message that is shown as is.
							if (data == null || ((Vector) data).size() == 0) {
								return;
							}
							if ("yes".equals(((Vector) data).get(1))) {
								Toast.makeText(NewsDetail.this,
										R.string.send_comment_success,
										5000).show();
							} else {
								Toast.makeText(NewsDetail.this,
										((Vector) data).get(1).toString(),
										5000).show();
							}
						}

						@Override
						public void onEnd() {

						}
					}, NewsDetail.this);
					// Posting requires a stored mobile number; without one only the login notice
					// is shown.
					if ("".equals(Constants.mobileNumber)
							|| Constants.mobileNumber == null) {
						Toast.makeText(NewsDetail.this, R.string.nologin, Toast.LENGTH_LONG).show();
					} else {
						String sendMsg = edit.getText().toString().trim();
						// Text that is empty after trimming is never sent, and the box is cleared
						// only once a send has started.
						if (!sendMsg.equals("")) {
							download.execute(new SerializeEntity(
									new SendCommentParse(mNews.id,
											"", sendMsg), 1));
							edit.setText("");
							edit.setCompoundDrawables(getResources()
									.getDrawable(R.drawable.write_comment),
									null, null, null);
						}
					}
				}
			});
		}
		return button;
	}

	/**
	 * initCollection and initShare look their views up once and cache them, so repeated removeView
	 * and addView calls act on the same objects.
	 */
	public View initCollection() {
		if (collectionView == null) {
			collectionView = findViewById(R.id.collection);
		}
		return collectionView;
	}

	public View initShare() {
		if (share == null) {
			share = findViewById(R.id.share);
		}
		return share;
	}

	private void initCollectionBtn() {
		ImageView collection = (ImageView) findViewById(R.id.collection);
		collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNews != null) {
					// The bookmark records which page is showing, which onCreate reads to reopen
					// on comments.
					if (btnSelect == 0) {
						mNews.setCollectionState("news");
					} else {
						mNews.setCollectionState("comment");
					}
					// Duplicates are found by example against the item with its current state, so
					// the same story can be saved once as news and once as comment; the save time
					// is set only for a new entry.
					int storedCount = db.findAllByExample(mNews).size();
					if (storedCount == 0) {
						mNews.collectionData = new Date().toString();
						db.store(mNews);
						Toast.makeText(NewsDetail.this, R.string.collection_success,
								5000)
								// 添加到收藏夹
								.show();
					} else {
						Toast.makeText(NewsDetail.this, R.string.collection_successed,
								5000).show();
					}
					db.close();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Closes the database each time the activity leaves the screen.
		db.close();
		super.onStop();
	}

	public void netWork(int[] netWorkStyles, NetWorkResultInterface nwri,
			PoolParse baseParse, boolean isShowLoading) {
		// Each call drops the old task reference and starts a new NetTask; netWorkStyles[0] is the
		// request code and [1] a second value, both sent as strings.
		if (netWorkTask != null) {
			netWorkTask = null;
		}
		netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri, baseParse, this);
		netWorkTask.execute(new String[] { String.valueOf(netWorkStyles[0]),
				String.valueOf(netWorkStyles[1]) });
	}
	
	@Override
	public void backResultInterface(Vector vector, int[] workStyles) {
		// Boxed so it can be passed to equals on NetTask.NETWORK_GET_SHARELIST.
		Integer networkstyle = workStyles[0];
		if (vector == null || vector.size() == 0) {
			return;
		}
		// Empty or error results are dropped without a message; weiboTypes stays null, so the next
		// share tap requests the list again.
		if (NetTask.ERROR.equals(vector.get(0))) {
			return;
		}
		if (vector.get(0) != null) {
			if (NetTask.NETWORK_GET_SHARELIST.equals(networkstyle)) {
				ShareList sList = (ShareList) vector.get(0);
				int counts=sList.getWeibo_type_list().length;
				// Copies the server list and appends "sms", e.g. {"sina","qq"} becomes
				// {"sina","qq","sms"}, so the last entry lands on WeiBoDialog's plain-text branch.
				weiboTypes = new String[counts+1];
				for (int i = 0; i < counts; i++) {
					weiboTypes[i] = sList.getWeibo_type_list()[i];
				}
				weiboTypes[counts] = "sms";
				WeiBoDialog(NewsDetail.this, weiboTypes, mNews);
			}
		}else{
			ShareList list = (ShareList) vector.get(0);
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage(getResources().getString(R.string.net_failure));
			dlg.setPositiveButton(R.string.ok, null);
			dlg.show();
		}
	}

}
