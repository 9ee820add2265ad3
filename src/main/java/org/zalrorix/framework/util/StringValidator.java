/*
 * Matches text against an email pattern that needs an @ and a final dot part of two or more
 * letters; null fails.
 */
package org.zalrorix.framework.util;

import java.util.regex.Pattern;

public class StringValidator {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
