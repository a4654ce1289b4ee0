package com.lx.qm.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.TopicNewListActivity;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A channel's topics and the subscribe button that flips and stores a topic's order status. */
@RunWith(RobolectricTestRunner.class)
public class TopicSubscribeTest {

	private static TopicNewListActivity open(String channelId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicNewListActivity.class).putExtra("channelId", channelId);
		final TopicNewListActivity a = Robolectric.buildActivity(TopicNewListActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.topicListView)).getAdapter() != null, 10000);
		return a;
	}

	/** The subscribe button of the row showing topicId. */
	private static View button(TopicNewListActivity a, String topicId) {
		ListView list = (ListView) a.findViewById(R.id.topicListView);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View button = row.findViewById(R.id.rel_tll_layout);
			if (topicId.equals(((TopicBean) button.getTag()).topicId)) {
				return button;
			}
		}
		throw new AssertionError("no row for topic " + topicId);
	}

	private static void touch(TopicNewListActivity a, View v, int... actions) {
		for (int action : actions) {
			long t = SystemClock.uptimeMillis();
			a.onTouch(v, MotionEvent.obtain(t, t, action, 0, 0, 0));
		}
	}

	private static boolean subscribed(String topicId) {
		for (Object t : TopicStore.getSelectedTopics()) {
			if (topicId.equals(((TopicBean) t).topicId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void touchFlipsAndStoresTheSubscriptionAndAReloadKeepsIt() throws Exception {
		TestSupport.server();
		TopicNewListActivity a = open("3");
		assertEquals("学术", ((TextView) a.findViewById(R.id.txt_Topic)).getText().toString());
		// Subscribed topics sort first: 301 (seed "1") before 302 (seed "0").
		ListAdapter adapter = ((ListView) a.findViewById(R.id.topicListView)).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("301", ((TopicBean) adapter.getItem(0)).topicId);
		assertTrue(subscribed("301"));
		assertFalse(subscribed("302"));

		View add = button(a, "302");
		assertEquals(View.VISIBLE, add.findViewById(R.id.txt_dingyue).getVisibility());
		touch(a, add, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		touch(a, button(a, "301"), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertTrue(subscribed("302"));
		assertFalse(subscribed("301"));
		// The redrawn row now offers the cancel button.
		assertEquals(View.VISIBLE, button(a, "302").findViewById(R.id.txt_canceldingyue).getVisibility());

		// A cancelled touch changes nothing.
		touch(a, button(a, "302"), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
		assertTrue(subscribed("302"));

		// The server still reports its defaults, but topics seen before keep the stored state.
		TopicNewListActivity b = open("3");
		ArrayList<String> order = new ArrayList<String>();
		ListAdapter reloaded = ((ListView) b.findViewById(R.id.topicListView)).getAdapter();
		for (int i = 0; i < reloaded.getCount(); i++) {
			TopicBean t = (TopicBean) reloaded.getItem(i);
			order.add(t.topicId + "=" + t.orderStatus);
		}
		assertEquals("[302=1, 301=0]", order.toString());
	}
}
