/*
 * Requests one broadcast's details (mode 7.2) with separately paged content and reply lists, and
 * parses the reply into a single LiveInfo. getXML writes the id, pixels and two page/count pairs
 * given to the constructor. myParse walks the reply with a pull parser, creating a LiveInfo at
 * mode and a Content or Reply at each matching start tag. Text under date, name and detail goes to
 * the open Reply or Content, while the other fields go to the LiveInfo. The LiveInfo enters the
 * result only when reply_list closes.
 */
package com.zalrorix.securitiesdaily.parse.live;

import com.zalrorix.securitiesdaily.channel.live.Content;
import com.zalrorix.securitiesdaily.channel.live.LiveInfo;
import com.zalrorix.securitiesdaily.channel.live.Reply;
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

public class LiveInfoParse implements PoolParse {
	private final String TAG = "NotickInfoParse";

	private void sysout(Object out) {

	}

	private final String MODE = "mode";
	private final String BROADCAST_INFO = "broadcast_info";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String STATE = "state";
	private final String PIC_PATH = "pic_path";
	private final String CONTENT_LIST = "content_list";
	private final String CONTENT = "content";
	private final String DATE = "date";
	private final String NAME = "name";
	private final String DETAIL = "detail";
	private final String REPLY_LIST = "reply_list";
	private final String REPLY = "reply";
	private final String PAGE_FLAG_CONTENT = "page_flag_content";
	private final String PAGE_NUM_CONTENT = "page_num_content";
	private final String PAGE_FLAG_Reply = "page_flag_reply";
	private final String PAGE_NUM_Reply = "page_num_reply";
	/**
	 * 请求参数
	 * */
	private String Id = "";
	private String Pixels = "";
	private String page_Num_Content = "";
	private String page_Num_Reply = "";
	private String count_Content = "";
	private String count_Reply = "";

	/**
	 * Each argument is copied into the request as given; count_Content and count_Reply become the
	 * count elements of the two list_info blocks.
	 */
	public LiveInfoParse(String id, String pixels, String page_Num_Content,
			String page_Num_Reply, String count_Content, String count_Reply) {
		this.Id = id;
		this.Pixels = pixels;
		this.page_Num_Content = page_Num_Content;
		this.page_Num_Reply = page_Num_Reply;
		this.count_Content = count_Content;
		this.count_Reply = count_Reply;
	}

	/**
	 * result must not be null, as getBytes runs outside the handled exceptions; returns null when
	 * parsing fails.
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
			// All content and reply entries share these two vectors, which are attached to the
			// LiveInfo when content_list and reply_list close.
			Vector vectorContent = new Vector(3);
			Vector vectorReply = new Vector(3);
			Vector vectorResult = new Vector(3);
			LiveInfo liveInfo = null;
			Content content = null;
			Reply reply = null;
			String currentTag = null;
			int eventType = 0;
			// Moves past the declaration to the root start tag before the loop begins.
			parser.nextTag();
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						liveInfo = new LiveInfo();
					} else if (CONTENT.equals(currentTag)) {
						content = new Content();
					} else if (REPLY.equals(currentTag)) {
						reply = new Reply();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// currentTag is the innermost open tag, so this text is stored under that field.
					String text = parser.getText();

					// id, title, state, pic_path and the paging fields go to liveInfo even when
					// the tag sits inside a content or reply, so mode must open before any of
					// them.
					if (ID.equals(currentTag)) {
						liveInfo.setId(text);
					} else if (TITLE.equals(currentTag)) {
						liveInfo.setTitle(text);
					} else if (STATE.equals(currentTag)) {
						liveInfo.setState(text);
					} else if (PIC_PATH.equals(currentTag)) {
						liveInfo.setPic_Path(text);
					}
					else if (PAGE_NUM_CONTENT.equals(currentTag)) {
						liveInfo.setPage_Num_Content(text);
					}else if (PAGE_NUM_Reply.equals(currentTag)) {
						liveInfo.setPage_Num_Reply(text);
					}else if (PAGE_FLAG_CONTENT.equals(currentTag)) {
						liveInfo.setPage_Flag_Content(text);
					}else if (PAGE_FLAG_Reply.equals(currentTag)) {
						liveInfo.setPage_Flag_Reply(text);
					}else if (DATE.equals(currentTag)) {
						// Reply is checked first. Inside reply, the reply takes the date;
						// otherwise an open content takes it, as in
						// <content><date>d</date></content>. With neither open, the text is
						// dropped.
						if (reply != null) {
							reply.setDate(text);
						} else if (content != null) {
							content.setDate(text);
						}

					}else if (NAME.equals(currentTag)) {
						if (reply != null) {
							reply.setName(text);
						} else if (content != null) {
							content.setName(text);
						}

					}else if (DETAIL.equals(currentTag)) {
						if (reply != null) {
							reply.setDetail(text);
						} else if (content != null) {
							content.setDetail(text);
						}

					}


				} else if (eventType == XmlPullParser.END_TAG) {
					// Closing content_list only attaches the vector; a reply without reply_list
					// therefore yields an empty Vector.
					if (CONTENT_LIST.equals(parser.getName())) {
						liveInfo.setVectorContent(vectorContent);
					} else if (REPLY_LIST.equals(parser.getName())) {
						liveInfo.setVectorReply(vectorReply);
						vectorResult.add(liveInfo);
					} else if (CONTENT.equals(parser.getName())) {
						if (content != null) {
							vectorContent.add(content);
							// Clearing content after storing it keeps later date, name and detail
							// text out of the finished entry.
							content = null;
						}
					} else if (REPLY.equals(parser.getName())) {
						if (reply != null) {
							vectorReply.add(reply);
							reply = null;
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
			// Any runtime error, such as text for liveInfo arriving before mode opens it, is
			// printed and turned into a null result.
			e.printStackTrace();
			return null;
		}

	}

	public void setXML(ArrayList<String> info) {

	}

	public String getXML() {

		// Example: page_Num_Content "1" and count_Content "20" produce
		// <list_info_content><page_num>1</page_num><count>20</count></list_info_content>; the
		// reply pair fills list_info_reply the same way.
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>7.2</mode>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<info_address>"
				+ Constants.infoAddress + "</info_address>" + "<id>" + Id
				+ "</id>" + "<pixels>" + Pixels + "</pixels>"
				+ "<list_info_content>" + "<page_num>" + page_Num_Content
				+ "</page_num>" + "<count>" + count_Content + "</count>"
				+ "</list_info_content>" + "<list_info_reply>" + "<page_num>"
				+ page_Num_Reply + "</page_num>" + "<count>" + count_Reply
				+ "</count>" + "</list_info_reply>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";

		return XML;

	}
}
