/*
 * Exercises NewsListActivity and OrderNewsListActivity: loading more by pull, the single-item
 * form, row taps, and which cached pictures survive closing. open builds either activity from
 * alternating key and value extras, and store writes a topic's subscription through TopicStore.
 * titles reads the txtTitle of every row the adapter gives, skipping the header. pull feeds touch
 * events straight into RefreshListView to start a load, and tapRow clicks a row and returns the
 * intent it started. Loads complete after setup returns, so the checks poll through waitForRows
 * instead of reading the list at once.
 */
package com.lx.qm.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.frame.imageloader.BitmapCache;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.NewsListActivity;
import com.lx.qm.activity.OrderNewsListActivity;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshListView;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A topic's news and a channel's subscribed news: paging by pull, the single-item form, row taps. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	/**
	 * Extras are read in pairs, key then value. An odd count throws ArrayIndexOutOfBoundsException
	 * on the missing value.
	 */
	private static <T extends QmBaseActivity> T open(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Stores the topic's subscription as the topic list would. */
	private static void store(String topicId, String status) {
		// The context is set first because store runs before any activity is built in these tests.
		TopicStore.setContext(RuntimeEnvironment.getApplication());
		TopicBean bean = new TopicBean();
		bean.topicId = topicId;
		// The topic is saved before orderStatus is set, and updateTopicOrder then records the
		// status, so the entry exists by the time its order is written.
		TopicStore.saveTopic(bean);
		bean.orderStatus = status;
		TopicStore.updateTopicOrder(bean);
	}

	private static RefreshListView list(QmBaseActivity a) {
		return (RefreshListView) a.findViewById(R.id.newsListView);
	}

	/** The titles of the rows shown, top to bottom (position 0 is the pull header). */
	private static List<String> titles(QmBaseActivity a) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list(a).getAdapter();
		// A null adapter yields an empty list rather than an exception, so waitForRows can keep
		// polling before the list is filled.
		for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh with a null convertView, so its title comes from the
			// adapter's current data rather than from a recycled view.
			titles.add(((TextView) adapter.getView(i, null, list(a)).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	private static void waitForRows(final QmBaseActivity a, final int n) throws Exception {
		TestSupport.waitFor(() -> titles(a).size() == n, 10000);
	}

	/** Scrolls to the top, pulls the list down past the threshold and releases, which asks for more. */
	private static void pull(QmBaseActivity a) {
		final RefreshListView l = list(a);
		// The main looper is idled for 200 ms before and after setSelection(0), so pending layout
		// and scrolling settle and the list really is at its top when the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		l.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		int m = MotionEvent.ACTION_MOVE;
		// The drag goes from y 0 to y 160 in four 40-pixel steps and releases at 160. Every event
		// uses x 10 and the current uptime.
		int[] actions = {MotionEvent.ACTION_DOWN, m, m, m, m, MotionEvent.ACTION_UP};
		int[] ys = {0, 40, 80, 120, 160, 160};
		for (int i = 0; i < actions.length; i++) {
			long t = SystemClock.uptimeMillis();
			l.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
	}

	private static Intent tapRow(QmBaseActivity a, int row) {
		RefreshListView l = list(a);
		// The list position and id are row + 1, because position 0 is the pull header. Row 0 is
		// therefore the first news row.
		l.performItemClick(null, row + 1, row + 1);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pullLoadsOlderPagesAboveUntilTheLast() throws Exception {
		TestSupport.server();
		store("101", "0");
		NewsListActivity a = open(NewsListActivity.class, "channelId", "1", "topicId", "101", "topicName", "校园要闻");
		// The first page shows three rows.
		waitForRows(a, 3);
		// Newest at the bottom, each older page above.
		assertEquals("[校园要闻第3期, 校园要闻第2期, 校园要闻第1期]", titles(a).toString());
		// Each pull adds a page: 3 rows, then 6, then 7. This means seven items in all, with a
		// last page holding only one.
		pull(a);
		waitForRows(a, 6);
		// Each newly loaded oldest item takes index 0, above everything already shown.
		assertEquals("校园要闻第6期", titles(a).get(0));
		pull(a);
		waitForRows(a, 7);
		assertEquals("校园要闻第7期", titles(a).get(0));
		// Past page_count nothing is requested and the pull stops with a toast.
		pull(a);
		assertEquals("没有然后了!", ShadowToast.getTextOfLatestToast());
		assertEquals(7, titles(a).size());

		// The order button flips the topic's stored subscription.
		String before = TopicStore.getTopic("101").orderStatus;
		a.findViewById(R.id.rightBtnBg).performClick();
		assertEquals("1".equals(before) ? "0" : "1", TopicStore.getTopic("101").orderStatus);
	}

	@Test
	public void singleItemFormShowsOnlyThatItemUntilPulled() throws Exception {
		TestSupport.server();
		NewsListActivity a = open(NewsListActivity.class, "topicId", "102", "topicName", "媒体聚焦", "newsId", "x1",
				"newsTitle", "推送的那一条", "newsTime", "2024-05-27", "newsSummary", "摘要");
		assertEquals("[推送的那一条]", titles(a).toString());
		// In the single-item form, opened with the newsId extras, the order button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rightBtnBg).getVisibility());
		// A pull replaces it with the topic's first page.
		pull(a);
		waitForRows(a, 3);
		// After the pull the three first-page rows are shown newest at the bottom, which puts 第1期
		// at index 2.
		assertEquals("媒体聚焦第1期", titles(a).get(2));
	}

	@Test
	public void rowTapOpensTheScreenOfItsNewsType() throws Exception {
		TestSupport.server();
		NewsListActivity plain = open(NewsListActivity.class, "channelId", "1", "topicId", "103");
		waitForRows(plain, 3);
		// Row 2 is the bottom row's opposite end here, the oldest item 第1期, whose id "1031"
		// reaches DetailActivity as newid.
		Intent detail = tapRow(plain, 2);
		assertEquals("com.lx.qm.activity.DetailActivity", detail.getComponent().getClassName());
		assertEquals("1031", detail.getStringExtra("newid"));

		// In channel 2, a tap opens FindNewsForNewsActivity, and the news, topic, channel and
		// title go along as extras.
		NewsListActivity reports = open(NewsListActivity.class, "channelId", "2", "topicId", "202", "topicName", "校园热议");
		waitForRows(reports, 3);
		Intent find = tapRow(reports, 2);
		assertEquals("com.lx.qm.activity.FindNewsForNewsActivity", find.getComponent().getClassName());
		assertEquals("2021", find.getStringExtra("newsId"));
		assertEquals("202", find.getStringExtra("topicid"));
		assertEquals("2", find.getStringExtra("channelid"));
		assertEquals("校园热议第1期", find.getStringExtra("newsTitle"));
	}

	/** Ending a refresh hides the pull header again; closing the list keeps the pictures of the
	 *  channel's subscribed list, whose page name contains this one's. */
	@Test
	public void endedRefreshHidesTheHeaderAndClosingKeepsOtherPagesPictures() {
		// The key is the page name, then @@@, then the picture URL. The test needs this bitmap to
		// come through destroy neither recycled nor removed from the cache.
		Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BitmapCache.bitmapLru.put("OrderNewsListActivity@@@http://127.0.0.1/pic/a.png", other);
		ActivityController<NewsListActivity> c = Robolectric.buildActivity(NewsListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("newsId", "x1").putExtra("newsTitle", "推送的那一条")).setup();
		RefreshListView l = list(c.get());
		View header = l.getAdapter().getView(0, null, l);
		// The header's top padding after setup is its hidden value, and resetState must restore
		// exactly that value.
		int hidden = header.getPaddingTop();
		l.resetState();
		assertEquals(hidden, header.getPaddingTop());
		c.destroy();
		assertFalse(other.isRecycled());
		assertSame(other, BitmapCache.bitmapLru.get("OrderNewsListActivity@@@http://127.0.0.1/pic/a.png"));
	}

	@Test
	public void subscribedNewsOfTheChannelReplaceTheHomeItem() throws Exception {
		TestSupport.server();
		// Only 202 of channel 2 is subscribed.
		store("201", "0");
		store("202", "1");
		// Home passes the row it showed.
		OrderNewsListActivity a = open(OrderNewsListActivity.class, "channelId", "2", "channelName", "校园", "topicId", "201",
				"topicName", "校园生活", "newsId", "2011", "newsTitle", "校园生活第1期", "newsType", "0");
		// Before any load, the screen shows only the row Home passed in.
		assertEquals("[校园生活第1期]", titles(a).toString());
		pull(a);
		TestSupport.waitFor(() -> titles(a).contains("校园热议第1期"), 10000);
		// After the pull, only news of topic 202 is left. The home item of 201 is gone, because
		// 201 is stored as "0".
		assertEquals("[校园热议第1期]", titles(a).toString());
		Intent find = tapRow(a, 0);
		assertEquals("com.lx.qm.activity.FindNewsForNewsActivity", find.getComponent().getClassName());
		assertEquals("202", find.getStringExtra("topicid"));
	}
}
