/*
 * Checks that DESCoder round-trips a number: the encrypted text differs from the number and
 * decrypts back to it.
 */
package com.zalrorix.framework.descode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESCoderTest {

	@Test
	public void theNumberComesBackFromItsCipherText() throws Exception {
		String secret = DESCoder.encrypt("13800138000");
		assertNotEquals("13800138000", secret);
		assertEquals("13800138000", DESCoder.decrypt(secret));
	}
}
