/*
 * Builds the mode 4.2 request for one topic and a page of its comments, and parses the reply into
 * a Vector holding a TopicInfo with its comments attached. The constructor values go into getXML;
 * Parse hands the reply to myParse, which tracks the current tag name and assigns each TEXT event
 * by that name to either the open TopicInfo or the open Comment.
 */
package com.zalrorix.securitiesdaily.parse.topic;

import com.zalrorix.securitiesdaily.channel.comment.Comment;
import com.zalrorix.securitiesdaily.channel.topic.TopicInfo;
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

public class TopicInfoParse implements PoolParse {
	private String Id = "";
	private String pageNumComment = "";
	private String preCommentNum = "";

	private final String TAG = "TopicInfoParse";

	private final String ID = "id";
	private final String TITLE = "title";
	private final String DATE = "date";
	private final String PAGE_FLAG = "page_flag";
	private final String TOPIC_INFO = "topic_info";
	private final String COMMENT_LIST = "comment_list";

	private final String COMMENT = "comment";
	private final String NAME = "name";
	private final String DETAIL = "detail";

	private final String PAGE_NUM = "page_num";

	/**
	 * id names the topic; pageNumComment and preCommentNum become page_num and count in list_info.
	 */
	public TopicInfoParse(String id, String pageNumComment, String preCommentNum) {
		this.Id = id;
		this.pageNumComment = pageNumComment;
		this.preCommentNum = preCommentNum;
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
		// Any exception inside, including a null object being set because an element came earlier
		// than expected, prints its trace and makes the method return null.
		try {
			TopicInfo topicInfo = null;
			Comment comment = null;
			String currentTag = null;
			vector = new Vector(3);
			Vector vectorComment = new Vector(3);
			// Moves onto the root start tag before the loop starts reading events.
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (TOPIC_INFO.equals(currentTag)) {
						topicInfo = new TopicInfo();
					}else if(COMMENT.equals(currentTag)){
						comment = new Comment();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText();
					if (ID.equals(currentTag)) {
						topicInfo.setId(text);
					} else if (TITLE.equals(currentTag)) {
						topicInfo.setTitle(text);
					} else if (DATE.equals(currentTag)) {
						// A date goes to the Comment while one is open and to the TopicInfo
						// otherwise, e.g. in <comment><name>A</name><date>d</date></comment> d is
						// the comment's date, while a date after that close goes to the topic.
						if(comment != null){
							comment.setDate(text) ;
						}else if(topicInfo != null){
							topicInfo.setDate(text);
						}
					} else if (PAGE_NUM.equals(currentTag)) {
						topicInfo.setPage_num(text);
					} else if (PAGE_FLAG.equals(currentTag)) {
						topicInfo.setPage_Flag(text);
					}else if (NAME.equals(currentTag)) {
						comment.setName(text);
					}else if (DETAIL.equals(currentTag)) {
						comment.setDetail(text);
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					
					// The topic is added only when comment_list closes, so a reply without
					// comment_list yields an empty vector.
					if (COMMENT_LIST.equals(parser.getName())) {
						topicInfo.setVectorComment(vectorComment) ;
						vector.add(topicInfo);
					}else if(COMMENT.equals(parser.getName())){
						// Clearing comment after adding it sends later date text back to the
						// TopicInfo.
						if(comment != null){
							vectorComment.add(comment) ;
							comment = null ;
						}
					}
					// Resetting currentTag stops whitespace text between elements from overwriting
					// the last field.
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
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>4.2</mode><mobile_num>"
				+ Constants.mobileNumber
				+ "</mobile_num><info_address>"
				+ Constants.infoAddress
				+ "</info_address><id>"
				+ Id
				+ "</id><list_info><page_num>"+pageNumComment
				+"</page_num><count>"+preCommentNum
				+"</count></list_info><company_id>"
				+ Constants.companyId
				+ "</company_id></dns>";
		return xml;
	}
}
