/*
 * Builds the mode 1.1 request for one page of news from the constructor's page number, count and
 * type id, plus the shared mobile number and company id. It reads the reply into a Vector holding
 * one NewsPage. Parse sets up a KXmlParser over the string, and myParse walks the events once. The
 * open type and news item are kept in locals, and currentTag routes each text node to a type, a
 * news or the page itself. Types and news join the page as they close, and the page joins the
 * result when news_list closes. Any failure gives null.
 */
package com.zalrorix.securitiesdaily.parse.mainnews;

import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.news.Type;
import com.zalrorix.securitiesdaily.channel.outline.File4Down;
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
 * Builds the mode 1.1 request for one page of news of one type ("" for the first type) and reads
 * the reply into a Vector holding one NewsPage: its types, headline and news.
 */
public class NewsParse implements PoolParse {
	private final String TAG = "NewsParse";

	private void sysout(Object out) {
	}

	private final String MODE = "mode";
	private final String TYPE_ID = "type_id";
	private final String PAGE_NUM = "page_num";
	private final String PAGE_FLAG = "page_flag";
	private final String HEADLINE_TITLE = "headline_title";
	private final String HEADLINE_IMG_URL = "headline_img_url";
	private final String HEADLINE_URL = "headline_url";
	private final String TYPE = "type";
	private final String NEWS_LIST = "news_list";
	private final String NEWS = "news";
	private final String ID = "id";
	private final String NAME = "name";
	private final String TITLE = "title";
	private final String URL = "url";
	private final String COMMENT_URL = "comment_url";
	private final String IMG_URL = "img_url";

	/**
	 * pageNum and preInfoNum are copied into page_num and count in getXML exactly as given. typeId
	 * fills type_id.
	 */
	private String pageNum = "";
	private String preInfoNum = "";
	private String typeId = "";

	public NewsParse(String pagenum, String preinfonum, String typeid) {
		pageNum = pagenum;
		preInfoNum = preinfonum;
		typeId = typeid;
	}

	/**
	 * Returns null when setup fails or when myParse catches an exception. Otherwise it returns a
	 * Vector of size 1, or of size 0 if news_list never closed.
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
			NewsPage newsPage = null;
			Type type = null;
			NewsListItem item = null;
			String currentTag = null;
			// Positions the parser on the root start tag, past the declaration and any leading
			// whitespace, before the loop reads the event type.
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					// Remembered so that the next TEXT event can be matched to a field. It is
					// reset to "" at every end tag.
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						// The page is created on the mode tag, so mode must come first.
						newsPage = new NewsPage();
						// All three lists start empty so that the end-tag branches can add without
						// null checks. Nothing in this parser adds files, so the page's file list
						// stays empty but non-null.
						newsPage.setNewsTypts(new Vector<Type>(3));
						newsPage.setNewsListItems(new Vector<NewsListItem>(3));
						newsPage.setFileList(new Vector<File4Down>(3));
					} else if (TYPE.equals(currentTag)) {
						// While type is non-null, id and name text belongs to it, even if a news
						// item is also open, because the TEXT branch checks type first.
						type = new Type();
					} else if (NEWS.equals(currentTag)) {
						// Each news also gets an empty file list, so getFileList on a news from
						// this parser is never null.
						item = new NewsListItem();
						item.setFileList(new Vector<File4Down>(3));
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// id and title belong to the type or the news that is open.
					String text = parser.getText();
					// Routing order is: open type, then open news, then page fields. For example,
					// in <news><id>9</id><title>T</title></news> the id "9" goes to the news, not
					// to the page.
					if (type != null) {
						if (ID.equals(currentTag)) {
							type.id = text;
						} else if (NAME.equals(currentTag)) {
							type.name = text;
						}
					} else if (item != null) {
						if (ID.equals(currentTag)) {
							// The id is written directly to the field, while the other news values
							// go through setters.
							item.id = text;
						} else if (TITLE.equals(currentTag)) {
							item.setTitle(text);
						} else if (URL.equals(currentTag)) {
							item.setUrl(text);
						} else if (COMMENT_URL.equals(currentTag)) {
							item.setComment_url(text);
						} else if (IMG_URL.equals(currentTag)) {
							item.setImg_url(text);
						}
					} else if (TYPE_ID.equals(currentTag)) {
						// Page fields, including the three headline values, are set only when no
						// type or news is open. If text for one of them comes before the mode tag,
						// newsPage is null, the call throws, and the whole parse returns null.
						newsPage.setType_id(text);
					} else if (PAGE_NUM.equals(currentTag)) {
						newsPage.setPage_Num(text);
					} else if (PAGE_FLAG.equals(currentTag)) {
						newsPage.setPage_Flag(text);
					} else if (HEADLINE_TITLE.equals(currentTag)) {
						newsPage.setHeadline_title(text);
					} else if (HEADLINE_IMG_URL.equals(currentTag)) {
						newsPage.setHeadline_img_url(text);
					} else if (HEADLINE_URL.equals(currentTag)) {
						newsPage.setHeadline_url(text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String endname = parser.getName();
					if (TYPE.equals(endname)) {
						if (type != null) {
							newsPage.getNewsTypts().add(type);
							type = null;
						}
					} else if (NEWS.equals(endname)) {
						if (item != null) {
							// The news takes the page's type_id as it closes. For example, a reply
							// with <type_id>5</type_id> before <news_list> stamps "5" on every
							// news, while news closed before type_id get the page's value at that
							// moment.
							item.setType_id(newsPage.getType_id());
							newsPage.getNewsListItems().add(item);
							item = null;
						}
					} else if (NEWS_LIST.equals(endname)) {
						// The page joins the result only when news_list closes. A reply without
						// it gives an empty Vector.
						vectorResult.add(newsPage);
					}
					// Clearing currentTag stops whitespace between elements from overwriting the
					// last field set.
					currentTag = "";
				}
				// next reports text nodes, including whitespace between elements, which the TEXT
				// branch receives and, after a reset, ignores.
				eventType = parser.next();
			}
			return vectorResult;
		} catch (Exception e) {
			e.printStackTrace();
			// The catch covers parse errors too, so a malformed reply returns null instead of
			// throwing to the caller.
			return null;
		}
	}

	/**
	 * Has no effect. The request is built only from the constructor fields and Constants.
	 */
	public void setXML(ArrayList<String> info) {
	}

	/**
	 * The shared number and company id are read at call time. For example, page "1", count "20"
	 * and type "" give
	 * <type_id></type_id><list_info><page_num>1</page_num><count>20</count></list_info>.
	 */
	public String getXML() {
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>1.1</mode>"
				+ "<from>android</from>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<type_id>"
				+ typeId + "</type_id>" + "<list_info>" + "<page_num>"
				+ pageNum + "</page_num>" + "<count>" + preInfoNum
				+ "</count>" + "</list_info>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";
		return XML;
	}
}
