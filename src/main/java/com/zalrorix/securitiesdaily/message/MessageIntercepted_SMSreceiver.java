/*
 * On each SMS broadcast, joins the bodies of all PDUs in order and searches that text for the
 * first match of CODE. When there is a match, the digits go to Constants.smsCode and, if a field
 * was registered, into that EditText. Without a field the code is still stored.
 */
package com.zalrorix.securitiesdaily.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.zalrorix.securitiesdaily.constant.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hears the incoming SMS (android.provider.Telephony.SMS_RECEIVED). When one carries a
 * verification code, the digits after "验证码", the code goes into the field given by
 * setEditText and stays in Constants.smsCode for the next time the field is shown.
 */
public class MessageIntercepted_SMSreceiver extends BroadcastReceiver {

	/**
	 * After the marker, the pattern skips any non-digit characters and captures the first run of
	 * digits. For example, the marker followed by ": 482913, valid" captures "482913".
	 */
	private static final Pattern CODE = Pattern.compile("验证码\\D*(\\d+)");

	/**
	 * Stays null until setEditText is called. A broadcast that arrives before then only updates
	 * Constants.smsCode.
	 */
	private EditText mEditText = null;

	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast with no extras or no pdus entry returns early, before the cast below could
		// fail.
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		StringBuilder body = new StringBuilder();
		// A long SMS arrives split over several PDUs. Joining them first lets a marker and its
		// digits that cross a PDU boundary still match.
		for (int i = 0; i < pdus.length; i++) {
			body.append(SmsMessage.createFromPdu((byte[]) pdus[i])
					.getMessageBody());
		}
		Matcher m = CODE.matcher(body);
		// find is called once, so only the first code in a message counts.
		if (m.find()) {
			Constants.smsCode = m.group(1);
			if (mEditText != null) {
				mEditText.setText(Constants.smsCode);
			}
		}
	}
}
