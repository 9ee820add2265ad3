/*
 * Builds the mode 12.1 request from the shared number and company id, and parses the reply into a
 * two-element Vector: a NewsPage list and a Magazine list. Both lists are created and added when
 * the mode tag opens. One event walk keeps a local for each nesting level (news page, magazine
 * page, type, news, magazine item and file) and routes each text node to the innermost one that is
 * open. Files go into whichever file list was chosen when file_list last opened. Pages join their
 * lists as they close, and any exception in the walk returns null.
 */
package com.zalrorix.securitiesdaily.parse.outline;

import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.news.Type;
import com.zalrorix.securitiesdaily.channel.outline.File4Down;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.parse.BaseParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the mode 12.1 request for the offline content and reads the reply into a Vector of two
 * Vectors: the NewsPages (news_page) and the Magazines (magazine_page), each with its items and
 * the files (file_list) to save with the page, with each news and with each magazine.
 */
public class OutlineParse implements BaseParse {
	private final String TAG = "OutlineParse";

	private void sysout(Object out) {
	}

	private final String MODE = "mode";
	private final String NEWS_PAGE = "news_page";
	private final String MAGAZINE_PAGE = "magazine_page";
	private final String TYPE_ID = "type_id";
	private final String HEADLINE_TITLE = "headline_title";
	private final String HEADLINE_IMG_URL = "headline_img_url";
	private final String HEADLINE_URL = "headline_url";
	private final String TYPE = "type";
	private final String NEWS = "news";
	private final String MAGAZINE = "magazine";
	private final String FILE_LIST = "file_list";
	private final String FILE = "file";
	private final String ID = "id";
	private final String NAME = "name";
	private final String TITLE = "title";
	private final String URL = "url";
	private final String COMMENT_URL = "comment_url";
	private final String IMG_URL = "img_url";
	private final String FILE_NAME = "file_name";
	private final String IS_INDEX = "is_index";

	public OutlineParse() {
	}

