/*
 * Checks TopicNewListActivity's topic list and its subscribe button, and how Home follows
 * subscriptions. button rebuilds each row through the adapter and matches the TopicBean tagged on
 * its rel_tll_layout view. touch hands MotionEvents straight to the activity's onTouch, where the
 * status flips. subscribed reads TopicStore's selected topics, so every check goes to the store
 * and not only to the row. Statuses are read first and compared against their flipped values, so
 * the tests hold from either starting state.
 */
package com.lx.qm.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.activity.NewsListActivity;
import com.lx.qm.activity.TopicNewListActivity;
import com.lx.qm.base.CustomListView;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;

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
		// Waits up to 10000 ms for the topic list to get its adapter, which it gets only after the
		// topics have loaded.
		TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.topicListView)).getAdapter() != null, 10000);
		return a;
	}

	/** The subscribe button of the row showing topicId. */
	private static View button(TopicNewListActivity a, String topicId) {
		ListView list = (ListView) a.findViewById(R.id.topicListView);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView gives a fresh row that reflects the bean's current status. This
			// is why the test calls button again after a touch instead of reusing an earlier view.
			View row = adapter.getView(i, null, list);
			View button = row.findViewById(R.id.rel_tll_layout);
			if (topicId.equals(((TopicBean) button.getTag()).topicId)) {
				return button;
			}
		}
		// When no row shows the topic, the test fails with the topic id in the message.
		throw new AssertionError("no row for topic " + topicId);
	}

	private static void touch(TopicNewListActivity a, View v, int... actions) {
		for (int action : actions) {
			long t = SystemClock.uptimeMillis();
			// Every event goes directly to onTouch at 0,0 with the current uptime, so no click
			// dispatch through the view is involved.
			a.onTouch(v, MotionEvent.obtain(t, t, action, 0, 0, 0));
		}
	}

	private static boolean subscribed(String topicId) {
		// getSelectedTopics is iterated as plain Objects, and each element is cast to TopicBean.
		for (Object t : TopicStore.getSelectedTopics()) {
			if (topicId.equals(((TopicBean) t).topicId)) {
				return true;
			}
		}
		return false;
	}

	private static String flip(String status) {
		// "1" becomes "0"; anything else, "0" or null included, becomes "1".
		return "1".equals(status) ? "0" : "1";
	}

	@Test
	public void touchFlipsAndStoresTheSubscriptionAndAReloadKeepsIt() throws Exception {
		TestSupport.server();
		TopicNewListActivity a = open("3");
		assertEquals("学术", ((TextView) a.findViewById(R.id.txt_Topic)).getText().toString());
		ListAdapter adapter = ((ListView) a.findViewById(R.id.topicListView)).getAdapter();
		// Channel 3 holds two topics, 301 and 302.
		assertEquals(2, adapter.getCount());
		String s301 = ((TopicBean) button(a, "301").getTag()).orderStatus;
		String s302 = ((TopicBean) button(a, "302").getTag()).orderStatus;
		// Before any touch, the row's status and the store agree for 302.
		assertEquals("1".equals(s302), subscribed("302"));

		View b302 = button(a, "302");
		// txt_dingyue is hidden while the status is "1" and shown otherwise.
		assertEquals("1".equals(s302) ? View.GONE : View.VISIBLE, b302.findViewById(R.id.txt_dingyue).getVisibility());
		// A DOWN followed by an UP completes a touch. Each of 302 and 301 is flipped exactly once.
		touch(a, b302, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		touch(a, button(a, "301"), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(!"1".equals(s302), subscribed("302"));
		assertEquals(!"1".equals(s301), subscribed("301"));
		// The redrawn row shows the other button.
		assertEquals("1".equals(s302) ? View.VISIBLE : View.GONE, button(a, "302").findViewById(R.id.txt_dingyue).getVisibility());

		// A cancelled touch changes nothing.
		touch(a, button(a, "302"), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
		assertEquals(!"1".equals(s302), subscribed("302"));

		// The server reports its own status, but topics seen before keep the stored one.
		TopicNewListActivity b = open("3");
		// Both rows of the new screen carry the flipped value, not the first value read, so the
		// reload has kept the stored status.
		assertEquals(flip(s301), ((TopicBean) button(b, "301").getTag()).orderStatus);
		assertEquals(flip(s302), ((TopicBean) button(b, "302").getTag()).orderStatus);

		// A tap elsewhere on the row opens the topic's news.
		ListView list = (ListView) b.findViewById(R.id.topicListView);
		TopicBean first = (TopicBean) list.getAdapter().getItem(0);
		// This list has no header, so position 0 is the first topic itself.
		list.performItemClick(null, 0, 0);
		Intent news = shadowOf(b).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(first.topicId, news.getStringExtra("topicId"));
		assertEquals("3", news.getStringExtra("channelId"));
	}

	/** Touches the topic's button when its status is not the wanted one. */
	private static void set(TopicNewListActivity a, String topicId, String status) {
		// The status is compared first because each completed touch flips it; touching
		// unconditionally could undo a status that was already right.
		if (!status.equals(((TopicBean) button(a, topicId).getTag()).orderStatus)) {
			touch(a, button(a, topicId), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		}
	}

	private static CustomListView find(View v) {
		if (v instanceof CustomListView) {
			return (CustomListView) v;
		}
		// A depth-first search over the view tree that returns the first CustomListView found, or
		// null when there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CustomListView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens Home and waits until its first row, channel 1, shows the topic title. */
	private static void homeShows(final String title) throws Exception {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home's list is found by its type, searching from the window's decor view.
		final ListView list = find(h.getWindow().getDecorView());
		// Polls up to 15000 ms until row 0's txtTopicName equals the title, rebuilding that row on
		// every check.
		TestSupport.waitFor(() -> list.getAdapter() != null && title.equals(
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTopicName)).getText().toString()), 15000);
	}

	@Test
	public void homeShowsTheSubscribedTopicOfAChannelAndDropsItOnceUnsubscribed() throws Exception {
		TestSupport.server();
		TopicNewListActivity a = open("1");
		set(a, "101", "0");
		set(a, "102", "1");
		set(a, "103", "0");
		homeShows("媒体看学校");
		set(open("1"), "102", "0");
		// With no subscribed topic left in the channel Home falls back to its first one.
		homeShows("学校要闻速递");
	}
}
