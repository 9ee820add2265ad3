/*
 * Builds the mode 37.1 request for section configuration and parses the reply into TagConfigEntity
 * objects. Parse feeds the reply string to a KXmlParser and myParse walks its events, opening a
 * fresh entity at each section start tag and adding it to the result at the matching close.
 */
package com.zalrorix.securitiesdaily.parse.tagconfig;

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

public class TagConfigParse implements PoolParse {
	private static final String TAG = "ShareParser";
	private final String SECTION = "section";
	
	private final String ID = "sectionId";
	private final String NAME = "sectionName";
	private final String DNS = "dns";

	private void sysout(Object msg) {

	}

	public TagConfigParse() {
		
	}

	public String getXML() {
		// mobile_num and info_address are sent as empty elements; only company_id is filled in.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>37.1</mode><mobile_num>"
				
				+ "</mobile_num><info_address>"
				
				+ "</info_address><company_id>"
				+ Constants.companyId
				+ "</company_id><from>android</from></dns>";
		return xml;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {

	}

	/**
	 * Gives null when the XML is malformed or cannot be read.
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
		Vector<TagConfigEntity> tConfigs = new Vector();
		TagConfigEntity mTagConfig = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				parser.nextTag();
				break;

			case XmlPullParser.START_TAG:
				String start_tag = parser.getName();
				if (SECTION.equals(start_tag)) {
					mTagConfig = new TagConfigEntity();
				} else if (ID.equals(start_tag)) {
					mTagConfig.setSectionId(parser.nextText());
				} else if (NAME.equals(start_tag)) {
					mTagConfig.setSectionName(parser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				String end_tag = parser.getName();
				// Only the section close adds, so two sections yield two entities; the closes of
				// sectionId and sectionName are consumed by nextText and never reach here.
				if (SECTION.equals(end_tag)) {
					tConfigs.add(mTagConfig);
				}

				break;
			}
			type = parser.next();

		}

		return tConfigs;
	}

}
