package com.zalrorix.rdbase.message;

import java.util.Vector;

/**
 * What InstantMessage reports, always on the main thread.
 */
public interface GetMessageInfo {

	/** The answer to LoginIn: "yes" when logged in, "no" otherwise. */
	public void getMessageInfo_Login(String s);

	/** A batch of new messages, each a String "content###datetime". */
	public void getMessageInfo_GetMessage(Vector messageVector);
}
