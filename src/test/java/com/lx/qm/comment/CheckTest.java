/*
 * Tests the checker's review queue, OnCheckListActivity opened with topicId 9902, and the detail
 * page UnCheckDetailActivity. A checker account is registered and marked on the stub server once
 * and kept in a static field. Because it is signed in again on every open, each test starts from
 * fresh application state. Reports are published through Server, and the list loads them
 * asynchronously, so tests poll checkItems. Tapping a row starts the detail page for a result;
 * finishing with 1001 and feeding that back to the list removes the row.
 */
package com.lx.qm.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.OnCheckListActivity;
import com.lx.qm.activity.UnCheckDetailActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.OnCheckBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

/** The review queue a checker opens from home (check_topic_id 9902), and approving or rejecting a report. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

	/**
	 * The array holds the registered user; index 0 goes to setChecker and index 1 is sent as the
	 * usertoken in direct calls.
	 */
	private static String[] checker;

	/**
	 * Only the first call registers the checker; later calls just sign in again.
	 */
	private static OnCheckListActivity openQueue() throws Exception {
		if (checker == null) {
			checker = Server.register("审核员");
			TestSupport.server().setChecker(checker[0], true);
		}
		Server.signIn(checker, "审核员");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnCheckListActivity.class).putExtra("topicId", "9902");
		return Robolectric.buildActivity(OnCheckListActivity.class, intent).setup().get();
	}

	/**
	 * This is a linear search over checkItems by report id, returning -1 when the report is
	 * absent.
	 */
	private static int indexOf(OnCheckListActivity a, String reportId) {
		for (int i = 0; i < a.checkItems.size(); i++) {
			if (reportId.equals(((OnCheckBean) a.checkItems.get(i)).reportId)) return i;
		}
		return -1;
	}

	/** Taps the report's row; returns the intent the list starts the detail page with. */
	private static Intent tap(OnCheckListActivity a, String reportId) {
		ListView v = (ListView) a.findViewById(R.id.checklist);
		// ListView positions count header views, so the header count is added to the item index.
		v.performItemClick(null, indexOf(a, reportId) + v.getHeaderViewsCount(), 0);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private static UnCheckDetailActivity detail(Intent intent) {
		return Robolectric.buildActivity(UnCheckDetailActivity.class, intent).setup().get();
	}

	/**
	 * Asks the server for up to 1000 find-feed items of topic 9901 and searches the raw JSON text
	 * for the report_id field.
	 */
	private static boolean inFindFeed(String reportId) throws Exception {
		return Server.call("find_news", "topic_id", "9901", "pagesize", "1000").contains("\"report_id\":\"" + reportId + "\"");
	}

	@Test
	public void publishedReportIsListedAndApprovingMovesItToTheFindFeed() throws Exception {
		String report = Server.report(Server.register("爆料人"), "南门的花开了");
		final OnCheckListActivity a = openQueue();
		TestSupport.waitFor(() -> indexOf(a, report) >= 0, 10000);
		assertFalse(inFindFeed(report));

		Intent intent = tap(a, report);
		final UnCheckDetailActivity d = detail(intent);
		assertEquals("南门的花开了", ((TextView) d.findViewById(R.id.txt_DetailSummary)).getText().toString());
		assertEquals("爆料人", ((TextView) d.findViewById(R.id.txt_DetailOthor)).getText().toString());
		d.findViewById(R.id.rel_RightBg).performClick();
		// Approving reaches the server first, so the page finishes only after the reply arrives.
		TestSupport.waitFor(d::isFinishing, 10000);
		assertEquals(1001, shadowOf(d).getResultCode());
		assertTrue(inFindFeed(report));

		// Handing 1001 back to the list is what removes the row from checkItems.
		shadowOf(a).receiveResult(intent, 1001, null);
		assertEquals(-1, indexOf(a, report));
	}

	@Test
	public void rejectingRemovesTheReportAndAFailedCheckKeepsThePageOpen() throws Exception {
		String report = Server.report(Server.register("爆料人"), "操场灯坏了");
		final OnCheckListActivity a = openQueue();
		TestSupport.waitFor(() -> indexOf(a, report) >= 0, 10000);
		Intent intent = tap(a, report);
		final UnCheckDetailActivity d = detail(intent);
		d.findViewById(R.id.rel_LeftBg).performClick();
		TestSupport.waitFor(d::isFinishing, 10000);
		assertEquals(1001, shadowOf(d).getResultCode());
		assertFalse(inFindFeed(report));
		// The rejected report must also be gone from the checker's own queue on the server.
		assertFalse(Server.call("method_getchecklist", "usertoken", checker[1], "topic_id", "9902", "pagesize", "1000")
				.contains("\"report_id\":\"" + report + "\""));

		// the same report again: the server no longer has it, so the page stays and reports nothing back
		final UnCheckDetailActivity again = detail(intent);
		again.findViewById(R.id.rel_LeftBg).performClick();
		TestSupport.waitFor(() -> again.loadingLayout.getVisibility() == View.GONE, 10000);
		assertFalse(again.isFinishing());
	}

	@Test
	public void detailOpenedWithoutAReportClosesAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnCheckDetailActivity.class);
		// Only create() is run, so the page must decide to finish during onCreate when no report
		// is given.
		assertTrue(Robolectric.buildActivity(UnCheckDetailActivity.class, intent).create().get().isFinishing());
	}

	@Test
	public void queueLoadsPageByPageUntilEveryPendingReportIsShownOnce() throws Exception {
		String[] publisher = Server.register("爆料人");
		// Eleven reports are more than the first page of 10, so at least one further page must
		// load.
		for (int i = 0; i < 11; i++) Server.report(publisher, "排队的爆料" + i);
		// The pending total is read from the server because earlier tests may have left reports in
		// the queue.
		final int pending = TestSupport.server().counts().get("pending");
		final OnCheckListActivity a = openQueue();
		TestSupport.waitFor(() -> a.checkItems.size() == 10, 10000);
		// The list is newest first, so the last report published, number 10, heads the list.
		assertEquals("排队的爆料10", ((OnCheckBean) a.checkItems.get(0)).reportContent);
		final ListView v = (ListView) a.findViewById(R.id.checklist);
		TestSupport.waitFor(() -> {
			// Each poll scrolls to the last row again, which asks for the next page until all
			// pending reports are present.
			v.setSelection(v.getAdapter().getCount() - 1);
			return a.checkItems.size() == pending;
		}, 20000);
		// One more scroll past the final page must not add rows; the id set then shows that no
		// report appears twice.
		v.setSelection(v.getAdapter().getCount() - 1);
		TestSupport.waitFor(() -> true, 1000);
		HashSet<String> ids = new HashSet<String>();
		for (Object o : a.checkItems) ids.add(((OnCheckBean) o).reportId);
		assertEquals(pending, ids.size());
		assertEquals(pending, a.checkItems.size());
	}
}
