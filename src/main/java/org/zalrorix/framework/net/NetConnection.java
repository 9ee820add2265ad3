/*
 * Sends a task's body by HTTP POST on a background thread and hands the task back on the UI
 * thread. doInBackground splits the URL into host and path with checkURL, then calls net up to
 * three times. Each net call re-reads the active network through checkNet, so the proxy route can
 * change between attempts. net returns either the response body or a short code string, which
 * becomes the task's parsed result or its ErrorCode before onPostExecute passes the task to the
 * callback.
 */
package org.zalrorix.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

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

import org.zalrorix.framework.constant.Constant;
import org.zalrorix.framework.entity.ErrorCode;
import org.zalrorix.framework.log.Debug;

public class NetConnection extends AsyncTask<String, String, NetTask> {

	private final int HTTP_HEAD_LENGTH = "http://".length();

	private final String HTTP_HEAD = "http://";
	private String mainURL = "";
	private String subURL = "";
	private NetResultInterface nri = null;
	private NetTask netTask = null;
	private Context mContext = null;
	private String NetStyle = "";
	private final String NETSTYLE_ERROR = "error";
	private final String NETSTYLE_NORMAL = "normal";
	private final String NETSTYLE_CMWAP = "cmwap";
	/**
	 * Used as the URL host in place of mainURL when checkNet picks the cmwap style; the real host
	 * then goes in the X-Online-Host header.
	 */
	private String cmwap = "10.0.0.172";

	public NetConnection(NetResultInterface back, NetTask netTask,
			Context context) {
		this.nri = back;
		this.netTask = netTask;
		this.mContext = context;
	}

	private void checkURL(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		if (url.length() > HTTP_HEAD_LENGTH) {
			if (HTTP_HEAD.equals(url.substring(0, HTTP_HEAD_LENGTH))) {
				url = url.substring(HTTP_HEAD_LENGTH, url.length());
			}
		}
		int position = url.indexOf("/");
		if (position < 0) {
			position = url.length();
		}
		mainURL = url.substring(0, position);
		subURL = url.substring(position, url.length());
	}

	/**
	 * Sets NetStyle to error when there is no available active network, to cmwap when a mobile
	 * network's extra info contains "cmwap", and to normal otherwise.
	 */
	private void checkNet() {

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo == null || !networkInfo.isAvailable()) {
			NetStyle = NETSTYLE_ERROR;
			return;
		}

		if (networkInfo != null && networkInfo.isAvailable()) {
			if (networkInfo.getTypeName().toLowerCase().indexOf("mobile") != -1) {
				if (networkInfo.getExtraInfo() != null
						&& networkInfo.getExtraInfo().indexOf("cmwap") != -1) {
					NetStyle = NETSTYLE_CMWAP;
				} else {
					NetStyle = NETSTYLE_NORMAL;
				}
			} else {
				NetStyle = NETSTYLE_NORMAL;
			}
		}
	}

	@Override
	protected void onPostExecute(NetTask result) {
		super.onPostExecute(result);
		nri.NetResultInterface(result);
	}

	/**
	 * Only url[0] is read. If all three attempts fail, the last code is wrapped in an ErrorCode.
	 * Otherwise resultProcess parses the body.
	 */
	@Override
	protected NetTask doInBackground(String... url) {
		checkURL(url[0]);

		String sendtext = netTask.getSendString();

		// up to three attempts
		byte[] response = net(sendtext);
		if (Constant.isException(response)) {
			response = net(sendtext);
			if (Constant.isException(response)) {
				response = net(sendtext);
			}
		}

		if (Constant.isException(response)) {
			netTask.setErrorCode(new ErrorCode(response));
		} else {
			netTask.resultProcess(response);
		}
		return netTask;
	}

	private byte[] net(String sendtext) {
		HttpURLConnection conn = null;
		BufferedWriter output = null;
		InputStream input = null;
		ByteArrayOutputStream buf = null;
		byte[] response = null;
		try {
			checkNet();

			String urlStr = "";
			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				urlStr = HTTP_HEAD + cmwap + subURL;
			} else {
				urlStr = HTTP_HEAD + mainURL + subURL;
			}
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();

			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				conn.setRequestProperty("X-Online-Host", mainURL);
			}

			conn.setDoInput(true);
			// Output is enabled only for a non-empty body, but the method is POST either way.
			if (sendtext != null && !sendtext.equals("")) {
				// 是POST需要设置
				conn.setDoOutput(true);
			}
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");
			// Connecting and reading each wait at most 60 seconds.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);

			conn.connect();

			if (sendtext != null && !sendtext.equals("")) {
				output = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream(), "UTF-8"));
				Debug.out("sendtext = " + sendtext);
				output.write(sendtext);
				output.flush();
				output.close();
			}

			input = conn.getInputStream();
			buf = new ByteArrayOutputStream();

			// Reads the whole body into memory in 256-byte chunks until read returns -1.
			byte[] ch = new byte[256];
			int len = 0;
			while (true) {
				len = input.read(ch);
				if (len < 0) {
					break;
				}
				buf.write(ch, 0, len);
			}
			response = buf.toByteArray();
			buf.close();
			input.close();

			String backstring = new String(response, "UTF-8");
			Debug.out("backstring = " + backstring);

			// An empty body is returned as the code "15" rather than as a zero-length array.
			if (response == null || response.length <= 0) {
				return "15".getBytes();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "10".getBytes();
		} catch (ProtocolException e) {
			e.printStackTrace();
			return "11".getBytes();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "12".getBytes();
		} catch (IOException e) {
			e.printStackTrace();
			String data = e.toString();
			// An IOException whose text contains "unknownhost" gives "14"; any other gives "13".
			if (data.toLowerCase().indexOf("unknownhost") != -1) {
				return "14".getBytes();
			}
			return "13".getBytes();
		} catch (Exception e) {
			e.printStackTrace();
			return "18".getBytes();
		} finally {
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return response;
	}
}
