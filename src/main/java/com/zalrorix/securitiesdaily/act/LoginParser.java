/*
 * Reads a login reply from an XML pull parser into a LoginEntity, keeping the text of any result
 * and msg elements and skipping every other tag. The loop walks events until END_DOCUMENT. A
 * result or msg start tag reads its text with nextText, which leaves the parser on that element's
 * end tag. Any exception is printed, and the method then returns null instead of a partly filled
 * entity.
 */
package com.zalrorix.securitiesdaily.act;

import java.io.IOException;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginParser extends AbstractBaseParser {
	private final String RESULT="result";
	private final String MSG="msg";
	
	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		return null;
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException{
		LoginEntity le=new LoginEntity();
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					String start_tag = parser.getName();
					// Tag names must match exactly, including case. If result or msg appears
					// twice, the later value overwrites the earlier one.
					if (start_tag.equals(RESULT)) {
						le.setResult(parser.nextText());
					} else if (start_tag.equals(MSG)) {
						le.setMsg(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}
				event = parser.next();
			}
			return le;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

}
