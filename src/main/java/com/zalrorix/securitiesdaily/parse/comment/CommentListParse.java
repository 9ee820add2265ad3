/*
 * Builds a paged comment-list request and turns the XML reply into a Vector holding CommentList
 * objects. The constructor fixes the page number, page size and mode that getXML writes into the
 * request. Parse hands the reply text to a kXML pull parser, and myParse walks the events once. It
 * remembers the name of the last opened element so that each text event reaches the matching
 * CommentList or CommentItem setter. simulateRemoteReturn supplies a fixed reply in the shape
 * myParse expects.
 */
package com.zalrorix.securitiesdaily.parse.comment;

import com.zalrorix.securitiesdaily.channel.comment.CommentItem;
import com.zalrorix.securitiesdaily.channel.comment.CommentList;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.parse.LocationTest;
import com.zalrorix.securitiesdaily.parse.PoolParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommentListParse implements PoolParse ,LocationTest
{
	private final String TAG="CommentParse";

	private void sysout(Object obj)
	{
	}
	
	/**
	 * The empty-string initializers on the fields below run before this body, so these arguments
	 * always replace them; count is stored as preInfoNum.
	 */
	public CommentListParse(String pagenum,String count,String mode){
		this.pageNum = pagenum;
		preInfoNum = count;
		this.mode = mode;

	}
	
	private String pageNum = "";
	private String preInfoNum = "";
	private String mode;
	
	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";

	private final String DATA_LIST = "data_list";
	private final String DATA = "data";
	
	private final String ID = "id";

	private final String NAME = "username";
	private final String DATE = "date";

	private final String TITLE = "title";
	private final String CONTENT = "comment";

	private final String COUNT = "count";

	private final String URL = "url";

	private final String MODE = "mode";
	
	/**
	 * Returns null when the parser cannot be set up or myParse fails. A null xmlStr throws
	 * NullPointerException from getBytes, which neither catch handles. The bytes are written and
	 * read back with the same platform default charset.
	 */
	public Vector Parse(String xmlStr)
	{
		
		Vector	result = null;
		try
		{
			ByteArrayInputStream stream = new ByteArrayInputStream(xmlStr.getBytes());

			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(stream));
			result = myParse(parser);
			
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;

	}
	
	/**
	 * Each start tag records its name in tag, each text event is routed by that name, and each end
	 * tag clears tag so whitespace after a closing element is ignored. Any exception inside,
	 * including a setter call on a still-null commentList or commentItem, is printed and turns the
	 * whole result into null.
	 */
	private Vector myParse(KXmlParser newParser)
			throws IOException, XmlPullParserException
	{
		try{

		String tag=null;
		
		Vector<CommentItem> vectorItem =new Vector<CommentItem>(3);
		CommentItem commentItem =null;
		
		Vector vectorList = new Vector(3);
		CommentList commentList=null;
		
		newParser.nextTag();
		int event = newParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_DOCUMENT )//初始化
			{
				newParser.nextTag();
			}
			else if (event == XmlPullParser.START_TAG )//开始元素事件
			{
				tag=newParser.getName();
				// The list object is created at the mode element but takes the mode passed to the
				// constructor; the text inside the mode element matches no branch below and is
				// dropped.
				if(MODE.equals(tag)){
					commentList=new CommentList();
					commentList.setMode(mode);
				}
				else if(DATA.equals(tag))
				{
					commentItem=new CommentItem();
				}

			}
			else if (event == XmlPullParser.TEXT )//内容
			{
				String text =newParser.getText();				
				// Text from page_flag or page_num that arrives before any mode element finds
				// commentList null, and the parse then returns null.
				if(PAGE_FLAG.equals(tag))
				{
					commentList.setPage_Flag(text);
				}
				else if(PAGE_NUM.equals(tag)){
					commentList.setPage_Num(text);
				}
				else if(ID.equals(tag)){
					commentItem.setId(text);
				}
				else if(NAME.equals(tag))
				{
					commentItem.setUserName(text);
				}

				else if(DATE.equals(tag))
				{
					commentItem.setDate(text);
				}
				else if(TITLE.equals(tag))
				{
					commentItem.setTitle(text);
				}
				else if(URL.equals(tag))
				{
					commentItem.setUrl(text);
				}
				else if(CONTENT.equals(tag))
				{
					commentItem.setContent(text);
				}
				else if(COUNT.equals(tag))
				{
					commentItem.setCount(text);
				}
			}
			else if (event == XmlPullParser.END_TAG )//结束元素事件
			{
				// Closing data_list attaches the collected items and adds the list to the result.
				// With the simulated reply, the two data elements give one CommentList holding two
				// items, with page number "1" and flag "down".
				if(DATA_LIST.equals(newParser.getName()))
				{
					commentList.setCommentItems(vectorItem);
					vectorList.add(commentList);
				}
				else if(DATA.equals(newParser.getName())&&commentItem!=null){
					vectorItem.add(commentItem);				
					commentItem = null;
				}
				tag = "";
			}

			event = newParser.next();
		}
		return vectorList;
		}catch(Exception e ){
			e.printStackTrace();
			return null;
		}
		}
	

	public void setXML(ArrayList<String> xml)
	{

	}

	public String getXML()
	{
		// Values are inserted as given: pageNum and preInfoNum fill page_num and count inside
		// list_info, and the company id comes from Constants.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"\">" 

		+ "<mode>" + mode + "</mode>" 
				+ "<from>android/iphone</from>" 
					+ "<list_info>" + "<page_num>" + pageNum +"</page_num>" + "<count>" + preInfoNum + "</count>" + "</list_info>"
				+ "<company_id>" +  Constants.companyId + "</company_id>" + "</dns>";
		return xml;
	}

	public String simulateRemoteReturn()
	{
		// The sample reply has no date element, so myParse never calls setDate for either of its
		// two items.
		String xmlStr="<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>32.1</mode>" +
				"<page_num>1</page_num><page_flag>down</page_flag><data_list>" +
				"<data><id>1</id><title>张三说看李四的</title><comment>张撒谎你说的哈萨克和规范地方还会看见啊哈房贷负的火箭</comment><url>http://www.haha.mx</url><count>156</count><username>monkey</username></data>" +
				"<data><id>2</id><title>看李四的</title><comment>施工队施工方电话多少发送给大股东</comment><url>http://www.haha.mx</url><count>156</count><username>崽崽</username></data>" +
				"</data_list></dns>";
		
		return xmlStr;
	}

	

}
