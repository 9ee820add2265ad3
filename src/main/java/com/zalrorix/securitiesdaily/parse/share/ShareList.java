/*
 * Holds share settings filled from a server reply by ShareListParse: a comma-separated share type
 * string and a download URL.
 */
package com.zalrorix.securitiesdaily.parse.share;

import java.io.Serializable;

public class ShareList implements Serializable {
	private String weibo_type ;
	private String soft_download_url ;
	private String[] weibo_type_list ;
	
	public ShareList(){
		
	}

	public String getWeibo_type() {
		return weibo_type;
	}

	public void setWeibo_type(String weibo_type) {
		this.weibo_type = weibo_type;
	}

	public String getSoft_download_url() {
		return soft_download_url;
	}

	public void setSoft_download_url(String soft_download_url) {
		this.soft_download_url = soft_download_url;
	}

	/**
	 * Splits weibo_type again on every call, so "a,b" yields two entries; returns null while no
	 * type is set.
	 */
	public String[] getWeibo_type_list() {
		if(weibo_type!=null){
			weibo_type_list = weibo_type.split(",");
			return weibo_type_list ;
		}else{
			return null ;
		}
	}
}
