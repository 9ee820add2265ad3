/*
 * Builds the mode 4.1 request for a page of the topic list and parses the reply into a Vector
 * holding one TopicList with its TopicListItem entries. myParse tracks the current tag name and
 * routes each TEXT event to the TopicList, created when a mode start tag is seen, or to the
 * TopicListItem opened at each topic start tag.
 */
package com.zalrorix.securitiesdaily.parse.topic;

import com.zalrorix.securitiesdaily.channel.topic.TopicList;
import com.zalrorix.securitiesdaily.channel.topic.TopicListItem;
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

public class TopicListParse implements PoolParse{
	private String pageNum = "";
	private String preInfoNum = "";
	
	private final String TAG = "TopicListParse";

	private final String ID = "id";
	private final String NAME = "name";
	private final String COMMENT = "comment";
	private final String PAGE_FLAG = "page_flag";

	private final String PAGE_NUM = "page_num";

	private final String TOPIC_LIST = "topic_list";
	private final String TOPIC = "topic";
	
	private final String MODE = "mode";

	/**
	 * pageNum and preInfoNum become page_num and count inside list_info of the request.
	 */
	public TopicListParse(String pageNum, String preInfoNum) {
		this.pageNum = pageNum ;
		this.preInfoNum = preInfoNum ;
	}

	private void sysout(Object message) {
	}

	@Override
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

	private Vector myParse(KXmlParser parser) throws IOException,
			XmlPullParserException {
		Vector vector = null;
		// Any exception, including a null target when page_flag comes before mode or id before
		// topic, prints its trace and returns null.
		try {
			TopicListItem topicListItem = null;
			String currentTag = null;
			Vector vectorItem = new Vector(3);
			TopicList topicList = null;
			vector = new Vector(3);
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						topicList = new TopicList();
					}else if(TOPIC.equals(currentTag)){
						topicListItem = new TopicListItem();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText();
					// Text is matched by the name of the last start tag, so a topic's id, name and
					// comment only fill the item opened by the latest topic start tag.
					if (PAGE_FLAG.equals(currentTag)) {
						topicList.setPage_Flag(text);
					}else if(PAGE_NUM.equals(currentTag)){
						topicList.setPage_Num(text) ;
					}else if(ID.equals(currentTag)){
						topicListItem.setId(text) ;
					}else if(NAME.equals(currentTag)){
						topicListItem.setName(text) ;
					}else if(COMMENT.equals(currentTag)){
						topicListItem.setComment(text) ;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					// The TopicList is added only when topic_list closes, so a reply without that
					// close returns an empty vector; every item collected by then is attached.
					if (TOPIC_LIST.equals(parser.getName())) {
						topicList.setVectorTopicList(vectorItem) ;
						vector.add(topicList);
					}else if(TOPIC.equals(parser.getName())){
						if(topicListItem != null){
							vectorItem.add(topicListItem) ;
							// Clearing the item after adding it means a repeated topic close adds
							// nothing more.
							topicListItem = null ;
						}
					}
					// Clearing currentTag keeps whitespace between elements from being written
					// into the last field.
					currentTag = "";
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
			return vector;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {

	}

	public String getXML() {
		// company_id is written twice, once before info_address and once after list_info.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>4.1</mode><mobile_num>"
				+ Constants.mobileNumber
				+ "</mobile_num><company_id>"
				+ Constants.companyId
				+ "</company_id><info_address>"
				+ Constants.infoAddress
				+ "</info_address><list_info><page_num>"+pageNum
				+"</page_num><count>"+preInfoNum
				+"</count></list_info><company_id>"
				+ Constants.companyId
				+ "</company_id></dns>";
		return xml;
	}
}
