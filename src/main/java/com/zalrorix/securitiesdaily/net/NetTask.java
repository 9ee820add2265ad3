/*
 * Performs one XML-over-HTTP POST off the UI thread and hands the parsed reply to a listener.
 * setBackResultInterface must supply the listener, a PoolParse and an Activity before execute is
 * called with a work style and a type id. doInBackground sends the parser's getXML body through
 * net, retrying up to three times, and feeds the reply to Parse. onPostExecute then delivers the
 * Vector together with both ids. On each attempt, checkNet picks between the cmwap proxy host and
 * a direct host.
 */
package com.zalrorix.securitiesdaily.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.parse.PoolParse;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

/**
 * Parameters are two decimal strings: the work style, then the type id.
 */
public class NetTask extends AsyncTask<String, String, Vector> {

	private final boolean isLocationTest = false;

	/**
	 * Only AUTO_UPDATE changes behaviour here, selecting the update host and path; other codes use
	 * the main ones and are only echoed to the listener.
	 */
	public static final Integer AUTO_UPDATE = 0;
	public static final Integer NETWORK_GET_NEWS = 1;
	public static final Integer NETWORK_GET_MAGAZINES = 2;
	public static final Integer NETWORK_GET_PICTORIAL_LIST = 3;
	public static final Integer NETWORK_GET_COMMENT_LIST = 4;
	public static final Integer NETWORK_GET_VOTE_LIST = 5;
	public static final Integer NETWORK_GET_PICTORIAL_INFO = 8;
	public static final Integer NETWORK_GET_VOTE_INFO = 9;

	public static final Integer NETWORK_GET_SHARELIST = 21;
	public static final Integer NETWORK_GET_SHARERESULT = 22;

	public static final Integer NETWORK_GET_ORDERLIST = 30;

	public static final Integer MAX_CHANNEL = 6;
	public static final Integer MIN_CHANNEL = 1;

	public static final String NETWORK_LOGIN = "login";
	/**
	 * net returns exactly this on failure; doInBackground then delivers a Vector holding only it,
	 * so the listener can tell a failed exchange from an empty reply.
	 */
	public static final String ERROR = "error";

	private Integer workStyle = -1;

	/**
	 * Reused for every callback: index 0 holds the work style, index 1 the type id.
	 */
	private int[] workStyles = new int[2];

	private int typeId;

	private NetWorkResultInterface nwri = null;

	private PoolParse mBaseParse = null;

	private final String TAG = "NetWork";

	private Activity mActivity = null;

	/**
	 * Rewritten by checkNet on every attempt, so retries may switch routing.
	 */
	private String NetStyle = "";

	private final String NETSTYLE_ERROR = "error";

	private final String NETSTYLE_NORMAL = "normal";

	private final String NETSTYLE_CMWAP = "cmwap";

	private void sysout(Object obj) {
	}

	public void setBackResultInterface(NetWorkResultInterface back,
			PoolParse baseParse, Activity activity) {
		this.nwri = back;
		this.mBaseParse = baseParse;
		this.mActivity = activity;
	}

