/*
 * Builds the album-list request and parses the reply into a Vector holding the resulting
 * PhotoList. Parse wraps the reply string in a pull parser, and myParse walks the events once. It
 * remembers the last opened element so each text event fills the right field of the PhotoList or
 * of the album being built. Albums are appended when they close, and the PhotoList with its albums
 * is added to the result vector only when album_list closes. getXML sends the page number and
 * count from the constructor and a thumbnail size chosen from the screen width.
 */
package com.zalrorix.securitiesdaily.parse.photo;

import com.zalrorix.securitiesdaily.channel.photo.PhotoList;
import com.zalrorix.securitiesdaily.channel.photo.PhotoListItem;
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

/**
 * 
 *     类功能说明：解析--图片列表
 */
public class PhotoListParse implements PoolParse,LocationTest {

	private String pageNum = "";
	private String count = "";
	private String Pixels = "";
	
	private   final String TAG = "VoteListParse";
	private   final String PAGE_FLAG = "page_flag";
	private   final String PAGE_NUM = "page_num";
	private   final String ALBUM_LIST = "album_list";
	private   final String ALBUM = "album";
	private   final String ID = "id";
	private   final String NAME = "name";
	private   final String COUNT = "count";
	private   final String PIC_PATH = "pic_path";
	private   final String PHOTO_ID_LIST = "photo_id_list";
	private   final String PHOTO_ID = "photo_id";
	private   final String MODE = "mode";
	
	/**
	 * pagenum and count are written unchanged into the request by getXML.
	 */
	public PhotoListParse(String pagenum,String count) {
		this.pageNum = pagenum;
		this.count = count;
	}

	private void sysout(Object msg) {
	}
	
