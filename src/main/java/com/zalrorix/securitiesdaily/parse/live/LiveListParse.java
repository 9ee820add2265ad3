/*
 * Requests a page of broadcasts (mode 7.1) and parses the reply into one LiveList holding
 * LiveListItem entries. getXML writes the page number and count stored by the constructor into
 * list_info. myParse creates the LiveList at mode and an item at each broadcast. It routes
 * page_flag and page_num text to the list and id, title and state text to the current item, then
 * adds the list to the result when broadcast_list closes.
 */
package com.zalrorix.securitiesdaily.parse.live;

import com.zalrorix.securitiesdaily.channel.live.LiveList;
import com.zalrorix.securitiesdaily.channel.live.LiveListItem;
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

public class LiveListParse implements PoolParse {
	private final String TAG = "NotickParse";

	private void sysout(Object out) {

	}

	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	private final String BROADCAST_LIST = "broadcast_list";
	private final String BROADCAST = "broadcast";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String STATE = "state";
	private final String MODE = "mode";
	private String pageNum = "";
	private String preInfoNum = "";

	/**
	 * pagenum and preinfonum are sent as given as page_num and count.
	 */
	public LiveListParse(String pagenum, String preinfonum) {
		pageNum = pagenum;
		preInfoNum = preinfonum;
	}

	/**
	 * result must not be null, as getBytes runs outside the handled exceptions; returns null on
	 * parse failure.
	 */
	public Vector Parse(String result) {
		Vector vectorResult = null;
		try {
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
		return vectorResult;
	}

	private Vector myParse(KXmlParser parser) throws IOException,
			XmlPullParserException {
		try {
			Vector vectorResult = new Vector(3);
			// One vector collects every broadcast item for the whole reply and becomes the
			// LiveList's item list.
			Vector vectorLive = new Vector(3);
			LiveListItem liveListItem = null;
			LiveList liveList = null;
			String currentTag = null;
			int eventType = 0;
			parser.nextTag();
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						liveList = new LiveList();
					} else if (BROADCAST.equals(currentTag)) {
						liveListItem = new LiveListItem();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText();
					if (PAGE_FLAG.equals(currentTag)) {
						// liveList exists only once mode has opened, so page_flag or page_num
						// before mode throws and ends in a null result.
						liveList.setPage_Flag(text);
					} else if (PAGE_NUM.equals(currentTag)) {
						liveList.setPage_Num(text);
					} else if (ID.equals(currentTag)) {
						liveListItem.setId(text);
					} else if (TITLE.equals(currentTag)) {
						liveListItem.setTitle(text);
					} else if (STATE.equals(currentTag)) {
						liveListItem.setState(text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// This is the only place the list enters the result, so a reply without
					// broadcast_list gives an empty Vector.
					if (BROADCAST_LIST.equals(parser.getName())) {
						liveList.setVectorLiveListItem(vectorLive);
						vectorResult.add(liveList);
					} else if (BROADCAST.equals(parser.getName())) {
						// A broadcast end tag with no open item adds nothing; after storing, the
						// reference is cleared so each start tag begins a fresh item.
						if (liveListItem != null) {
							vectorLive.add(liveListItem);
							liveListItem = null;
						}
					}
					// Clearing currentTag stops whitespace between elements from overwriting the last
					// field set.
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

	public String getXML() {
		// Example: new LiveListParse("1", "15") sends <page_num>1</page_num><count>15</count>
		// inside list_info, alongside the mobile number, company id and info address from
		// Constants.
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>7.1</mode>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "<info_address>"
				+ Constants.infoAddress + "</info_address>" + "<list_info>"
				+ "<page_num>" + pageNum + "</page_num>" + "<count>"
				+ preInfoNum + "</count>" + "</list_info>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";
		return XML;
	}
}
