/*
 * Feeds a hand-built SMS intent straight to MessageIntercepted_SMSreceiver. It checks that a
 * verification code in the body is written both to the attached EditText and to Constants.smsCode,
 * and that a body without a code leaves both empty.
 */
package com.zalrorix.securitiesdaily.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zalrorix.securitiesdaily.constant.Constants;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

	/** A GSM SMS-DELIVER PDU from 12114 with the body in UCS-2. */
	private static byte[] pdu(String body) throws Exception {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(new byte[] { 0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x11, (byte) 0xF4, 0x00, 0x08,
				0x42, 0x50, 0x60, 0x11, 0x30, 0x00, 0x23 });
		// UCS-2 text is written as UTF-16BE, two bytes per character.
		byte[] text = body.getBytes("UTF-16BE");
		// The length byte is the byte count of the text. For example, the 21-character code
		// message gives 42. write(int) keeps only the low eight bits.
		p.write(text.length);
		p.write(text);
		return p.toByteArray();
	}

	@Test
	public void fillsTheFieldWithTheCodeOfAnSmsThatCarriesOne() throws Exception {
		String[][] cases = { { "您的验证码：385716，请在登录框中输入", "385716" }, { "欢迎订阅证券日报", "" } };
		for (String[] c : cases) {
			// smsCode is static, so it is cleared before each case. Otherwise the code from the
			// first case would still be there in the second.
			Constants.smsCode = "";
			EditText field = new EditText(RuntimeEnvironment.getApplication());
			MessageIntercepted_SMSreceiver receiver = new MessageIntercepted_SMSreceiver();
			receiver.setEditText(field);
			Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
					.putExtra("pdus", new Object[] { pdu(c[0]) });
			// onReceive is called directly, with no broadcast, so the receiver runs synchronously
			// with the field already attached.
			receiver.onReceive(RuntimeEnvironment.getApplication(), sms);
			assertEquals(c[1], field.getText().toString());
			assertEquals(c[1], Constants.smsCode);
		}
	}
}
