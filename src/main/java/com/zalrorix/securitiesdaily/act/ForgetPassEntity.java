/*
 * Same fields as LoginEntity; only the class differs.
 */
package com.zalrorix.securitiesdaily.act;

/**
 * The reply of mode 2.3: result and msg, as a login's.
 */
public class ForgetPassEntity extends LoginEntity {

	private static final long serialVersionUID = 1L;
}
