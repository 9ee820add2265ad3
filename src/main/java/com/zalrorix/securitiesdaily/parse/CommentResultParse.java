/*
 * Builds a comment-submission request and reads the server's answer to it. The constructor stores
 * the mode, target id and comment text. getXML places them, together with the mobile number, info
 * address and company id from Constants, into a dns envelope, escaping only the id and the
 * comment. Parse returns the texts of comment_result elements in document order, or null when the
 * reply cannot be read.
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

public class CommentResultParse implements PoolParse {

    private final String TAG = "CommentResultParse";

    private String Id = "";

    private String commentDetail = "";

    private String Mode = "";

    private void sysout(Object string) {
    }

    private final String ID = "id";
    private final String COMMENT_RESULT = "comment_result";

    public CommentResultParse(String mode , String id , String comment) {
        this.Id = id;
        this.commentDetail = comment;
        this.Mode  = mode;
    }

    /**
     * Bytes use the platform default charset; failures during setup leave the result null.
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
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Tracks the current element name in a pull loop, and only text directly inside comment_result
     * is collected. A reply without that element therefore yields an empty Vector rather than
     * null, while any exception inside returns null.
     */
    private Vector myParse(KXmlParser parser) throws IOException,
            XmlPullParserException {
        try {
            Vector vectorResult = new Vector(3);
            String name = null;
            parser.nextTag();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    parser.nextTag();
                } else if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (eventType == XmlPullParser.TEXT) {
                    String result = parser.getText();
                    if (COMMENT_RESULT.equals(name)) {
                        vectorResult.add(result);
                        sysout("Ìá½»ÆÀÂÛ·µ»Ø½á¹û" + result);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = "";
                }
                eventType = parser.next();
            }

            return vectorResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setXML(ArrayList<String> paramlt) {
    }

    /**
     * Mode and the Constants values go in verbatim; the id and the comment pass through escapeXml
     * so user text cannot break the envelope.
     */
    public String getXML() {
        String sendTxt = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>"
                + Mode
                + "</mode>"
                +

                "<mobile_num>"
                + Constants.mobileNumber
                + "</mobile_num>"
                +

                "<info_address>"
                + Constants.infoAddress
                + "</info_address><id>" + escapeXml(Id) + "</id>" +

                "<detail>"
                + escapeXml(commentDetail)
                + "</detail>"
                + "<from>Android</from>"
                +
                "<company_id>" + Constants.companyId + "</company_id></dns>";

        sysout("Ìá½»ÆÀÂÛ²ÎÊýsendTxt = " + sendTxt);
        return sendTxt;
    }

    /**
     * Replaces the five XML special characters with entities and copies everything else; e.g. a<b
     * & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input returns null.
     */
    private String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Capacity starts at the input length; escaping only grows the text.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
