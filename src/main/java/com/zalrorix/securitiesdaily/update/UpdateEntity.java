/*
 * Holds the fields of an update check reply as strings: the result, the error code and text, and
 * the url and version offered, all set through setters and read back unchanged.
 */
package com.zalrorix.securitiesdaily.update;

import org.zalrorix.framework.entity.BaseEntity;

public class UpdateEntity extends BaseEntity {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String result;
	private String errorcode;
	private String errorinfo;
	private String url;
	private String version;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrorinfo() {
		return errorinfo;
	}

	public void setErrorinfo(String errorinfo) {
		this.errorinfo = errorinfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
