/*
 * Builds the same paged comment-list request as CommentListParse, but parses the reply into a
 * single CommentList that is returned as Serializable. parse hands the reply text to a kXML pull
 * parser, and myParse walks the events once. It remembers the last opened element name so that
 * each text event reaches the matching CommentList or CommentItem setter. Items are collected in
 * one Vector and attached when data_list closes. getXML and simulateRemoteReturn supply the
 * request and a fixed reply of the expected shape.
 */
package com.zalrorix.securitiesdaily.parse.comment;

import com.zalrorix.securitiesdaily.channel.comment.CommentItem;
import com.zalrorix.securitiesdaily.channel.comment.CommentList;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.parse.BaseParse;
import com.zalrorix.securitiesdaily.parse.LocationTest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewCommentListParse implements BaseParse ,LocationTest
{
	private final String TAG="CommentParse";

	private void sysout(Object obj)
	{
	}
	
	/**
	 * Field initializers run before this body, so pagenum, count and mode always replace the empty
	 * defaults.
	 */
	public NewCommentListParse(String pagenum,String count,String mode){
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
	 * NullPointerException from getBytes, which is not caught here.
	 */
	public Serializable parse(String xmlStr)
	{
		
		CommentList	result = null;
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
	 * Returns the most recently created CommentList: each mode element starts a new one, and a
	 * reply with no mode element yields null. If data_list never closes, the returned list has no
	 * items attached. Any exception inside is printed and also yields null.
	 */
	private CommentList myParse(KXmlParser newParser)
			throws IOException, XmlPullParserException
	{
		try{
			
			String tag=null;
			
			Vector<CommentItem> vectorItem =new Vector<CommentItem>(3);
			CommentItem commentItem =null;
			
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
					// tag keeps this name until the next end tag, so only text that directly
					// follows a start tag is routed to a setter.
					tag=newParser.getName();
					if(MODE.equals(tag))
					{
						commentList=new CommentList();
						// The mode value comes from the constructor; the text of the mode element
						// itself is never read.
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
					if(PAGE_FLAG.equals(tag))
					{
						commentList.setPage_Flag(text);
					}
					else if(PAGE_NUM.equals(tag)){
						commentList.setPage_Num(text);
					}
					else if(ID.equals(tag)){
						// Item fields that appear outside a data element find commentItem null,
						// and the parse then returns null.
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
					if(DATA_LIST.equals(newParser.getName()))
					{
						// For the simulated reply this attaches two items, and the list also
						// carries page number "1" and flag "down".
						commentList.setCommentItems(vectorItem);
					}
					else if(DATA.equals(newParser.getName())&&commentItem!=null){
						vectorItem.add(commentItem);
						commentItem = null;
					}
					tag = "";
				}
				
				event = newParser.next();
			}
			return commentList;
		}catch(Exception e ){
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXML()
	{
		// mode, pageNum and preInfoNum are inserted as given, and the company id comes from
		// Constants.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"\">" 
				
				+ "<mode>" + mode + "</mode>" 
						+ "<from>android/iphone</from>" 
								+ "<list_info>" + "<page_num>" + pageNum +"</page_num>" + "<count>" + preInfoNum + "</count>" + "</list_info>"
										+ "<company_id>" +  Constants.companyId + "</company_id>" + "</dns>";
		return xml;
	}
	
	public String simulateRemoteReturn()
	{
		String xmlStr="<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>32.1</mode>" +
				"<page_num>1</page_num><page_flag>down</page_flag><data_list>" +
				"<data><id>1</id><title>张三说看李四的</title><comment>张撒谎你说的哈萨克和规范地方还会看见啊哈房贷负的火箭</comment><url>http://www.haha.mx</url><count>156</count><username>monkey</username></data>" +
				"<data><id>2</id><title>看李四的</title><comment>施工队施工方电话多少发送给大股东</comment><url>http://www.haha.mx</url><count>156</count><username>崽崽</username></data>" +
				"</data_list></dns>";
		
		return xmlStr;
	}
	
	
	
}
