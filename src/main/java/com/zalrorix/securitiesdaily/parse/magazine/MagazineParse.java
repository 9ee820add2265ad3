/*
 * Builds the mode 5.1 request from the page number, count and type id given at construction, plus
 * the shared mobile number and company id. It then turns the reply text into a Vector holding one
 * Magazine. Parse feeds the string to a KXmlParser, and myParse walks the events once. The open
 * type and magazine item live in locals, and currentTag decides which field each text node fills.
 * Types and items join the Magazine as their elements close. Any exception inside myParse makes
 * Parse return null.
 */
package com.zalrorix.securitiesdaily.parse.magazine;

import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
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
 * Builds the mode 5.1 request for one page of magazines of one type ("" for the first type) and
 * reads the reply into a Vector holding one Magazine: its types and magazines.
 */
public class MagazineParse implements PoolParse {
	private final String TAG = "MagazineParse";

	private void sysout(Object out) {
	}

	private final String MODE = "mode";
	private final String TYPE_ID = "type_id";
	private final String PAGE_NUM = "page_num";
	private final String PAGE_FLAG = "page_flag";
	private final String TYPE = "type";
	private final String MAGAZINE_LIST = "magazine_list";
	private final String MAGAZINE = "magazine";
	private final String ID = "id";
	private final String NAME = "name";
	private final String TITLE = "title";
	private final String URL = "url";
	private final String IMG_URL = "img_url";

	/**
	 * preInfoNum fills the request's count element, and pageNum fills page_num. Both are sent
	 * exactly as given.
	 */
	private String pageNum = "";
	private String preInfoNum = "";
	private String typeId = "";

	public MagazineParse(String pagenum, String preinfonum, String typeid) {
		pageNum = pagenum;
		preInfoNum = preinfonum;
		typeId = typeid;
	}

	/**
	 * Either failure path gives null: setup errors are caught here, and parse errors are caught in
	 * myParse. A reply that never closes magazine_list gives an empty Vector, so callers must
	 * check for null and for size 0.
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
			Magazine magazine = null;
			Type type = null;
			MagazineItem item = null;
			String currentTag = null;
			// nextTag moves past the XML declaration and any leading whitespace onto the root
			// start tag, so the loop's first event is that START_TAG.
			parser.nextTag();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (eventType == XmlPullParser.START_TAG) {
					// currentTag keeps the name of the most recent start tag so that the TEXT
					// branch knows which field the following text belongs to.
					currentTag = parser.getName();
					if (MODE.equals(currentTag)) {
						// The magazine page is created on the mode tag, so mode must come first.
						magazine = new Magazine();
						// Both lists are created empty here so that the end-tag branches can add
						// to them directly.
						magazine.setMagazineTypes(new Vector<Type>(3));
						magazine.setMagazineItems(new Vector<MagazineItem>(3));
					} else if (TYPE.equals(currentTag)) {
						// The type stays open in its local until </type>. While it is non-null, id
						// and name text goes to it, even if a magazine item is also open.
						type = new Type();
					} else if (MAGAZINE.equals(currentTag)) {
						// Each magazine gets an empty file list. This reply format is not read for
						// files, so getFileList returns an empty Vector rather than null.
						item = new MagazineItem();
						item.setFileList(new Vector<File4Down>(3));
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// id and title belong to the type or the magazine that is open.
					String text = parser.getText();
					// Text is routed in this order: an open type, then an open magazine item, then
					// the page's own fields. For example, <type><id>3</id></type> sets the type's
					// id to "3" and leaves the item's id alone.
					if (type != null) {
						if (ID.equals(currentTag)) {
							type.id = text;
						} else if (NAME.equals(currentTag)) {
							type.name = text;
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
					} else if (TYPE_ID.equals(currentTag)) {
						// Page-level text goes straight to magazine. If it arrives before the mode
						// tag, magazine is still null, the call throws, and myParse returns null.
						magazine.setType_id(text);
					} else if (PAGE_NUM.equals(currentTag)) {
						magazine.setPage_Num(text);
					} else if (PAGE_FLAG.equals(currentTag)) {
						magazine.setPage_Flag(text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String endname = parser.getName();
					if (TYPE.equals(endname)) {
						if (type != null) {
							magazine.getMagazineTypes().add(type);
							type = null;
						}
					} else if (MAGAZINE.equals(endname)) {
						if (item != null) {
							// Each item is stamped with the page's type_id at the moment it
							// closes. type_id must therefore come before the magazine elements. An
							// item closed earlier gets whatever the page held then.
							item.setType_id(magazine.getType_id());
							magazine.getMagazineItems().add(item);
							item = null;
						}
					} else if (MAGAZINE_LIST.equals(endname)) {
						// The page joins the result only when magazine_list closes.
						vectorResult.add(magazine);
					}
					// After any end tag, text such as the whitespace before the next element
					// matches no field name, so it cannot overwrite the value just read.
					currentTag = "";
				}
				// next, not nextTag, is used so that text nodes are reported. Whitespace between
				// elements also arrives as TEXT events, which is why currentTag is reset above.
				eventType = parser.next();
			}
			return vectorResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Has no effect here. The request content comes only from the constructor and from Constants.
	 */
	public void setXML(ArrayList<String> info) {
	}

	/**
	 * Constants.mobileNumber and companyId are read when this method runs, not when the parser was
	 * built, so a user who is not logged in sends an empty mobile_num. For example, page "2",
	 * count "10" and type "" give
	 * <type_id></type_id><list_info><page_num>2</page_num><count>10</count></list_info>.
	 */
	public String getXML() {
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dns version=\"\">" + "<mode>5.1</mode>"
				+ "<from>android</from>" + "<mobile_num>"
				+ Constants.mobileNumber + "</mobile_num>" + "<type_id>"
				+ typeId + "</type_id>" + "<list_info>" + "<page_num>"
				+ pageNum + "</page_num>" + "<count>" + preInfoNum
				+ "</count>" + "</list_info>" + "<company_id>"
				+ Constants.companyId + "</company_id>" + "</dns>";
		return XML;
	}
}
