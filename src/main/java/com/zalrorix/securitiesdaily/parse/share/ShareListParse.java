/*
 * Builds the mode 36.2 request for share settings and turns the XML reply into a Vector of
 * ShareList. Parse wraps the reply string in a KXmlParser and hands it to myParse, which copies
 * weibo_type and soft_download_url into one shared ShareList.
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

public class ShareListParse implements PoolParse {
	private static final String TAG = "ShareListParser";
	private final String TYPE = "weibo_type";
	private final String DOWNLOAD = "soft_download_url";
	private final String DNS = "dns";

	private void sysout(Object msg) {

	}

	public ShareListParse() {

	}

	public String getXML() {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><systemVersion>android</systemVersion><mode>36.2</mode><company_id>"
				+ Constants.companyId + "</company_id></dns>";
		return xml;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {

	}

	/**
	 * Returns null when the reply is not well-formed XML or reading fails; the bytes and reader
	 * use the platform default charset.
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
		// Every end tag the loop sees appends this same instance, so all entries of the result are
		// one object holding the last values read.
		Vector<ShareList> shareLists = new Vector();
		ShareList mShareList = new ShareList();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				parser.nextTag();
				break;

			case XmlPullParser.START_TAG:
				String start_tag = parser.getName();
				if (TYPE.equals(start_tag)) {
					// nextText leaves the parser on this element's closing tag, which the next()
					// below steps over, so that close never reaches the END_TAG case.
					mShareList.setWeibo_type(parser.nextText());
				} else if (DOWNLOAD.equals(start_tag)) {
					mShareList.setSoft_download_url(parser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				shareLists.add(mShareList);
				break;
			}
			type = parser.next();

		}

		return shareLists;
	}

}
