/*
 * Runs NetTask, the update check and DownLoadImageTask against the stub server under Robolectric.
 * Each callback drops what it delivers into a shared array or list, and TestSupport.waitFor polls
 * until the expected entries appear, because the tasks finish off the test thread. The first test
 * checks that a reply with nothing to read still reports the two values passed to execute. The
 * second sends all three requests while TestSupport.mobile is in force.
 */
package com.zalrorix.securitiesdaily.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.parse.mainnews.NewsParse;
import com.zalrorix.securitiesdaily.parse.topic.TopicListParse;
import com.zalrorix.securitiesdaily.update.UpdateEntity;
import com.zalrorix.securitiesdaily.update.UpdateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zalrorix.framework.net.NetTaskManager;

import stubserver.StubServer;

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
			// The array is cloned so the assertion sees the values as delivered when the callback
			// ran, whatever the task does with its own array afterwards.
			got[1] = styles.clone();
		}, new TopicListParse("0", "20"), activity);
		task.execute(String.valueOf(NetTask.NETWORK_GET_NEWS), "3");
		// The wait is on got[1], not got[0], because got[0] is expected to stay null and so cannot
		// show that the callback ran.
		TestSupport.waitFor(() -> got[1] != null);
		assertNull(got[0]);
		// The two strings given to execute come back as ints in the same order, so
		// String.valueOf(NETWORK_GET_NEWS) and "3" arrive as { NETWORK_GET_NEWS, 3 }.
		assertArrayEquals(new int[] { NetTask.NETWORK_GET_NEWS, 3 }, (int[]) got[1]);
	}

	/** NetTask, NetConnection (the update check) and DownLoadImageTask on a mobile network that names no APN. */
	@Test
	public void aMobileNetworkWithoutExtraInfoIsAnOrdinaryNetwork() throws Exception {
		TestSupport.online();
		TestSupport.mobile();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> got = new ArrayList<Object>();
		NetTask task = new NetTask();
		task.setBackResultInterface((result, styles) -> got.add(result), new NewsParse("1", "20", "1"), activity);
		task.execute(String.valueOf(NetTask.NETWORK_GET_NEWS), "1");
		// The update address is the scheme followed by the two updateurl resource halves joined
		// directly.
		String url = "http://" + activity.getString(R.string.updateurl1) + activity.getString(R.string.updateurl2);
		new NetTaskManager().runNetTask(activity, new UpdateTask("update", url,
				t -> got.add(((UpdateEntity) t.getResult()).getResult()), "1.0"));
		DownLoadImageTask image = new DownLoadImageTask();
		image.setDownloadImageBackInterface(new DownLoadImage() {
			public void onUpload(int position, Object tag, Bitmap bit) { got.add(tag); }
			public void onEnd() {}
		}, 0, DownLoadImageTask.IMAGE_NEWSLIST, activity);
		image.execute(StubServer.base() + "/files/img/news.png");
		// Three callbacks fill one list in any order, so the test waits for the count and then
		// removes the two known values, leaving the news result at index 0.
		TestSupport.waitFor(() -> got.size() == 3);
		// The update check's result here is the string "no".
		assertTrue(got.remove("no"));
		assertTrue(got.remove(DownLoadImageTask.IMAGE_NEWSLIST));
		// What remains is the NewsParse result, a Vector that must hold at least one page.
		assertFalse(((Vector<?>) got.get(0)).isEmpty());
	}
}
