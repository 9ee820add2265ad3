/*
 * Shows one magazine item in a WebView and lets the page open a tapped image in a popup that can
 * save it as a PNG. onCreate reads the "magazine" extra and initWebContent configures the WebView,
 * registers two JavaScript bridges and loads the page. The "showImg" bridge builds a file name
 * from the image URL, starts a DownloadTask and opens the popup; the download callback draws the
 * bitmap into imgview and sets isShow, which gates the popup's save button. The "fullScreen"
 * bridge hides or shows the top and bottom bars when Constants.isFull is set.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.picmanager.FileManager;

import java.io.ByteArrayOutputStream;

public class MagazineDetail extends Activity {
	MagazineItem mmagazine;
	/**
	 * Set from parserName on every image tap and used as the base of the saved file name.
	 */
	protected Object saveImageName;
	/**
	 * False while an image downloads and true once its bitmap is on imgview; the save button
	 * ignores taps until then.
	 */
	private boolean isShow;
	DbProvider<MagazineItem> db;
	protected boolean isFullScreen;
	private Handler mHandler = new Handler();
	private final String showImg = "showImg";
	/**
	 * Assigned by popup; the download callback reads the field when the bitmap arrives, so it
	 * draws into whichever popup is current at that moment.
	 */
	private ImageView imgview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		initMainView();
		mmagazine = (MagazineItem) getIntent().getSerializableExtra("magazine");
		if (db == null)
			db = new DbProvider<MagazineItem>(this, MagazineItem.class);
		initWebContent();
	}

	private void initWebContent() {
		WebView view = (WebView) findViewById(R.id.content);
		view.getSettings().setBlockNetworkImage(false);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setDefaultTextEncodingName("UTF-8");
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginsEnabled(true);
		view.getSettings().setSupportMultipleWindows(true);
		view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// Settings apply in call order, so zoom ends up off even though it was enabled above.
		view.getSettings().setSupportZoom(false);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				NewsDetail.openLink(MagazineDetail.this, view, url);
				return true;
			}
		});
		view.addJavascriptInterface(new Object() {
			// For "p!n=img5?x": parts[1] is "n=img5?x", name1 is the text after its first "="
			// ("img5?x"), name2 is the text between its first "g" and first "?" ("5"), giving
			// "img5?x5"; a URL without "!" followed by "=" throws.
			public void clickMethod(String imageUrl) {
				saveImageName = parserName(imageUrl);
				isShow = false;
				// Requests the image with the current screen width appended as maxWidth.
				final String url = imageUrl + "&maxWidth="
						+ Constants.screenWidth;
				final DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage() {
					@Override
					public void onEnd() {
					}

					@Override
					public void onUpload(int position, Object tag,
							final Bitmap bitmap) {
						// Posted to imgview so the drawable is set on the UI thread; imgview is
						// already assigned because popup runs in the same posted runnable that
						// starts the task.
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
				}, MagazineDetail.this);
				// the page calls this on its own thread: the task and the popup start on the UI thread
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Started before popup, but popup assigns imgview synchronously in this
						// same run, before any result can be delivered.
						task.execute(url);
						popup(url);
					}
				});
			}
		}, showImg);

		String tempUrl = mmagazine.getUrl();
		String targetUrl = "";
		if(tempUrl.contains("content://")){
			targetUrl = tempUrl;
		}else{
			targetUrl = mmagazine.getUrl()+"&from=android&fontsize="
					+ Constants.textSize + "&p="
					+ (Constants.isTurn ? "y" : "n")+"&username="+Constants.mobileNumber;
		}
		if (mmagazine != null) {
			view.loadUrl(targetUrl);
		}

		view.addJavascriptInterface(new Object() {
			public void clickMethod() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Each tap from the page alternates between hiding and showing both bars,
						// and only while Constants.isFull is true; isFullScreen tracks the current
						// state.
						if (Constants.isFull) {
							if (isFullScreen) {
								findViewById(R.id.top)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.bottom).setVisibility(
										View.VISIBLE);
								isFullScreen = false;
							} else {
								findViewById(R.id.top)
										.setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(
										View.GONE);
								isFullScreen = true;
							}
						}
					}
				});

			}
		}, "fullScreen");
	}

	private String parserName(String url) {
		String[] parts = url.split("!");
		String name1 = parts[1].split("=")[1];
		String name2 = String.valueOf(parts[1].subSequence(parts[1].indexOf("g") + 1,
				parts[1].indexOf("?")));
		return name1 + name2;
	}

	private void popup(String url) {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image closes the popup.
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.download).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the bitmap drawn on imgview as a PNG under
						// "<app_name>/<saveImageName>.png" via FileManager, then closes the popup.
						if (isShow == true) {
							byte[] imageBytes = Bitmap2Bytes(((BitmapDrawable) imgview
									.getBackground()).getBitmap());
							String path = getString(R.string.app_name) + "/"
									+ saveImageName + ".png";
							FileManager.saveFile(path, imageBytes);
							Toast.makeText(MagazineDetail.this,
									R.string.downlaod2photo, Toast.LENGTH_LONG).show();
							dialog.dismiss();
							dialog.cancel();
						}
					}
				});
		dialog.show();
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect for this format.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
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

	private void initCollectionBtn() {
		TextView btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setText(R.string.collection_magezine);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mmagazine != null) {
					// When store returns false the item is deleted instead, so the button switches
					// the collection state either way.
					if (db.store(mmagazine)) {
						Toast.makeText(MagazineDetail.this,
								R.string.collection_success, 5000);
					} else {
						db.delete(mmagazine);
						Toast.makeText(MagazineDetail.this,
								R.string.collection_failure, 5000);
					}
					db.close();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Closes the provider created in onCreate.
		db.close();
		super.onStop();
	}

}
