/*
 * Same result and msg fields as LoginEntity, under a type of its own.
 */
package com.zalrorix.securitiesdaily.act;

/**
 * The reply of mode 2.1: result and msg, as a login's.
 */
public class RegistEntity extends LoginEntity {

	private static final long serialVersionUID = 1L;
}
