/*
 * Parses the reply to an update check into an UpdateEntity by walking pull-parser events until the
 * end of the document. The text of result, errorcode, errorinfo, url and version elements goes to
 * the matching setters, and other tags are passed over. Any exception during the walk is printed
 * and makes the method return null instead of a partly filled entity. The hooks for send and test
 * XML return null.
 */
package com.zalrorix.securitiesdaily.update;

import java.io.IOException;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateParser extends AbstractBaseParser{
	private final String ERRORCODE = "errorcode";
	private final String ERRORINFO = "errorinfo";
	private final String RESULT = "result";
	private final String URL = "url";
	private final String VERSION = "version";
	
	@Override
	public String getBackTestXML() {
		return null;
	}
	@Override
	public String getSendXML() {
		return null;
	}
	@Override
	public BaseEntity myParser(XmlPullParser xpp) throws XmlPullParserException, IOException {
		UpdateEntity updateEntity = new UpdateEntity();
		try {
			int eventCode = xpp.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
					{
						// nextTag moves onto the root start tag, and the next() at the loop's end
						// then steps past it, so the root element itself is never matched against
						// the tag names.
						xpp.nextTag();
						break;
					}
					case XmlPullParser.START_TAG:
					{
						String tagName = xpp.getName();
						
						if (tagName.equals(RESULT))
						{
							// nextText reads the element's text and leaves the parser on its end
							// tag, which the following next() steps over.
							updateEntity.setResult(xpp.nextText());
						}else if (tagName.equals(ERRORCODE)) {
							updateEntity.setErrorcode(xpp.nextText());
						}else if (tagName.equals(ERRORINFO)) {
							updateEntity.setErrorinfo(xpp.nextText());
						}else if (tagName.equals(URL)) {
							updateEntity.setUrl(xpp.nextText());
						}else if (tagName.equals(VERSION)) {
							updateEntity.setVersion(xpp.nextText());
						}
						break;}
					case XmlPullParser.END_TAG:
					{
						xpp.getName();
						break;}
				}
				// Every branch falls through to here, so each pass advances exactly one event
				// after any handling.
				eventCode = xpp.next();
			}
		} catch (Exception e){
			// After a failure the caller gets null, never the entity built so far.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				
			}
		}
		return updateEntity;
	}
}
