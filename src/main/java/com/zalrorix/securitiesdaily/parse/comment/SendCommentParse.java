/*
 * Builds the request that submits a comment, and reads the server's reply into a Vector of
 * strings. The constructor stores a target id, a comment id and the comment body. getXML places
 * these in a mode 10.2 request together with the company id and mobile number from Constants,
 * passing the body through escapeXml. parse runs a kXML pull parser over the reply, and myParse
 * collects the text of the comment_result and id elements.
 */
package com.zalrorix.securitiesdaily.parse.comment;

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

public class SendCommentParse implements BaseParse,LocationTest
{

	public SendCommentParse(String id ,String comment_id,String detail){
		this.id = id;
		this.comment_id= comment_id;
		this.detail = detail;
	}
	
	private String id = "";
	private String comment_id = "";
	private String detail = "";
	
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
	 * Text from comment_result and id elements is added in document order, so a reply with
	 * comment_result before id gives a two-element Vector of that result followed by that id.
	 * Other text is ignored because tag is cleared at each end tag. Any exception is printed and
	 * the method returns null.
	 */
	private Vector myParse(KXmlParser newParser)
			throws IOException, XmlPullParserException
	{
		try{

		String tag=null;
		
		Vector vectorList = new Vector(3);
		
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

			}
			else if (event == XmlPullParser.TEXT )//内容
			{
				String text =newParser.getText();				
				if("comment_result".equals(tag))
				{
					vectorList.add(text);
				}
				else if("id".equals(tag)){
					vectorList.add(text);
				}

			}else if (event == XmlPullParser.END_TAG )//结束元素事件
			{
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
	
	// Escapes XML special characters so the comment text cannot break the request document
	private static String escapeXml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// & is replaced first so the &lt; and &gt; produced later are not escaped again: "a<b&c"
		// becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String getXML()
	{
		// id and comment_id are inserted as given, while detail goes through escapeXml. A null
		// detail comes back null from escapeXml, and string concatenation writes it as the text
		// null.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"\">" 
				+"<company_id>"+Constants.companyId+"</company_id>" 
		+ "<mode>10.2</mode>" 
				+ "<from>android</from>" 
					+ "<id>" + id+"</id>"
					+"\t\t"
						+"<comment_id>" +  comment_id + "</comment_id>" 
										+"<mobile_num>"+Constants.mobileNumber+"</mobile_num>"
												+"<detail>"+escapeXml(detail)+"</detail>"+
						"</dns>\t";
		return xml;
	}

	public String simulateRemoteReturn()
	{
		String xmlStr= "";
		
		return xmlStr;
	}


	/**
	 * Returns null when the parser cannot be set up or myParse fails. The Vector is returned as
	 * Serializable, and a null xmlStr throws NullPointerException from getBytes.
	 */
	public Serializable parse(String xmlStr){

		Vector result=null;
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
}