	/**
	 * Returns the Vector from myParse as a Serializable, or null when setup fails or the walk
	 * throws.
	 */
	public Serializable parse(String result) {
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
			// Index 0 holds the Vector<NewsPage> and index 1 the Vector<Magazine>. Both are added
			// only on the mode tag, so a reply without mode gives an empty Vector or null, and
			// callers must check the size before calling get.
			Vector vectorResult = new Vector(2);
			Vector<NewsPage> newsPages = null;
			Vector<Magazine> magazines = null;
			NewsPage newsPage = null;
			Magazine magazine = null;
			Type type = null;
			NewsListItem news = null;
			MagazineItem item = null;
			File4Down file = null;
			Vector<File4Down> files = null;
			String currentTag = null;
			// Moves onto the root start tag, past the declaration and leading whitespace, so the
			// loop starts on a START_TAG.
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						// The two lists are created on the mode tag, so mode must come first.
						newsPages = new Vector<NewsPage>(3);
						// Both lists are added to the result before they are filled, so pages
						// appended later appear in the result through these same references.
						magazines = new Vector<Magazine>(3);
						vectorResult.add(newsPages);
						vectorResult.add(magazines);
					} else if (NEWS_PAGE.equals(currentTag)) {
						// Each news page starts with empty type, news and file lists so that the
						// end-tag branches and the file_list choice can add directly.
						newsPage = new NewsPage();
						newsPage.setNewsTypts(new Vector<Type>(3));
						newsPage.setNewsListItems(new Vector<NewsListItem>(3));
						newsPage.setFileList(new Vector<File4Down>(3));
					} else if (MAGAZINE_PAGE.equals(currentTag)) {
						// A magazine page has no file list of its own. Only its magazine items
						// carry one.
						magazine = new Magazine();
						magazine.setMagazineTypes(new Vector<Type>(3));
						magazine.setMagazineItems(new Vector<MagazineItem>(3));
					} else if (TYPE.equals(currentTag)) {
						// A type opened inside a news page is added to that page at </type>.
						// Otherwise it is added to the open magazine page.
						type = new Type();
					} else if (NEWS.equals(currentTag)) {
						// A news and a magazine item each get their own empty file list, which a
						// nested file_list then picks as its target.
						news = new NewsListItem();
						news.setFileList(new Vector<File4Down>(3));
					} else if (MAGAZINE.equals(currentTag)) {
						item = new MagazineItem();
						item.setFileList(new Vector<File4Down>(3));
					} else if (FILE_LIST.equals(currentTag)) {
						// A file list belongs to the news or magazine that is open, else to the
						// news page.
						files = news != null ? news.getFileList()
								: item != null ? item.getFileList() : newsPage
										.getFileList();
					} else if (FILE.equals(currentTag)) {
						file = new File4Down();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// The innermost open entity takes the text: a file, a type, a news or a
					// magazine, else the page.
					String text = parser.getText();
					if (file != null) {
						if (URL.equals(currentTag)) {
							file.setUrl(text);
						} else if (FILE_NAME.equals(currentTag)) {
							file.setFileName(text);
						} else if (IS_INDEX.equals(currentTag)) {
							file.setIsIndex(text);
						}
					} else if (type != null) {
						// A type takes only id and name. Other tags inside it fill nothing,
						// because this branch hides the news, item and page branches.
						if (ID.equals(currentTag)) {
							type.id = text;
						} else if (NAME.equals(currentTag)) {
							type.name = text;
						}
					} else if (news != null) {
						if (ID.equals(currentTag)) {
							news.id = text;
						} else if (TITLE.equals(currentTag)) {
							news.setTitle(text);
						} else if (URL.equals(currentTag)) {
							news.setUrl(text);
						} else if (COMMENT_URL.equals(currentTag)) {
							news.setComment_url(text);
						} else if (IMG_URL.equals(currentTag)) {
							news.setImg_url(text);
						}
					} else if (item != null) {
						if (ID.equals(currentTag)) {
							item.setId(text);
						} else if (TITLE.equals(currentTag)) {
							item.setTitle(text);
						} else if (URL.equals(currentTag)) {
							item.setUrl(text);
						} else if (IMG_URL.equals(currentTag)) {
							item.setImg_url(text);
						}
					} else if (newsPage != null) {
						// Page fields go to the news page while one is open. That is why newsPage
						// is nulled at </news_page>: otherwise a later magazine_page's type_id
						// would land on the news page.
						if (TYPE_ID.equals(currentTag)) {
							newsPage.setType_id(text);
						} else if (HEADLINE_TITLE.equals(currentTag)) {
							newsPage.setHeadline_title(text);
						} else if (HEADLINE_IMG_URL.equals(currentTag)) {
							newsPage.setHeadline_img_url(text);
						} else if (HEADLINE_URL.equals(currentTag)) {
							newsPage.setHeadline_url(text);
						}
					} else if (magazine != null) {
						// type_id is the only page-level field a magazine page reads.
						if (TYPE_ID.equals(currentTag)) {
							magazine.setType_id(text);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String endname = parser.getName();
					if (FILE.equals(endname)) {
						if (file != null) {
							// files is not reset when file_list closes, so a later file outside
							// any file_list still goes into the last chosen list. If no file_list
							// has opened yet, files is null and the parse returns null.
							files.add(file);
							file = null;
						}
					} else if (TYPE.equals(endname)) {
						if (type != null) {
							if (newsPage != null) {
								newsPage.getNewsTypts().add(type);
							} else {
								// With neither page open, magazine is null here, the call throws,
								// and the parse returns null.
								magazine.getMagazineTypes().add(type);
							}
							type = null;
						}
					} else if (NEWS.equals(endname)) {
						if (news != null) {
							// The news takes the enclosing page's type_id as it closes, so type_id
							// must come before the news elements to be stamped on them.
							news.setType_id(newsPage.getType_id());
							newsPage.getNewsListItems().add(news);
							news = null;
						}
					} else if (MAGAZINE.equals(endname)) {
						if (item != null) {
							// Same stamping for magazines: each item copies its magazine page's
							// type_id as it stands when </magazine> is read.
							item.setType_id(magazine.getType_id());
							magazine.getMagazineItems().add(item);
							item = null;
						}
					} else if (NEWS_PAGE.equals(endname)) {
						// If mode has not appeared, newsPages is null, this add throws, and the
						// whole parse returns null.
						newsPages.add(newsPage);
						// Clearing the page routes later text, types and file lists to the
						// magazine branches, and lets the next news_page start fresh.
						newsPage = null;
					} else if (MAGAZINE_PAGE.equals(endname)) {
						magazines.add(magazine);
						// Clearing lets a following magazine_page start a new Magazine, and stops
						// its text reaching the one just stored.
						magazine = null;
					}
					// Text that follows an end tag, such as whitespace, then matches no field and
					// cannot overwrite what was just read.
					currentTag = "";
				}
				// next reports TEXT events as well as tags, which is what lets element text reach
				// the TEXT branch above.
				eventType = parser.next();
			}
			return vectorResult;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null local met on unexpected nesting, ends the parse with
			// null rather than a partial result.
			return null;
		}
	}

	/**
	 * The request carries no page, count or type. It depends only on Constants.mobileNumber and
	 * companyId as they stand when this method runs, so a user who is not logged in sends an empty
	 * mobile_num.
	 */
	public String getXML() {
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>12.1</mode>"
				+ "<from>android</from>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";
		return XML;
	}
}
