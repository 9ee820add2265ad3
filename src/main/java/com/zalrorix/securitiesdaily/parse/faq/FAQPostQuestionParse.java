/*
 * Sends a user's question as the mode 11.2 request and reads the text of comment_result from the
 * reply. getXML escapes the question stored by the constructor. Parse runs a pull parser over the
 * reply and collects every text node directly inside comment_result into a Vector of Strings.
 */
package com.zalrorix.securitiesdaily.parse.faq;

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

public class FAQPostQuestionParse implements PoolParse {
	private final String TAG = "FAQPostQuestionParse";
	private void sysout(Object out){
		
	}
	private final String COMMENT_RESULT = "comment_result";
	private String ask = "";
	
	public FAQPostQuestionParse(String ask)
	{
		this.ask = ask;
	}
	
	/**
	 * Returns null when myParse throws an XML or I/O error; a well-formed reply with no
	 * comment_result gives an empty Vector.
	 */
	public Vector Parse(String result) {
	
		Vector vectorResult = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
			KXmlParser myParser = new KXmlParser();
			myParser.setInput(new InputStreamReader(inputStream));
			vectorResult = myParse(myParser);
		
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vectorResult;
		
	}
	
	private Vector myParse(KXmlParser myParser) throws XmlPullParserException, IOException {
		Vector vectorResult = new Vector(3);
		String currentTag = "";
		// The first event is START_DOCUMENT. nextTag there moves to the root start tag, and the
		// next() at the loop end steps past it, so the loop first sees what follows the root tag.
		int eventType = myParser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				myParser.nextTag();
				break;
			case XmlPullParser.START_TAG:
				currentTag = myParser.getName();

				break;
			case XmlPullParser.END_TAG:
				// Reset on every end tag so whitespace after comment_result is not collected as
				// another result.
				currentTag = "";
				break;
			case XmlPullParser.TEXT:
				
				if (COMMENT_RESULT.equals(currentTag)) {
					String text = myParser.getText();
					// Each text node becomes its own entry, so two comment_result elements give
					// two Strings.
					vectorResult.add(text);
				}
				
				break;

			default:
				break;
			}
			eventType = myParser.next();	
			
		}
		return vectorResult;
	}

	// Escapes XML special characters so user text cannot break the request document
	private static String escapeXml(String text) {
		// A null question stays null here, and string concatenation in getXML then sends the text
		// null.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	public String getXML() {
		// The question text goes through escapeXml, so "A&B<C" is sent as "A&amp;B&lt;C". The name
		// field carries the mobile number.
		String XML = 
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
			"<dns version=\"\">"+
			"<mode>11.2</mode>"+
			"<mobile_num>"+Constants.mobileNumber+"</mobile_num>"+
			"<info_address>"+Constants.infoAddress+"</info_address>"+
         	"<name>"+Constants.mobileNumber+"</name>"+
         	"<ask>"+escapeXml(ask)+"</ask>"+
         	"<company_id>"+Constants.companyId+"</company_id>"+
			"</dns>";
		
		return XML;
	}
	
	public void setXML(ArrayList<String> info)
	{
		
	}


}
