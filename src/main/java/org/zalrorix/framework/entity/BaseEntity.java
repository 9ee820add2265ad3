/*
 * Serializable root type that the parsers return, with serialVersionUID fixed at 1.
 */
package org.zalrorix.framework.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
