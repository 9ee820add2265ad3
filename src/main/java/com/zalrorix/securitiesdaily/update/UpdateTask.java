/*
 * Sends an update check and turns the reply into an entity. The request body is a small XML
 * document carrying the given version and the terminal name. The reply bytes are decoded as UTF-8
 * and parsed with UpdateParser into a field that getResult also returns.
 */
package com.zalrorix.securitiesdaily.update;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.parser.AbstractBaseParser;

public class UpdateTask extends NetTask {
	
	private BaseEntity baseEntity;
	
	private String version;

	public UpdateTask(Object tag, String url, NetResultInterface nri,String version) {
		super(tag, url, nri);
		this.version = version;
	}
	@Override
	public String getSendString() {
		StringBuffer sbXML = new StringBuffer();
		sbXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbXML.append("<dns version=\"\">");
		sbXML.append("<mode>3.0</mode>");
		sbXML.append("<version>" + version + "</version>");
		sbXML.append("<terminal>android</terminal>");
		sbXML.append("</dns>");
		return sbXML.toString();
	}
	@Override
	public Object resultProcess(byte[] result) {
		try{
			// Trimming removes whitespace around the reply before it reaches the parser.
			String reply = new String(result,"UTF-8").trim();
			AbstractBaseParser abp = new UpdateParser();
			baseEntity = abp.parser(reply);
		} catch (Exception e) {
			
		}
		// If decoding or parsing throws, the field keeps its earlier value, which is null until a
		// parse has succeeded.
		return baseEntity;
	}
	
	@Override
	public Object getResult() {
		return baseEntity;
	}

}
