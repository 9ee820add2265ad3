/*
 * Builds the mode 2.4 login request from the number and the two ids given at construction. It then
 * walks the reply with a pull parser and copies the text of every result, tel and msg element into
 * one LoginResult. getSendXML reads only the constructor fields and myParser reads only its parser
 * argument, so the two need no call order between them.
 */
package com.zalrorix.securitiesdaily.login;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.parser.AbstractBaseParser;

/**
 * The phone-number login (mode 2.4): sends the number with the info and app ids, reads result,
 * tel and msg into a LoginResult.
 */
public class LoginParser extends AbstractBaseParser {
	private final String RESULT = "result";
	private final String TEL = "tel";
	private final String MSG = "msg";

	private String tel;
	private String infoId;
	private String appId;

	public LoginParser(String tel, String infoId, String appId) {
		this.tel = tel;
		this.infoId = infoId;
		this.appId = appId;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		// The values are appended exactly as given, so a null number or id is written as the text
		// "null".
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		strBuff.append("<dns version=\"\">");
		strBuff.append("<mode>2.4</mode>");
		strBuff.append("<tel>" + tel + "</tel>");
		strBuff.append("<infoid>" + infoId + "</infoid>");
		strBuff.append("<appid>" + appId + "</appid>");
		strBuff.append("</dns>");
		return strBuff.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		LoginResult lr = new LoginResult();
		int event = parser.getEventType();
		// The loop visits every event up to END_DOCUMENT and ignores element depth, so a matching
		// tag anywhere in the reply is read. A tag that appears twice keeps its later text:
		// <result>false</result><result>true</result> leaves result as "true". A missing tag
		// leaves its field null.
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String start_tag = parser.getName();
				if (start_tag.equals(RESULT)) {
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the next() below moves past that element.
					lr.setResult(parser.nextText());
				} else if (start_tag.equals(TEL)) {
					lr.setTel(parser.nextText());
				} else if (start_tag.equals(MSG)) {
					lr.setMsg(parser.nextText());
				}
			}
			event = parser.next();
		}
		return lr;
	}
}