	/**
	 * getBytes and the InputStreamReader both use the platform default charset, so text
	 * round-trips; setup errors are printed and give null.
	 */
	public Vector Parse(String str) {
		Vector myVectorPhotoList = null;
	  	try {
			ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());  
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(bais));  
			myVectorPhotoList = myParse(parser);
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
	} 
		return myVectorPhotoList;
	}
	 /**
     * @param parser 
     * @return  含 PhotoList 对象的 Vector
     * @throws IOException 
     * @throws XmlPullParserException 
     */
    private Vector myParse( KXmlParser parser) throws IOException, XmlPullParserException {
    	// Last opened element name; text events are routed by it, and it is cleared on every
    	// closing tag.
    	String tag = null;
    	try {  
	    	PhotoList photoList = null;
	    	Vector<PhotoListItem> myVectorPhotoListItem = new Vector<PhotoListItem>(3);
	    	PhotoListItem item = null;
	    	Vector<String> vectorPhotoId = null;
	    	// Result vector; it gains the PhotoList only at </album_list>, so a reply without
	    	// album_list returns an empty vector rather than null.
	    	Vector myVectorPhotoList = new Vector(3);
	    	
	    	// Init
	       parser.nextTag();
	      // Each pass handles the current event and then advances with parser.next() at the
	      // bottom, stopping at END_DOCUMENT.
	      while ( parser.getEventType()!= XmlPullParser.END_DOCUMENT ){
	  		switch (parser.getEventType()) {
		  		// 开始文档
	  			case XmlPullParser.START_DOCUMENT : 
	  					parser.nextTag() ; 
	  					break;
			    // 标签开始 
			  	case XmlPullParser.START_TAG: 
				  	tag = parser.getName() ;
				  	if ( MODE.equals(tag) ) {
				  		photoList = new PhotoList();
						
					} 
				  	else if ( PHOTO_ID_LIST.equals(tag) ) {
						/**截取到信息都放到此对象去*/
						vectorPhotoId = new Vector<String>(3);
					} 
				  	else if ( ALBUM.equals(tag) ) {
						/**截取到信息都放到此对象去*/
						item = new PhotoListItem();
					} 
				  	
			  		break;
		  		// 文本
		  		case XmlPullParser.TEXT: 
		  			// Page fields and photo ids go through the first chain and album fields
		  			// through a second, separate chain. The album chain needs an open album, since
		  			// item is otherwise null and the exception ends the parse with a null result.
		  			String text = parser.getText() ;
		  			/**放入主对象photoList*/
		  			if ( PAGE_FLAG.equals(tag) ) {
		  				photoList.setPage_Flag(text);												
					} 
		  			else if ( PAGE_NUM.equals(tag) ) {
		  				photoList.setPage_Num(text);
					} 
		  			/**放入副对象PhotoListItem*/
		  			else if ( PHOTO_ID.equals(tag) ) {
		  				// photo_id needs an open photo_id_list, since vectorPhotoId is only
		  				// created when that element starts.
		  				vectorPhotoId.add(text);
					} 
		  			
		  			 if ( ID.equals(tag) ) {
				  			item.setId(text);
						} 
				  	else if ( NAME.equals(tag) ) {
				  			item.setName(text);
						} 
				  	else if ( COUNT.equals(tag) ) {
				  			item.setCount(text);
						} 
				  	else if ( PIC_PATH.equals(tag) ) {
				  			item.setPic_Path(text);
						} 
				  	break;
				// 标签结束   
				case XmlPullParser.END_TAG: 
							  	
					// Closing photo_id_list hands its ids to the current album, so it must sit
					// inside an album; tag is reset after every closing tag so whitespace between
					// elements is not stored.
					if ( PHOTO_ID_LIST.equals( parser.getName() ) ) {
						item.setPhoto_Id(vectorPhotoId);
					} 
				  	else if ( ALBUM.equals( parser.getName() ) ) {
				  		// item is cleared after it is stored, so later text cannot alter a
				  		// finished album.
				  		if ( item != null ) {
				  			/**把副对象 PhotoListItem 放到 myVectorPhotoListItem*/
				  			myVectorPhotoListItem.add(item);
				  			item = null;
						}
					} 
				  	else if ( ALBUM_LIST.equals( parser.getName() ) ) {
				  		// With the sample reply, this adds one PhotoList with page_num 1 and
				  		// page_flag down, holding three albums of three photo ids each.
				  		photoList.setPhotoListItem(myVectorPhotoListItem);
				  		myVectorPhotoList.add(photoList);
					} 
		  			// 清空局部变量
		  			tag = "";
	  				break; 
	  			default:
	  				break;	
		  		}
	  			parser.next();
	  		    }
			    return myVectorPhotoList;
    	} 
    	catch (Exception e) {
				// Any exception in the walk is printed and gives null instead of a partial vector.
				e.printStackTrace();
				return null;
    		} 
    }

	public void setXML(ArrayList<String> data) {
		
	}

	/**
	 * Builds the page request; the phone number and company id come from Constants and pageNum and
	 * count from the constructor, all inserted as plain text.
	 */
	public String getXML() {
//      根据屏幕宽度选择图片尺寸
        int screenwidth = 105;
    	int screenheight = 105;
		// One value serves both sides: 240 maps to 84, 480 to 165, and 320 or any other width to
		// 105, so a 720-pixel screen requests 105 by 105.
		if(Constants.screenWidth==240){
			screenwidth = 84;
			screenheight = 84;
		}else if(Constants.screenWidth==320){
			screenwidth = 105;
			screenheight = 105;
		}else if(Constants.screenWidth==480){
			screenwidth = 165;
			screenheight = 165;
		}
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<dns version=\"\">" +
        "<mode>6.1</mode>" +
        "<from>android/iphone</from>" +
        "<mobile_num>"+ Constants.mobileNumber +"</mobile_num>" +
        "<list_info>" +
        "<screenwidth>"+screenwidth+"</screenwidth>" +
        "<screenheight>"+screenheight+"</screenheight>" +
        "<page_num>"+ pageNum +"</page_num>" +
        "<count>"+ count +"</count>" +
        "</list_info>" +
        "<company_id>"+Constants.companyId+"</company_id>"+
        "</dns>";
		return xml;
	}

	/**
	 * Fixed reply in the shape myParse reads; it opens with a mode element, which is what creates
	 * the PhotoList before any page field arrives.
	 */
	public String simulateRemoteReturn() {
		String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<dns version=\"\">" +
        "<mode>10.1</mode>" +
        "<page_num>1</page_num>" +
        "<page_flag>down</page_flag>" +
        "<album_list>" +
        "<album><id>1</id><name>大话西游</name><count>3</count><pic_path>http://www.qqsky.com/uploads/allimg/101129/1_101129193710_4.jpg</pic_path>" +
        "<photo_id_list>" +
        "<photo_id>1</photo_id><photo_id>2</photo_id><photo_id>3</photo_id>" +
        "</photo_id_list>" +
        "</album>" +
        "<album><id>2</id><name>海贼王</name><count>3</count><pic_path>http://img.52pk.com/attachments/Mon_1005/838_2135241_df841b355d9bb28.jpg</pic_path>" +
        "<photo_id_list>" +
        "<photo_id>12</photo_id><photo_id>32</photo_id><photo_id>23</photo_id>" +
        "</photo_id_list>" +
        "</album>" +
        "<album><id>3</id><name>海贼王路飞</name><count>3</count><pic_path>http://imgsrc.baidu.com/forum/pic/item/04f1d1002dabf600728b652d.jpg</pic_path>" +
        "<photo_id_list>" +
        "<photo_id>1</photo_id><photo_id>2</photo_id><photo_id>3</photo_id>" +
        "</photo_id_list>" +
        "</album>" +
        "</album_list>" +
        "</dns>";
		return xmlStr;
	}
}
