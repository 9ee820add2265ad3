/*
 * Builds the album-list request XML, parses the reply into a single PhotoList, and can return a
 * fixed sample reply in the same shape. getXML uses the page number and count given to the
 * constructor, plus a thumbnail size picked from the screen width. parse wraps a reply string in a
 * pull parser and hands it to myParse, which walks the events once. It keeps the name of the last
 * opened element in tag, so each text event knows which field it fills. Albums are built one at a
 * time and appended on their closing tag, and the collected items reach the PhotoList only when
 * album_list closes.
 */
package com.zalrorix.securitiesdaily.parse.photo;

import com.zalrorix.securitiesdaily.channel.photo.PhotoList;
import com.zalrorix.securitiesdaily.channel.photo.PhotoListItem;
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
 *     类功能说明：解析--图片列表
 */
public     class NewPhotoListParse implements BaseParse,LocationTest {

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
	 * Both values are written unchanged into the page_num and count elements of the request built
	 * by getXML.
	 */
	public NewPhotoListParse(String pagenum,String count) {
		this.pageNum = pagenum;
		this.count = count;
	}

	private void sysout(Object msg) {
	}
	
	 /**
     * @param parser 
     * @return  对象 PhotoList
     * @throws IOException 
     * @throws XmlPullParserException 
     */
    private PhotoList myParse( KXmlParser parser) throws IOException, XmlPullParserException {
    	// Name of the most recently opened element; text events are routed by it, and it is reset
    	// to an empty string on every closing tag.
    	String tag = null;
    	try {  
	    	// Stays null until a mode element opens, so a reply without mode returns null, and
	    	// page fields arriving before mode throw inside the try, which also gives null.
	    	PhotoList photoList = null;
	    	Vector<PhotoListItem> myVectorPhotoListItem = new Vector<PhotoListItem>(3);
	    	PhotoListItem item = null;
	    	Vector<String> vectorPhotoId = null;
	    	// Init
	       parser.nextTag();
	      // Each pass handles the current event and then advances with parser.next() at the
	      // bottom; the walk ends at END_DOCUMENT.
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
		  			// Text is dispatched by the element it sits in: page fields and photo ids take
		  			// the first chain, and album fields take the second, separate chain.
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
		  				vectorPhotoId.add(text);
					} 
		  			
		  			 // An id, name, count or pic_path outside an album finds item null, and the
		  			 // exception makes myParse return null. An empty element such as <id></id>
		  			 // produces no text event, so its setter is simply not called.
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
							  	
					// Closing photo_id_list hands its ids to the current album, so the list must
					// sit inside an album. Resetting tag after every closing tag keeps whitespace
					// between elements from overwriting the field that just closed.
					if ( PHOTO_ID_LIST.equals( parser.getName() ) ) {
						item.setPhoto_Id(vectorPhotoId);
					} 
				  	else if ( ALBUM.equals( parser.getName() ) ) {
				  		// Clearing item after storing it keeps later text from changing an album
				  		// that is already in the vector.
				  		if ( item != null ) {
				  			/**把副对象 PhotoListItem 放到 myVectorPhotoListItem*/
				  			myVectorPhotoListItem.add(item);
				  			item = null;
						}
					} 
				  	else if ( ALBUM_LIST.equals( parser.getName() ) ) {
				  		// Only here do the collected albums reach the PhotoList; with the sample
				  		// reply that is three items, each holding three photo ids.
				  		photoList.setPhotoListItem(myVectorPhotoListItem);
					} 
		  			// 清空局部变量
		  			tag = "";
	  				break; 
	  			default:
	  				break;	
		  		}
	  			parser.next();
	  		    }
			    // The PhotoList is returned even if album_list never closed, in which case this
			    // walk never sets its item vector.
			    return photoList;
    	} 
    	catch (Exception e) {
				// Any exception in the walk, such as a missing holder object, is printed and
				// turned into a null result.
				e.printStackTrace();
				return null;
    		} 
    }

    /**
     * Builds the request for one page of albums; pageNum, count, and the phone number and company
     * id from Constants are concatenated into the string as plain text.
     */
    public String getXML() {
//      根据屏幕宽度选择图片尺寸
        int screenwidth = 105;
    	int screenheight = 105;
		// The same value is used for width and height: 240 gives 84, 480 gives 165, and 320 or any
		// unlisted width gives 105, so a 720-pixel screen requests 105 by 105.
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
	 * Returns a fixed reply in the shape myParse reads; passed to parse, it yields one PhotoList
	 * with page_num 1, page_flag down and three albums.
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

	/**
	 * str.getBytes() and the InputStreamReader both use the platform default charset, so the text
	 * round-trips; a setup error or a failed myParse gives null.
	 */
	public Serializable parse(String str) {
		PhotoList photoList = null;
	  	try {
			ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());  
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(bais));  
			photoList = myParse(parser);
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
	} 
		return photoList;
	}
}
