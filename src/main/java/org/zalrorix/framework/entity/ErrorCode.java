/*
 * Keeps a response's bytes as text; a null array leaves the code empty rather than null.
 */
package org.zalrorix.framework.entity;

public class ErrorCode extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String errorCode = "";

	public ErrorCode(byte[] code) {
		if (code != null) {
			errorCode = new String(code);
		}
	}

	public String getErrorCode() {
		return errorCode;
	}
}
