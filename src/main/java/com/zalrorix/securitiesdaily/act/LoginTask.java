/*
 * Network task for a login request. It builds an XML body with mode 2.2 and the given email and
 * password, then decodes the reply bytes as UTF-8 and parses them with LoginParser. The parsed
 * entity is stored in a field, so getResult returns the object that resultProcess produced.
 */
package com.zalrorix.securitiesdaily.act;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.parser.AbstractBaseParser;

public class LoginTask extends NetTask{
	private String email;
	private String password;
	
	private BaseEntity baseEntity;

	public LoginTask(Object tag, String url, NetResultInterface nri,String email,String password) {
		super(tag, url, nri);
		this.email=email;
		this.password=password;
	}

	@Override
	public String getSendString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff
		.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		strBuff.append("<dns version=\"\">");
		strBuff.append("<mode>2.2</mode>");
		strBuff.append("<mail>" + email + "</mail>");
		strBuff
				.append("<password>" + password + "</password>");
		strBuff.append("</dns>");
		return strBuff.toString();
	}

	@Override
	public Object resultProcess(byte[] data) {
		String strData;
		try {
			// Trimming removes leading and trailing whitespace so that it is not passed to the
			// parser.
			strData = new String(data,"UTF-8").trim();
			AbstractBaseParser parser=new LoginParser();
			baseEntity=parser.parser(strData);
		} catch (Exception e) {
		}
		return baseEntity;
	}

	@Override
	public Object getResult() {
		return baseEntity;
	}

}
