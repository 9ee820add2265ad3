/*
 * Downloads a batch of resources on a background thread and hands the results to a listener
 * supplied by the caller. setDownloadInterface must be called before execution: the listener's
 * type decides how each downloaded byte array is wrapped and published, and the context is used by
 * checkNet and by the POST request to read its endpoint strings. doInBackground walks its
 * arguments, fetches each one by GET, POST or a local file read, saves news and magazine
 * attachments to disk and rewrites their URLs. onProgressUpdate decodes each published entity on
 * the main thread, and onPostExecute calls onEnd on the listener.
 */
package com.zalrorix.securitiesdaily.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.outline.File4Down;
import com.zalrorix.securitiesdaily.net.entity.BaseEntity;
import com.zalrorix.securitiesdaily.net.entity.BitmapEntity;
import com.zalrorix.securitiesdaily.net.entity.FileEntity;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadFile;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.picmanager.FileManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask<Object, Object, Object>{
	/**
	 * Held as Object and cast to DownLoadImage, DownLoadSerialize or DownLoadFile wherever it is
	 * used, so its real type picks the publish and callback path.
	 */
	private Object downloadInterface = null;
	private Context mContext = null;
	/**
	 * Written by checkNet before every network request; only the cmwap value changes routing, so
	 * both error and normal use the direct host.
	 */
	private String NetStyle = "";
	private final String NETSTYLE_ERROR = "error";
	private final String NETSTYLE_NORMAL = "normal";
	private final String NETSTYLE_CMWAP = "cmwap";
    /**
     * Host that replaces the URL's own host when NetStyle is cmwap.
     */
    private String cmwap = "10.0.0.172";
    /**
     * Length of HTTP_HEAD, used to test for and strip that prefix.
     */
    private final int HTTP_HEAD_LENGTH = 7;
    private final String HTTP_HEAD = "http://";
	
	public DownloadTask(){
		
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		// Runs on the main thread once for each publishProgress call made in doInBackground.
		synchronized (this) {
			if(values[0] instanceof BaseEntity){
				BaseEntity entity = (BaseEntity)values[0];
				byte[] bytes = entity.getBytes();
				
				// Entities whose download failed carry no bytes and produce no callback.
				if(bytes == null) {
					return;
				}
				
				if(entity instanceof BitmapEntity){
					BitmapEntity bm = (BitmapEntity)entity;
					((DownLoadImage)downloadInterface).onUpload(bm.getPosition(), bm.getTag(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
					
				}else if(entity instanceof SerializeEntity){
					// The bytes are decoded as UTF-8 before parsing; if decoding throws, obj stays
					// null and the listener still receives that null.
					SerializeEntity se = (SerializeEntity)entity;
					Serializable obj = null;
					try {
						obj = se.getParse().parse(new String(se.getBytes(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					((DownLoadSerialize)downloadInterface).onUpload(se.getPosition(), se.getTag(), obj);
				
				} else if(entity instanceof FileEntity){
					
				}else if(values[0] instanceof NewsListItem||(values[0] instanceof MagazineItem)){
					((DownLoadFile)downloadInterface).onUpload(values[0]);
				}
			}
		}
		super.onProgressUpdate(values);
	}


	/**
	 * Must run before execute: with no context, checkNet cannot reach the connectivity service.
	 */
	public void setDownloadInterface(Object dli, Context context) {
		this.downloadInterface = dli;
		this.mContext = context;
	}
	
	/**
	 * Sets NetStyle to error when there is no usable network, to cmwap when a mobile network's
	 * extra info contains "cmwap", and to normal otherwise, for example on Wi-Fi.
	 */
	private void checkNet(){
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if(networkInfo == null || !networkInfo.isAvailable()) {
			NetStyle = NETSTYLE_ERROR;
		}else{
			if(networkInfo != null && networkInfo.isAvailable()){
				String netType = networkInfo.getTypeName().toLowerCase();
				if (netType.indexOf("mobile") != -1){
					String extraName = networkInfo.getExtraInfo();
					if(extraName != null && extraName.indexOf("cmwap") != -1){
						NetStyle = NETSTYLE_CMWAP;
					}else{
						NetStyle = NETSTYLE_NORMAL;
					}
				}else{
					NetStyle = NETSTYLE_NORMAL;
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Only DownLoadFile receives the result, which is the first argument passed to execute, or
		// null if there were none.
		if(downloadInterface instanceof DownLoadSerialize){
			((DownLoadSerialize)downloadInterface).onEnd();
		} else if(downloadInterface instanceof DownLoadFile){
			((DownLoadFile)downloadInterface).onEnd(result);
		} else if(downloadInterface instanceof DownLoadImage){
			((DownLoadImage)downloadInterface).onEnd();
		}
	}

	@Override
	protected Object doInBackground(Object... urlObj) {
		// The list is sized to the argument count and keeps one slot per argument, with null for
		// failed fetches.
		ArrayList<byte[]> datas = new ArrayList<byte[]>(urlObj.length);
		for(int i=0; i<urlObj.length; i++){
			byte[] buff = null;
			Object obj = urlObj[i];
			if(obj instanceof NewsPage) {
				NewsPage newspage = (NewsPage) obj;
				// The headline image and the page's file list are fetched again on each pass of
				// this loop over the news items.
				for (int j = 0; j < newspage.getNewsListItems().size(); j++) {
					//HeardImg
					String head_imgUrl = newspage.getHeadline_img_url();
					String fileName = "";
					if(null != head_imgUrl && !"".equals(head_imgUrl)) {
						buff = net(head_imgUrl);
						String filename = head_imgUrl.substring(head_imgUrl.lastIndexOf('/'),
								head_imgUrl.length());
						if (isInside("news", filename)) {
							fileName = FileManager.saveFile("news" + filename, buff);
							newspage.setHeadline_img_url("file://" + fileName);
						}
						
						//File4Downs
						String urlName = "";
						for (File4Down file : newspage.getFileList()) {
	                    	buff = net(file.getUrl());
	                    	// The file has already been downloaded by this point; a name that
	                    	// isInside rejects is simply not written.
	                    	if (!isInside("news", file.getFileName())) {
	                    		continue;
	                    	}
	                    	if("yes".equals(file.getIsIndex())) {
	                    		urlName = FileManager.saveFile("news/" + file
										.getFileName(), buff);
	                    		// The saved index file's path becomes the page URL under the
	                    		// htmlfileprovider content scheme; other files are saved only so
	                    		// the index can refer to them.
	                    		newspage.setHeadline_url("content://com" +
								".android.htmlfileprovider" + urlName);
	                    	}else{
	                    		FileManager.saveFile("news/" + file
										.getFileName(), buff);
	                    	}
						}
					}
					
					//ItemImg+File
					NewsListItem newsListItem = newspage.getNewsListItems().get(j);
					if(newsListItem.getImg_url() != null && !"".equals(newsListItem.getImg_url())){
						buff = net(newsListItem.getImg_url());
						String itemUrl = newsListItem.getImg_url();
						String filename = itemUrl.substring(itemUrl.lastIndexOf('/'), itemUrl.length());
						// Item images are stored under the item id, so for id 5 and "/a.jpg" the
						// image is saved as "news/5/a.jpg".
						if (isInside("news", newsListItem.id + filename)) {
							fileName = FileManager.saveFile("news/" + newsListItem.id + filename, buff);
							newsListItem.setImg_url("file://" + fileName);
						}
					}
					for (File4Down file : newsListItem.getFileList()) {
                    	buff = net(file.getUrl());
                    	if (!isInside("news", newsListItem.id + "/" + file.getFileName())) {
                    		continue;
                    	}
                    	if("yes".equals(file.getIsIndex())) {
                    		fileName = FileManager.saveFile("news/" + newsListItem.id+ "/" +
									file.getFileName(), buff);
                    		newsListItem.setUrl("content://com.android" +
							".htmlfileprovider" + fileName);
                    	}else {
                    		FileManager.saveFile("news/" + newsListItem.id + "/" +
									file.getFileName(), buff);
                    	}
					}
				}
			}else if(obj instanceof Magazine) {
				Magazine magazine = (Magazine) obj;
				// Same steps as the news items, under the magazine folder and keyed by getId().
				for (int j = 0; j < magazine.getMagazineItems().size(); j++) {
					//ItemImg + File
					String fileName;
					MagazineItem item = magazine.getMagazineItems().get(j);
					if(item.getImg_url() != null && !"".equals(item.getImg_url())){
						buff = net(item.getImg_url());
						String itemUrl = item.getImg_url();
						String filename = itemUrl.substring(itemUrl.lastIndexOf('/'), itemUrl.length());
						if (isInside("magazine", item.getId() + filename)) {
							fileName = FileManager.saveFile("magazine/" + item.getId() + filename, buff);
							item.setImg_url("file://" + fileName);
						}
					}
					for (File4Down file : item.getFileList()) {
                    	buff = net(file.getUrl());
                    	if (!isInside("magazine", item.getId() + "/" + file.getFileName())) {
                    		continue;
                    	}
                    	if("yes".equals(file.getIsIndex())) {
                    		fileName = FileManager.saveFile("magazine/" + item.getId() + "/" + file
									.getFileName(), buff);
                    		item.setUrl("content://com.android" +
									".htmlfileprovider" + fileName);
                    	}else {
                    		FileManager.saveFile("magazine/" + item.getId() + "/" + file.getFileName(), buff);
                    	}
					}
				}
			}else if (obj instanceof BaseEntity) {
				BaseEntity base = (BaseEntity) obj;
				// A form method other than 0 or 1 leaves buff null, so nothing is published for
				// that argument.
				switch(base.getFormMethod()){
				case 0: // GET
					buff = net(base.getUrl());
					break;
					
				case 1:{ // POST
					buff = net(base);
				}
				}
				
			}else {
				// Any other argument must be a String URL; a different type throws
				// ClassCastException here.
				buff = net((String)urlObj[i]);
			}
			
			datas.add(i, buff);
			
			// Arguments that fail produce no progress event. With a DownLoadFile listener nothing
			// is published here at all; that listener learns the outcome only through onEnd.
			if(buff != null && downloadInterface != null){
				if(downloadInterface instanceof DownLoadImage){
					if(urlObj[i] instanceof String){
						publishProgress(new BitmapEntity(i, null, buff));
					}else{
						// A BitmapEntity passed in keeps a nonzero position set by the caller; a
						// position of 0 is replaced by the argument index.
						BitmapEntity be = (BitmapEntity)urlObj[i];
						if(be.getPosition() == 0)be.setPosition(i);
						be.setBytes(buff);
						
						publishProgress(be);
					}
					
				}else if(downloadInterface instanceof DownLoadSerialize){
					// With a serialize listener every argument must be a SerializeEntity, and its
					// position is always overwritten with the argument index.
					SerializeEntity se = (SerializeEntity)urlObj[i];
					se.setPosition(i);
					se.setBytes(buff);				
					
					publishProgress(se);
				}
			}
		}
		
		return urlObj.length>0? urlObj[0]: null;
	}

	/**
	 * Accepts a name only if it resolves strictly below the folder after canonical resolution, so
	 * "/a.jpg" maps to "news/a.jpg" and is accepted, while "../x" escapes the folder and is
	 * rejected. A null name or a resolution error also rejects.
	 */
	private static boolean isInside(String folder, String name) {
		if (name == null) {
			return false;
		}
		try {
			// The folder is resolved against the process working directory.
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private byte[] net(BaseEntity entity){
		HttpURLConnection con = null;
		try{			
			String mainUrl = "";
			this.checkNet();
			// Both branches build the endpoint from string resources; on cmwap the first host
			// resource is swapped for the cmwap one.
			if(NetStyle.equals(NETSTYLE_CMWAP)){
				mainUrl = "http://"+
    				 mContext.getResources().getString(R.string.cmwap)+
    				 mContext.getResources().getString(R.string.mainurl2);
    			 }else{
	    			 mainUrl = "http://"+
	    				       mContext.getResources().getString(R.string.mainurl1)+
	    				       mContext.getResources().getString(R.string.mainurl2);
    			 }
    		URL url = new URL(mainUrl);
    		con = (HttpURLConnection)url.openConnection();		
    		con.setDoInput(true);
    		con.setDoOutput(true);
    		con.setRequestMethod("POST");   		
    		con.setRequestProperty("content-type", "text/html");
    		con.setConnectTimeout(1000*60);// 设置最长连接时间
    		con.setReadTimeout(1000*60);
    		con.connect();
    		// The request body is the parser's XML, written as UTF-8 after the connection is
    		// opened.
    		BufferedWriter pw = new  BufferedWriter( new OutputStreamWriter( con.getOutputStream(), "UTF-8"));
			SerializeEntity se = (SerializeEntity)entity;
			pw.write(se.getParse().getXML());
			
			pw.flush();
			pw.close();
			    		
    		InputStream in = con.getInputStream();
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		byte[] ch = new byte[256];
    		// Reads the whole response into memory in 256-byte chunks until read returns -1.
    		while(true){
    			int len = in.read( ch );
    			if( len<0 )break;
    			baos.write( ch, 0, len );
    		}
    		
    		byte[] byteInfo =  baos.toByteArray();
    		baos.close(); 
    		in.close();
    		
    		return byteInfo;
			
		}catch( MalformedURLException e ){return null;
		}catch(  ProtocolException e ){return null;
		}catch(  UnsupportedEncodingException e ){return null;
		}catch(  IOException e ){return null;
		}finally{
			// The connection is released on success and failure alike.
			if(con != null)con.disconnect();
		}
	}

	private byte[] net(String sUrl) {
		byte[] byteInfo=null;

		URL url = null;

		String mainURL = "";
		String subURL = "";
		int position = 0;
		if (null!=sUrl&&!"".equals(sUrl)) {

			if(sUrl.length()>HTTP_HEAD_LENGTH && HTTP_HEAD.equals(sUrl.substring(0,HTTP_HEAD_LENGTH))) {
				sUrl = sUrl.substring(HTTP_HEAD_LENGTH,sUrl.length());
			}

			// Splits the remainder at its first slash into mainURL "host" and subURL
			// "/path/a.jpg"; without a slash, mainURL is the whole string and subURL is empty.
			position = sUrl.indexOf("/");
			if (position < 0) position = sUrl.length();
			mainURL = sUrl.substring(0,position);
			subURL = sUrl.substring(position,sUrl.length());
		}

		ByteArrayOutputStream baos = null;
		InputStream in = null;
		if(sUrl==null||"".equals(sUrl))return null;

		try {
			// Rejects the form a rewritten URL takes when the saved path was null.
			if("file://null".equals(sUrl)){
				return null;
			}
			if(null!=sUrl&&!"".equals(sUrl)&&sUrl.contains("file:///")) {
				File file = new File(sUrl.subSequence(7,sUrl.length()).toString());
				//得到输入流
				FileInputStream inStream = new FileInputStream(file);
				in = inStream;
				//创建一个Buffer字符串
				byte[] buffer = new byte[1024];
				//每次读取的字符串长度，如果为-1，代表全部读取完毕
				int len = 0;
				//用一个字节输出流收集读取的数据
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				while ((len = inStream.read(buffer)) != -1) {
					//用输出流往buffer里写入数据，从0开始写，写len长
					outputStream.write(buffer, 0, len);
				}
				//关闭输入流
				byteInfo = outputStream.toByteArray();
				outputStream.close();
				inStream.close();
				return byteInfo;

			}
			if (null == sUrl) return null;
			checkNet();
			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				url = new URL("http://" + cmwap + subURL);
			} else {
				//正常
				url = new URL("http://" + mainURL + subURL);
			}
			HttpURLConnection con = (HttpURLConnection) url
					.openConnection();
			if (NetStyle.equals(NETSTYLE_CMWAP)) {
				con.setRequestProperty("X-Online-Host", mainURL);
			}
			con.setDoInput(true);
			con.connect();

			in = con.getInputStream();

			baos = new ByteArrayOutputStream();
			byte[] ch = new byte[256];
			while (true) {
				int len = in.read(ch);
				if (len < 0) break;
				baos.write(ch, 0, len);
			}
			byteInfo = baos.toByteArray();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// Both streams are closed here whatever the outcome; the local-file branch closes its
			// own streams before it returns.
			if(baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return byteInfo;
	}
	
}
