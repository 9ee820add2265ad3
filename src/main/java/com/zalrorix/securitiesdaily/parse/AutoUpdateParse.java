/*
 * Builds the update-check request and reads the server's reply. getXML embeds the version, app id
 * and pack type given to the constructor into a fixed dns envelope with mode 9.1. Parse walks the
 * reply with kXML and returns the texts of the update, describe and url elements in document
 * order, or null when the XML is malformed.
 */
package com.zalrorix.securitiesdaily.parse;

import com.zalrorix.securitiesdaily.constant.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutoUpdateParse implements PoolParse {

    private final String TAG = "AutoUpdateParse";

    private void sysout(Object string) {
    }

    private String appId = "";
    private String version = "";

    private String mPackType =  null;
    
    private final String UPDATE = "update";
    private final String DESCRIBE = "describe";
    private final String URL = "url";

    public AutoUpdateParse(String version , String appid , String mPackType) {
        this.version = version;
        this.appId = appid;
        this.mPackType = mPackType;
    }

    /**
     * Turns the string into bytes with the platform default charset; a setup failure leaves the
     * result null.
     */
    public Vector Parse(String str) {
        Vector result = null;
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(str
                    .getBytes());
            KXmlParser parser = new KXmlParser();
            parser.setInput(new InputStreamReader(is));
            result = myParse(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Remembers the most recent start-tag name and clears it at each end tag, so only text
     * directly inside update, describe or url is kept. E.g. update 1, describe fixes, url link
     * gives [1, fixes, link], and a missing element just shortens the Vector.
     */
    private Vector myParse(KXmlParser parser) {
        Vector vectorResult = new Vector(3);
        String name = null;
        try {
            // Moves to the root element, so the loop starts on a START_TAG.
            parser.nextTag();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    parser.nextTag();
                } else if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (eventType == XmlPullParser.TEXT) {
                    String result = parser.getText();

                    if (UPDATE.equals(name)) {
                        vectorResult.add(result);
                        sysout("update is = "+result);
                    }else if (DESCRIBE.equals(name)) {
                        vectorResult.add(result);
                        sysout("describe is = "+result);
                    }else if (URL.equals(name)) {
                        vectorResult.add(result);
                        sysout("url is = "+result);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = "";
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // Any parse or read error discards partial results and returns null.
            e.printStackTrace();
            vectorResult = null;
        } catch (IOException e) {
            e.printStackTrace();
            vectorResult = null;
        }
        return vectorResult;
    }

    /**
     * Does nothing; the request is built only from constructor values.
     */
    public void setXML(ArrayList<String> paramlt) {
    }

    /**
     * Values are concatenated unescaped, so they must not contain XML markup characters.
     */
    public String getXML() {
        String sendTxt = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>9.1</mode><phone_model>android_1.5_320-480</phone_model>"
                + "<app_id>"+appId+"</app_id><version>"+version+"</version><sort>common</sort>" + "<packType>"+mPackType+"</packType>"
                + "<company_id>" + Constants.companyId + "</company_id></dns>";
        sysout("sendTxt = " + sendTxt);
        return sendTxt;
    }
    
}
