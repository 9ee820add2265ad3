/*
 * Sends a mode 8.1 request for one page of votes and reads the XML reply with a pull parser into a
 * VoteList of VoteListItem entries. getXML builds the request from the page number and count given
 * to the constructor, and Parse turns the reply text into a Vector. myParse walks the events once,
 * keeping the last start tag's name so each text event is routed to the list or to the current
 * vote.
 */
package com.zalrorix.securitiesdaily.parse.vote;

import com.zalrorix.securitiesdaily.channel.vote.VoteList;
import com.zalrorix.securitiesdaily.channel.vote.VoteListItem;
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

/**
 * Builds the mode 8.1 request for one page of votes. The reply is read into a Vector holding at
 * most one VoteList.
 */
public class VoteListParse implements PoolParse {
	private final String TAG = "VoteListParse";

	private void sysout(Object out) {
	}

	private final String MODE = "mode";
	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	private final String VOTE_LIST = "vote_list";
	private final String VOTE = "vote";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String DATE = "date";
	private final String COUNT = "count";

	private String pageNum = "";
	private String preInfoNum = "";

	public VoteListParse(String pagenum, String preinfonum) {
		pageNum = pagenum;
		preInfoNum = preinfonum;
	}

	public Vector Parse(String result) {
		Vector vectorResult = null;
		try {
			// The reply is encoded with the platform default charset and decoded by the reader
			// with the same default, so the two conversions match.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					result.getBytes());
			KXmlParser myParser = new KXmlParser();
			myParser.setInput(new InputStreamReader(inputStream));
			vectorResult = myParse(myParser);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when myParse failed or either parser exception was caught; otherwise a Vector with
		// zero or one VoteList.
		return vectorResult;
	}

	private Vector myParse(KXmlParser parser) throws IOException,
			XmlPullParserException {
		// Every exception raised during the walk is printed and the method returns null, so no
		// partly filled Vector is returned.
		try {
			Vector vectorResult = new Vector(3);
			Vector<VoteListItem> vectorVote = new Vector<VoteListItem>(3);
			VoteList voteList = null;
			VoteListItem item = null;
			String currentTag = null;
			// Moves to the first start tag, skipping the XML declaration and leading whitespace,
			// so the loop begins on the root element.
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						// The list is created on the mode tag, so mode must come first.
						voteList = new VoteList();
					} else if (VOTE.equals(currentTag)) {
						item = new VoteListItem();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText();
					if (PAGE_FLAG.equals(currentTag)) {
						voteList.setPage_Flag(text);
					} else if (PAGE_NUM.equals(currentTag)) {
						voteList.setPage_Num(text);
					} else if (ID.equals(currentTag)) {
						item.setId(text);
					} else if (TITLE.equals(currentTag)) {
						item.setTitle(text);
					} else if (DATE.equals(currentTag)) {
						item.setDate(text);
					} else if (COUNT.equals(currentTag)) {
						item.setCount(text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (VOTE_LIST.equals(parser.getName())) {
						// The list joins the result only when vote_list closes.
						voteList.setVoteListItems(vectorVote);
						vectorResult.add(voteList);
					} else if (VOTE.equals(parser.getName())) {
						// An item is added once and then cleared, so a vote end tag without a
						// fresh vote start adds nothing.
						if (item != null) {
							vectorVote.add(item);
							item = null;
						}
					}
					// Clearing the tag keeps whitespace between elements from being stored: after
					// </id> the newline text before <title> would otherwise overwrite the id.
					currentTag = "";
				}
				eventType = parser.next();
			}
			return vectorResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setXML(ArrayList<String> info) {
	}

	/**
	 * Builds the fixed request envelope; new VoteListParse("2", "10") asks for page_num 2 with
	 * count 10, plus the mobile number and company id from Constants.
	 */
	public String getXML() {
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>8.1</mode>"
				+ "<from>android</from>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<list_info>"
				+ "<page_num>" + pageNum + "</page_num>" + "<count>"
				+ preInfoNum + "</count>" + "</list_info>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";
		return XML;
	}
}
