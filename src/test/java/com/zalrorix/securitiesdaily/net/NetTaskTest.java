package com.zalrorix.securitiesdaily.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.parse.topic.TopicListParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

	@Test
	public void anEmptyResultStillNamesItsStyleAndType() throws Exception {
		TestSupport.online();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Object[] got = new Object[2];
		NetTask task = new NetTask();
		// the stand-in has no topics (4.1): the reply holds no topic_list, so the list is empty
		task.setBackResultInterface((result, styles) -> {
			got[0] = result;
			got[1] = styles.clone();
		}, new TopicListParse("0", "20"), activity);
		task.execute(String.valueOf(NetTask.NETWORK_GET_NEWS), "3");
		TestSupport.waitFor(() -> got[1] != null);
		assertNull(got[0]);
		assertArrayEquals(new int[] { NetTask.NETWORK_GET_NEWS, 3 }, (int[]) got[1]);
	}
}
