/*
 * Downloads one image URL on a background thread, decodes it into a Bitmap and hands it to a
 * DownLoadImage callback on the UI thread. Call setDownloadImageBackInterface before execute,
 * because checkNet reads mActivity and onPostExecute calls the callback. doInBackground calls net
 * up to three times. Each attempt classifies the active network, rewrites the URL in the cmwap
 * case, reads the whole stream into memory and decodes it. The last decoded image is also kept in
 * bitmap for getBitmap.
 */
package com.zalrorix.securitiesdaily.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 异步加载图片类
 */

public class DownLoadImageTask extends AsyncTask<String, String, Bitmap> {
	private final String TAG = "DownloadImageNetWork";

	private DownLoadImage mImageBackInterface = null;
	private int mId=-1;
	private String mImageType="";
	private String mPic_Path = "";
	private Activity mActivity = null;
	private Bitmap bitmap;
	private String NetStyle = "";
	private final String NETSTYLE_ERROR = "error";
	private final String NETSTYLE_NORMAL = "normal";
	private final String NETSTYLE_CMWAP = "cmwap";
	public static final String IMAGE_NEWSLIST = "newslist"; // 新闻列表
	public static final String IMAGE_NEWSINFO = "newsinfo"; // 新闻详情
	public static final String IMAGE_ATLAS = "atlas"; // 图集
	public static final String IMAGE_PHOTOLIST = "photolist"; // 图集列表
	public static final String IMAGE_PHOTOINFO = "photoinfo"; // 图片详情
	public static final String IMAGE_LIVEINFO = "liveinfo"; // 现场直播

	public DownLoadImageTask() {
	}

	// 日志输出已关闭
	private void sysout(Object o) {
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The id and imageType come back unchanged in onUpload, so one callback can tell several tasks
	 * apart.
	 */
	public void setDownloadImageBackInterface(DownLoadImage imagebackinterface,int id,String imageType,Activity activity) {
		mImageBackInterface = imagebackinterface;
		mId=id;
		mImageType = imageType;
		mActivity = activity;
	}
	
	/**
	 * The error style only labels the network: net still attempts the request whatever NetStyle
	 * is.
	 */
	private void checkNet() {
		ConnectivityManager manager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			NetStyle = NETSTYLE_ERROR;
		} else {
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getTypeName().toLowerCase().indexOf("mobile") != -1
						&& networkInfo.getExtraInfo() != null
						&& networkInfo.getExtraInfo().indexOf("cmwap") != -1) {
					NetStyle = NETSTYLE_CMWAP;
				} else {
					NetStyle = NETSTYLE_NORMAL;
				}
			}
		}

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// onUpload fires only for a decoded image, but onEnd fires on every completion, so callers
		// can end a loading state even after failure.
		if (result != null) {
			mImageBackInterface.onUpload(mId, mImageType, result);
		}
		mImageBackInterface.onEnd();
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Stops at the first non-null result. A null means a caught exception or undecodable data.
		Bitmap b = net(urls);
		if (b == null) {
			b = net(urls);
			if (b == null) {
				b = net(urls);
			}
		}
		return b;
	}

	private Bitmap net(String... urls) {
		Bitmap b = null;
		InputStream in = null;
		try {
			String path = urls[0];
			mPic_Path = path;
			String mainurl = "";
			checkNet();
			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				String proxyHost = "10.0.0.172";
				String[] spUrl = path.replace("http://", "").split("/");
				mainurl = spUrl[0];
				path = path.replace(spUrl[0], proxyHost);
			}
			sysout("adfadsfdasfdgadgs" + path);

			URL urlPath = new URL(path);

			// not only HTTP: the offline pages' images are file:// URLs
			URLConnection conn = urlPath
					.openConnection();
			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				// The URL now names proxyHost, so the original host travels in this header
				// instead.
				conn.setRequestProperty("X-Online-Host", mainurl);
			}
			conn.setDoInput(true);

			conn.connect();
			in = conn.getInputStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int len = 0;
			// read returns -1 at end of stream, so the loop copies 256-byte chunks until then.
			while ((len = in.read(buffer)) >= 0) {
				outstream.write(buffer, 0, len);
			}
			byte[] data = outstream.toByteArray();
			outstream.close();
			in.close();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			b = bitmap;
		} catch (MalformedURLException e) {

		} catch (ProtocolException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} finally {
			// Closes the stream when an exception skipped the close above.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return b;
	}

}
