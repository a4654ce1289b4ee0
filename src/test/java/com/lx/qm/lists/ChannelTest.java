/*
 * Drives ChannelActivity under Robolectric against the server TestSupport provides and checks how
 * its channels are split across the pager. open builds and sets up the activity, then polls until
 * its channels field is filled, so every check runs after the channel load. attachedGrids collects
 * only the pages whose grid already has an adapter, which is how the tests tell built pages from
 * pages not yet built. The first test covers the page count, the nine-per-page split, taps and the
 * settings button. The second opens the screen twice with storage mounted and reads the page count
 * once the refresh has had time to run.
 */
package com.lx.qm.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.ChannelActivity;
import com.lx.qm.activity.TopicNewListActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The channel grid: seed channels in pages of nine, lazy page adapters, taps, the cached start. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * Polls up to 10000 ms for a non-null channels field; without this wait the pager can still be
	 * empty when the assertions run.
	 */
	private static ChannelActivity open() throws Exception {
		final ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		TestSupport.waitFor(() -> a.channels != null, 10000);
		return a;
	}

	/** The grids the pager holds that already have their adapter. */
	private static List<GridView> attachedGrids(ChannelActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.channelConent);
		List<GridView> grids = new ArrayList<GridView>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager child is expected to hold its grid under R.id.gridView; the grid is read
			// from the child's view tree, not from the pager adapter.
			GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.gridView);
			if (g.getAdapter() != null) {
				grids.add(g);
			}
		}
		return grids;
	}

	private static String name(ListAdapter adapter, int i) {
		return ((ChannelItem) adapter.getItem(i)).channelName;
	}

	@Test
	public void seedChannelsInPagesOfNineAndTapsOpenTheirTopics() throws Exception {
		TestSupport.server();
		ChannelActivity a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.channelConent);
		// Twelve seed channels at nine per page give two pages: 12 / 9, rounded up, is 2.
		assertEquals(2, pager.getAdapter().getCount());
		List<GridView> grids = attachedGrids(a);
		// The pager reports two pages, but only one grid has its adapter so far, because the
		// second page is not built until it is shown.
		assertEquals(1, grids.size());
		assertEquals(9, grids.get(0).getAdapter().getCount());
		assertEquals("要闻", name(grids.get(0).getAdapter(), 0));
		assertEquals("图书", name(grids.get(0).getAdapter(), 8));

		// Swiping to the second page gives its grid the remaining three channels.
		pager.setCurrentItem(1);
		GridView second = null;
		for (GridView g : attachedGrids(a)) {
			// The second page's grid is found by its item count, 3 (12 minus 9), not by child
			// index.
			if (g.getAdapter().getCount() == 3) {
				second = g;
			}
		}
		assertEquals("后勤", name(second.getAdapter(), 0));

		// A tap maps page and position back to the channel: page 2, position 1 is channel 11.
		second.performItemClick(null, 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicNewListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("11", started.getStringExtra("channelId"));

		// The settings button starts UserSetActivity by class name, checked through the next
		// started activity.
		a.findViewById(R.id.btnSettingLayout).performClick();
		assertEquals("com.lx.qm.activity.UserSetActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cachedStartIsRebuiltNotDoubledByTheRefresh() throws Exception {
		TestSupport.server();
		// Storage is mounted before the first open, so that visit can leave the cached channels
		// the second visit starts from.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		// The second visit pages the cached channels, then the background refresh pages them again.
		ChannelActivity b = open();
		// For 3000 ms, each pass calls waitFor with an always-true condition and then sleeps 50
		// ms, so the background refresh has time to page again before the count is read.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			TestSupport.waitFor(() -> true, 100);
			Thread.sleep(50);
		}
		// Two pages means the refresh replaced the cached pages. A doubled list of 24 entries
		// would give 24 / 9, rounded up, which is 3.
		assertEquals(2, ((ViewPager) b.findViewById(R.id.channelConent)).getAdapter().getCount());
	}
}
