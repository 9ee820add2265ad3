/*
 * Builds the mode 11.1 request for one page of FAQ entries and turns the XML reply into model
 * objects. getXML writes the page number and count given to the constructor into list_info. Parse
 * runs a kXML pull parser over the reply in myParse, which routes each text node by the innermost
 * open tag to the current FAQList or FAQListItem. Items collect in one vector that is attached to
 * the FAQList when faq_list closes, and Parse returns a Vector holding that list, or null when
 * parsing fails.
 */
package com.zalrorix.securitiesdaily.parse.faq;

import com.zalrorix.securitiesdaily.channel.faq.FAQList;
import com.zalrorix.securitiesdaily.channel.faq.FAQListItem;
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

public class FAQListParse implements PoolParse{
	private final String TAG = "FAQListParse";
	private void sysout(Object out){
		
	}
	
	private final String ID = "id";
	private final String NAME = "name";
	private final String DATE = "date";
	private final String ASK = "ask";
	private final String ANSWER = "answer";
	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	private final String FAQ_LIST = "faq_list";
	private final String FAQ = "faq";
	private final String MODE = "mode";
	/**
	 * Page number and per-page count, written into the request as page_num and count.
	 */
	private String pageNum = "";
	private String preInfoNum = "";

	public FAQListParse(String pagenum,String preinfonum)
	{
		pageNum = pagenum;
		preInfoNum = preinfonum;
	}
	
	/**
	 * result must not be null, since getBytes runs outside the handled exceptions. Both the
	 * encoding and the reader use the platform default charset, so the characters reach the parser
	 * unchanged.
	 */
	public Vector Parse(String result) {
		Vector vectorResult = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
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
   try{
	   Vector vectorResult = new Vector(3);
	   // One vector collects every faq item in the reply, so all items end up under the FAQList
	   // attached at faq_list.
	   Vector vectorFAQList =  new Vector(3);
	   FAQList faqlist = null;
	   FAQListItem faqlistitem = null;
	   String currentTag = null;
	   int eventType = 0;
	   // Skips the XML declaration and leading whitespace so the loop starts on the root start
	   // tag.
	   parser.nextTag();
	   eventType = parser.getEventType();
	   while (eventType != XmlPullParser.END_DOCUMENT)
	   {
		   if(eventType == XmlPullParser.START_DOCUMENT){
			   parser.nextTag();
		   }
		   else if(eventType == XmlPullParser.START_TAG)
		   {
			   // currentTag holds the innermost open tag, so the next TEXT event knows which field
			   // its text belongs to.
			   currentTag = parser.getName();
			   // The FAQList only exists once mode has opened, so page_flag and page_num must come
			   // after mode. Otherwise the setter throws and myParse returns null.
			   if (MODE.equals(currentTag)) {
				   faqlist = new FAQList();
			   }else if(FAQ.equals(currentTag)) {
				   faqlistitem = new FAQListItem();
			    }
		   }
		   else if(eventType == XmlPullParser.TEXT)
		   {
			   String text = parser.getText();	
			   if (PAGE_FLAG.equals(currentTag)) {
					   faqlist.setPage_Flag(text);
			   }else if(PAGE_NUM.equals(currentTag)) {
					   faqlist.setPage_Num(text);
			   }else if(ID.equals(currentTag)) {
				   faqlistitem.setId(text);
				}else if(NAME.equals(currentTag)) {
					faqlistitem.setName(text);
				}else if(DATE.equals(currentTag)) {
					faqlistitem.setDate(text);
				}else if(ASK.equals(currentTag)) {
					faqlistitem.setAsk(text);
				}else if(ANSWER.equals(currentTag)) {
					faqlistitem.setAnswer(text);
				}
		   }
		   else if(eventType == XmlPullParser.END_TAG)
		   {
			   String endname = parser.getName();
			   // Closing faq_list is the only point where a list enters the result, so a
			   // well-formed reply without faq_list yields an empty Vector rather than null.
			   if (FAQ_LIST.equals(endname)) {
				   faqlist.setVectorFaqListItem(vectorFAQList);
				   vectorResult.add(faqlist);
				   faqlist = null;
				   
			   	}else if(FAQ.equals(endname)) {
			   		vectorFAQList.add(faqlistitem);
			   		faqlistitem = null;
				}
			   // Clearing currentTag after each end tag stops whitespace between elements from
			   // overwriting the last field set.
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
	public String getXML(){
		
		// Example: new FAQListParse("2", "10") writes <page_num>2</page_num><count>10</count>
		// inside list_info; the values are concatenated as given.
		String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
		"<dns version=\"\">"+
		"<mode>11.1</mode>"+
		"<mobile_num>"+Constants.mobileNumber+"</mobile_num>"+
		"<company_id>"+Constants.companyId+"</company_id>"+
		"<info_address>"+Constants.infoAddress+"</info_address>"+
		"<list_info>"+
        "<page_num>"+pageNum+"</page_num>"+
        "<count>"+preInfoNum+"</count>"+
        "</list_info>"+
        "<company_id>"+Constants.companyId+"</company_id>"+
     	"</dns>";
		
		return XML;
	}
	
}
