/*
 * Builds the request for one photo's details and parses the reply into a PhotoInfo with its
 * comments. The constructor stores the id and photo id that getXML writes into the request, along
 * with the raw screen size from Constants. parse wraps the reply in a pull parser, and myParse
 * walks it once, routing each text event by the last opened element. Photo fields go to the
 * PhotoInfo created at mode, while date, name and detail go to the Comment opened by the current
 * comment element. Finished comments are collected and attached when comment_list closes.
 */
package com.zalrorix.securitiesdaily.parse.photo;

import com.zalrorix.securitiesdaily.channel.comment.Comment;
import com.zalrorix.securitiesdaily.channel.photo.PhotoInfo;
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

/**
 * 
 *     类功能说明：解析--图片详细信息
 */
public    class PhotoInfoParse implements BaseParse ,LocationTest{

	private String id = "";
	private String photo_Id = "";
	
	private   final String ID = "id";
    private   final String TITLE = "title";
    private   final String PHOTO_ID = "photo_id";
    private   final String PHOTO_PATH = "photo_path";
    private   final String PHOTO_CONTENT = "photo_content";
    private   final String PAGE_NUM = "page_num";
    private   final String PAGE_FLAG = "page_flag";
    private   final String COMMENT_LIST = "comment_list";
    private   final String COMMENT = "comment";
    private   final String MODE = "mode";
	private   final String NAME = "name";
	private   final String DETAIL = "detail";
	private   final String DATE = "date";
	
	public PhotoInfoParse(String id,String photoId) {
		this.id = id;
		this.photo_Id = photoId;
	}

    /**
     * @param parser 
     * @return  对象 PhotoInfo
     * @throws IOException 
     * @throws XmlPullParserException 
     */
    private Serializable myParse( KXmlParser parser) throws IOException, XmlPullParserException {
    	String tag = null;
    	try {  
    		// Created when mode opens; a photo field before that finds it null, and the resulting
    		// exception makes myParse return null.
    		PhotoInfo photoInfo = null;
    		// Collects each comment as it closes; the vector reaches photoInfo only on the
    		// comment_list closing tag, so a reply without that tag leaves the comments unset.
    		Vector<Comment> vectorComment = new Vector<Comment>(3);
    		Comment comment = null;
	    	// Init
	       parser.nextTag();
	      while ( parser.getEventType()!= XmlPullParser.END_DOCUMENT ){
	    	switch (parser.getEventType()) {
	  		// 开始文档
		  	case XmlPullParser.START_DOCUMENT : parser.nextTag() ; break;
		    // 标签开始 
		  	case XmlPullParser.START_TAG: 
				tag = parser.getName() ;
				if ( MODE.equals(tag) ) {
					photoInfo = new PhotoInfo();
				} 
			  	else if ( COMMENT.equals(tag) ) {
					// 截取到信息都放到此对象去
					comment = new Comment();
				} 
			  	
		  		break;
		  		// 文本
		  		case XmlPullParser.TEXT: 
		  			// album_info itself is not tracked, so its children such as id and title are
		  			// read directly by element name. In the sample reply, the tab before <title>
		  			// arrives after </id> has reset tag, so it matches nothing and is ignored.
		  			String text = parser.getText() ;
		  	
		  			// 放入主对象photoInfo
		  			if (ID.equals(tag)) {
			  			photoInfo.setId(text);
					} 
				  	else if (TITLE.equals(tag)) {
				  		photoInfo.setTitle(text);
					} 
				  	else if (PHOTO_ID.equals(tag)) {
				  		photoInfo.setPhoto_Id(text);
					} 
				  	else if (PAGE_NUM.equals(tag)) {
				  		photoInfo.setPage_Num(text);
					} 
				  	else if (PAGE_FLAG.equals(tag)) {
				  		photoInfo.setPage_Flag(text);
					} 
				  	else if (PHOTO_PATH.equals(tag)) {
				  		photoInfo.setPhoto_Path(text);
					} 
				  	else if (PHOTO_CONTENT.equals(tag)) {
				  		photoInfo.setPhoto_content(text);
					} 
				
		  			// 放入副对象comment
				  	else if (DATE.equals(tag)) {
				  		comment.setDate(text);
				  	} 
		  			else if (NAME.equals(tag)) {
					  	comment.setName(text);
					} 
		  			else if ( DETAIL.equals(tag) ) {	
					  	comment.setDetail(text);
					} 
				  	break; 
				// 标签结束   
				case XmlPullParser.END_TAG: 
					// Resetting tag below on every closing tag keeps text between elements from
					// being written into the element that just closed.
					if ( COMMENT_LIST.equals( parser.getName() ) ) {
						photoInfo.setVectorComment(vectorComment);
					} 
					else if (COMMENT.equals( parser.getName() ) ) {
				  		// Nulling comment after storing it stops later text from changing a
				  		// comment already in the vector.
				  		if ( comment != null ) {
				  			/** 把副对象 comment 放到 vectorComment*/
				  			vectorComment.add(comment);
				  			comment = null;
						}
					} 
		  			// 清空局部变量
		  			tag = "";
	  				break; 
	  			default:
	  				break;	
		  		}
	  			parser.next() ;
	  		  }
			    // With the sample reply, only page_flag gets a value (up/down), because empty
			    // elements produce no text events; three blank comments are attached.
			    return photoInfo;
    	} catch (Exception e) {
				e.printStackTrace();
				return null;
    		}
    }
    
	/**
	 * Unlike the list request, the screen size is sent as the raw values from Constants rather
	 * than mapped to a thumbnail size.
	 */
	public String getXML() {
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<dns version=\"\">" +
				"<mode>6.2</mode>" +
				"<from>android</from>" +
				"<id>" +id+ "</id>" +
				"<photo_id>" +photo_Id+ "</photo_id>" +
				"<screenwidth>"+Constants.screenWidth+"</screenwidth>" +
        		"<screenheight>"+Constants.screenHeight+"</screenheight>" +
				"<company_id>"+Constants.companyId+"</company_id>"+
				 "</dns>";
		return xml;
	}

	/**
	 * Fixed reply in the shape myParse reads, with empty fields, a page_flag of up/down and three
	 * comment entries.
	 */
	public String simulateRemoteReturn() {
		String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<dns version=\"\"><mode>6.2</mode>" +
				"<album_info>" +
				"<id></id>" +
				"\t<title></title>" +
				"<photo_id></photo_id>" +
				"\t<photo_path></photo_path>" +
				"</album_info>" +
				"<page_num></page_num>" +
				"<page_flag>up/down</page_flag>" +
				"<comment_list>" +
				"<comment>" +
				"<date></date>" +
				"<name></name>" +
				"<detail></detail>" +
				"</comment>" +
				"<comment>" +
				"<date></date>" +
				"<name></name>" +
				"<detail></detail>" +
				"</comment>" +
				"<comment>" +
				"<date></date>" +
				"<name></name>" +
				"<detail></detail>" +
				"</comment>" +
				"</comment_list></dns>";
		return xmlStr;
	}

	/**
	 * getBytes and the InputStreamReader both use the platform default charset, so the text
	 * round-trips; a parser setup error or a failed myParse gives null.
	 */
	public Serializable parse(String str) {
		Serializable photoInfo = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());  
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(bais));  
			photoInfo = myParse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
	} 
		return photoInfo;
	}
}
