/*
 * Reads the server's reply to a forgot-password request into a ForgetPassEntity. It pulls events
 * until the end of the document and stores the text of any result and msg elements it meets. Any
 * exception during parsing is printed, and null is returned instead of a partial entity.
 */
package com.zalrorix.securitiesdaily.act;

import java.io.IOException;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForgetPassParser extends AbstractBaseParser {

    private final String RESULT = "result";
    private final String MSG = "msg";
    
    @Override
    public String getBackTestXML() {
        return null;
    }

    @Override
    public String getSendXML() {
        return null;
    }

    @Override
    public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
        ForgetPassEntity entity = new ForgetPassEntity();
    
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // nextTag moves to the root start tag, and the next() below steps past it. The
                    // root element itself is therefore never compared with result or msg.
                    parser.nextTag();
                    break;
                case XmlPullParser.START_TAG:
                    final String start_tag = parser.getName();
                    if(start_tag.equals(RESULT)) {
                        entity.setResult(parser.nextText());
                    } else if(start_tag.equals(MSG)) {
                        entity.setMsg(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    parser.getName();
                    break;
                }
                eventType = parser.next();
            }
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
