/*
 * Builds the mode 36.1 request that submits a share of the user's text, and parses the reply into
 * ShareResult objects. The constructor stores the share type, text and identify value, getXML
 * places them into the request, and Parse runs the reply through a KXmlParser into myParse, which
 * copies result, msg and url into one shared ShareResult.
 */
package com.zalrorix.securitiesdaily.parse.share;

import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.parse.PoolParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareParse implements PoolParse {
	private static final String TAG = "ShareParser";
	private final String RESULT = "result";
	private final String MSG = "msg";
	private final String URL = "url";
	private final String DNS = "dns";

	private String weibotype;
	private String content;
	private String identify;

	private void sysout(Object msg) {

	}

	/**
	 * These values go into getXML between the weibo_type, content and identify tags; only content,
	 * the user's text, is escaped.
	 */
	public ShareParse(String weibotype, String content, String identify) {
		this.weibotype = weibotype;
		this.content = content;
		this.identify = identify;
	}

	// Escapes XML special characters so the share text cannot break the request document
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Replaces & first so the & of the entities added afterwards is not escaped again; for
		// example a<b & c becomes a&lt;b &amp; c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * String concatenation writes a null field as the text null, including a null content, since
	 * escapeXml returns null for it.
	 */
	public String getXML() {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>36.1</mode><company_id>"
				+ Constants.companyId
				+ "</company_id><weibo_type>"
				+ weibotype
				+ "</weibo_type><content>"
				+ escapeXml(content)
				+ "</content><identify>"
				+ identify
				+ "</identify><pic></pic></dns>";
		return xml;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {

	}

	/**
	 * Returns null on malformed XML or a read error, after printing the stack trace.
	 */
	public Vector Parse(String result) {
		Vector vector = null;
		ByteArrayInputStream stream;
		try {
			stream = new ByteArrayInputStream(result.getBytes());
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(stream));
			vector = myParse(parser);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return vector;
	}

	private Vector myParse(KXmlParser parser) throws XmlPullParserException,
			IOException {
		Vector<ShareResult> shareResults = new Vector();
		// Every END_TAG event appends this same instance, so each entry of the vector is the one
		// ShareResult with the last result, msg and url seen.
		ShareResult mShareResult = new ShareResult();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				parser.nextTag();
				break;

			case XmlPullParser.START_TAG:
				String start_tag = parser.getName();
				if (RESULT.equals(start_tag)) {
					mShareResult.setResult(parser.nextText());
				} else if (MSG.equals(start_tag)) {
					mShareResult.setMsg(parser.nextText());
				} else if (URL.equals(start_tag)) {
					mShareResult.setUrl(parser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				shareResults.add(mShareResult);
				break;
			}
			type = parser.next();

		}

		return shareResults;
	}

}
