/*
 * Runs one tick of MyTimer by calling run() directly and checks that the vote-list request is sent
 * and its parsed reply comes back through the callback. The reply arrives on another thread, so
 * the test polls with TestSupport.waitFor until the callback has stored the styles array. The
 * callback keeps a clone of that array, so the values checked are the ones it was handed.
 */
package com.zalrorix.securitiesdaily.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.channel.vote.VoteList;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.parse.vote.VoteListParse;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {

	@Test
	public void aTickSendsTheRequestAndHandsBackTheReply() throws Exception {
		TestSupport.online();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Object[] got = new Object[2];
		new MyTimer(String.valueOf(NetTask.NETWORK_GET_VOTE_LIST), (result, styles) -> {
			got[0] = result;
			got[1] = styles.clone();
		}, new VoteListParse("0", "20"), activity).run();
		TestSupport.waitFor(() -> got[1] != null);
		assertEquals(4, ((VoteList) ((Vector) got[0]).get(0)).getVoteListItems().size());
		assertArrayEquals(new int[] { NetTask.NETWORK_GET_VOTE_LIST, 0 }, (int[]) got[1]);
	}
}
