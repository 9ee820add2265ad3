/*
 * Runs one XML request off the main thread. doInBackground checks for an available network, posts
 * the parser's outgoing XML to the first URL argument, and has the parser turn the UTF-8 reply
 * into an entity. onPostExecute then hands that entity, or null on any failure, to the result
 * interface on the main thread. InstantMessage also calls post directly as a blocking
 * XML-over-HTTP call.
 */
package com.zalrorix.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.parser.AbstractBaseParser;

/**
 * Posts the parser's getSendXML() to the URL that the task is executed with, reads the reply
 * with the parser and hands the entity (null on failure) to the interface.
 */
public class NetTask extends AsyncTask<String, Void, BaseEntity> {

	private NetTaskResultInterface ntri;
	private AbstractBaseParser parser;
	private Context mContext;

	public NetTask(NetTaskResultInterface ntri, AbstractBaseParser parser,
			Context context) {
		this.ntri = ntri;
		this.parser = parser;
		this.mContext = context;
	}

	@Override
	protected BaseEntity doInBackground(String... url) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
		// With no active network, or one that is not available, the task sends nothing and reports
		// null.
		if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
			return null;
		}

		try {
			// Only url[0] is used; executing with no arguments throws inside the try, which also
			// ends in null.
			return parser.parser(new String(post(url[0], parser.getSendXML()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts the text as UTF-8 XML to the URL and gives back the reply's bytes. */
	public static byte[] post(String url, String text) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/xml");
			// Connecting and waiting for data each give up after 30 s.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			// The body is written before getInputStream; that call then waits for the reply, and
			// throws for HTTP error statuses of 400 and above.
			OutputStream output = conn.getOutputStream();
			output.write(text.getBytes("UTF-8"));
			output.close();

			InputStream input = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] ch = new byte[256];
			int len;
			// read returns -1 at the end of the stream, so the loop collects the whole body in
			// 256-byte chunks.
			while ((len = input.read(ch)) >= 0) {
				buf.write(ch, 0, len);
			}
			input.close();
			return buf.toByteArray();
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(BaseEntity result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the interface may touch views.
		ntri.netTaskResultInterface(result);
	}
}