	/**
	 * With no active or available network, records error and returns false; otherwise records
	 * cmwap or normal.
	 */
	private boolean checkNet() {
		ConnectivityManager conManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			this.NetStyle = NETSTYLE_ERROR;
			return false;
		}
		if (networkInfo != null && networkInfo.isAvailable()) {
			// cmwap needs a mobile connection whose extra info contains cmwap; Wi-Fi always counts
			// as normal.
			if (networkInfo.getTypeName().toLowerCase().indexOf("mobile") != -1
					&& networkInfo.getExtraInfo() != null
					&& networkInfo.getExtraInfo().indexOf("cmwap") != -1) {
				this.NetStyle = NETSTYLE_CMWAP;
			} else {
				this.NetStyle = NETSTYLE_NORMAL;
			}
		}
		return true;
	}

	/**
	 * Runs on the UI thread; a null or empty result reaches the listener as null.
	 */
	@Override
	protected void onPostExecute(Vector result) {
		super.onPostExecute(result);

		workStyles[0] = workStyle;
		workStyles[1] = typeId;
		if (result != null && result.size() > 0) {
			nwri.backResultInterface(result, workStyles);
		} else {
			nwri.backResultInterface(null, workStyles);
		}
	}

	public NetTask() {
	}

	@Override
	protected Vector doInBackground(String... params) {
		workStyle = Integer.parseInt(params[0]);
		typeId = Integer.parseInt(params[1]);
		String requestXml = mBaseParse.getXML();

		// up to three attempts while the response is empty or an error
		String backString = net(requestXml);
		if (backString == null || "".equals(backString)
				|| backString.indexOf(ERROR) != -1) {
			backString = net(requestXml);
			if (backString == null || "".equals(backString)
					|| backString.indexOf(ERROR) != -1) {
				backString = net(requestXml);
			}
		}

		// Only a reply equal to ERROR skips parsing; e.g. three failed attempts yield a Vector of
		// just error, while any other text goes to Parse.
		Vector result = (ERROR.equals(backString) == true ? new Vector()
				: mBaseParse.Parse(backString));
		if (ERROR.equals(backString)) {
			result.add(ERROR);
		}
		return result;
	}

	/**
	 * Posts the body once and returns the whole reply decoded as UTF-8, or ERROR on any failure.
	 */
	private String net(String requestXml) {
		String backResult = "";
		URL url;
		HttpURLConnection conn = null;
		try {
			boolean online = checkNet();
			String urlStr;
			if (online) {
				if (workStyle.equals(AUTO_UPDATE)) {
					if (NetStyle.equals(NETSTYLE_CMWAP)) {
						urlStr = "http://"
								+ mActivity.getResources().getString(
										R.string.cmwap)
								+ mActivity.getResources().getString(
										R.string.updateurl2);
					} else {
						urlStr = "http://"
								+ mActivity.getResources().getString(
										R.string.updateurl1)
								+ mActivity.getResources().getString(
										R.string.updateurl2);
					}
				} else {
					if (NetStyle.equals(NETSTYLE_CMWAP)) {
						urlStr = "http://"
								+ mActivity.getResources().getString(
										R.string.cmwap)
								+ mActivity.getResources().getString(
										R.string.mainurl2);
					} else {
						urlStr = "http://"
								+ mActivity.getResources().getString(
										R.string.mainurl1)
								+ mActivity.getResources().getString(
										R.string.mainurl2);
					}
				}
			} else {
				if (workStyle.equals(AUTO_UPDATE)) {
					urlStr = "http://"
							+ mActivity.getResources().getString(
									R.string.updateurl1)
							+ mActivity.getResources().getString(
									R.string.updateurl2);
				} else {
					urlStr = "http://"
							+ mActivity.getResources().getString(
									R.string.mainurl1)
							+ mActivity.getResources().getString(
									R.string.mainurl2);
				}
			}
			sysout("uurrll = " + urlStr);
			url = new URL(urlStr);
			conn = (HttpURLConnection) url
					.openConnection();

			// real target host, needed when going through the cmwap proxy
			if (workStyle.equals(AUTO_UPDATE)) {
				conn.setRequestProperty("X-Online-Host", mActivity
						.getResources().getString(R.string.updateurl1));
			} else {
				conn.setRequestProperty("X-Online-Host", mActivity
						.getResources().getString(R.string.mainurl1));
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("content-type", "text/html");
			// Connect and read each allow 60 seconds, so three stalled attempts can hold the
			// thread for minutes.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.connect();

			sysout("connect finish = " + requestXml);
			// The body is written and closed before getInputStream, which waits for the reply.
			BufferedWriter osw = new BufferedWriter(
					new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			osw.write(requestXml);
			osw.flush();
			osw.close();
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
			byte[] ch = new byte[256];

			int len;
			// read returns -1 at end of stream; the reply accumulates in memory in 256-byte
			// chunks.
			while ((len = inputStream.read(ch)) >= 0) {
				outPutStream.write(ch, 0, len);
			}
			byte[] byteBuffer = outPutStream.toByteArray();
			outPutStream.close();

			backResult = new String(byteBuffer, "UTF-8");
			inputStream.close();
			sysout("backResult = " + backResult);
			return backResult;
		} catch (MalformedURLException e) {
			sysout("MalformedURLException = " + e.toString());
			return ERROR;
		} catch (ProtocolException e) {
			sysout("ProtocolException = " + e.toString());
			return ERROR;
		} catch (UnsupportedEncodingException e) {
			sysout("UnsupportedEncodingException = " + e.toString());
			return ERROR;
		} catch (IOException e) {
			sysout("IOException = " + e.toString());
			return ERROR;
		} finally {
			// Runs on success and failure alike, releasing the connection after each attempt.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
