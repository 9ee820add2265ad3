package com.zalrorix.securitiesdaily.act;

import org.zalrorix.framework.entity.BaseEntity;

public class ForgetPassEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
