/*
 * Tests NewsDetailWithCommentAcitivity opened for one report, as a notification opens it with the
 * "newid" extra. It first lists the comments carried inside the report. Once the list is laid out,
 * its first comment page replaces them. Rows are counted from the report row, and own comments
 * offer delete. Posting and deleting update both the list and the server.
 */
package com.lx.qm.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.NewsDetailWithCommentAcitivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** One report opened from a home notification (type 3, extra "newid"), with its comments below it. */
@RunWith(RobolectricTestRunner.class)
public class ReportFromNotificationTest {

	private static ListView list(NewsDetailWithCommentAcitivity a) {
		return (ListView) a.findViewById(R.id.listViewFindNews);
	}

	private static List<CommentItem> rows(NewsDetailWithCommentAcitivity a) {
		List<CommentItem> l = new ArrayList<CommentItem>();
		ListView v = list(a);
		// The adapter may be null before loading, and an empty list results.
		for (int i = v.getHeaderViewsCount(); v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			l.add((CommentItem) v.getAdapter().getItem(i));
		}
		return l;
	}

	/** The shown view of row i (0 = the report). */
	private static View rowView(NewsDetailWithCommentAcitivity a, int i) {
		// The report is i = 0, so header views are added and the first visible position removed
		// before getChildAt; rows not shown give null.
		return list(a).getChildAt(list(a).getHeaderViewsCount() + i - list(a).getFirstVisiblePosition());
	}

	@Test
	public void reportShowsWithItsCommentsAndOwnCommentsArePostedAndDeleted() throws Exception {
		String report = Server.publishedReport("图书馆门口新装了饮水机");
		Server.comment(Server.register("路人"), report, "终于有了");
		String[] me = Server.register("读者");
		Server.comment(me, report, "我先说一句");
		Server.signIn(me, "读者");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailWithCommentAcitivity.class)
				.putExtra("newid", report).putExtra("pointList", new ArrayList());
		final NewsDetailWithCommentAcitivity a = Robolectric.buildActivity(NewsDetailWithCommentAcitivity.class, intent).setup().get();
		// the comments inside the report come first; once the list is laid out, the first comment
		// page replaces them
		TestSupport.waitFor(() -> rows(a).size() == 3 && rows(a).get(1) != rows(a).get(0).news.comments.get(0)
				&& rowView(a, 2) != null, 10000);
		assertEquals("图书馆门口新装了饮水机", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(report, rows(a).get(0).news.reportId);
		assertEquals("我先说一句", rows(a).get(1).comments);
		// Row 1 is the reader's own comment, so only it shows delete.
		assertEquals(View.VISIBLE, rowView(a, 1).findViewById(R.id.delLayout).getVisibility());
		assertEquals(View.GONE, rowView(a, 2).findViewById(R.id.delLayout).getVisibility());

		// Row 0 is the report row, and its comment icon opens the input bar.
		rowView(a, 0).findViewById(R.id.imgCommentPic).performClick();
		((EditText) a.findViewById(R.id.editCommend)).setText("水很凉");
		a.findViewById(R.id.btnSend).performClick();
		TestSupport.waitFor(() -> rows(a).size() == 4, 10000);
		assertEquals("水很凉", rows(a).get(1).comments);
		assertTrue(Server.comments(report).contains("\"comments\":\"水很凉\""));

		TestSupport.waitFor(() -> rowView(a, 2) != null, 5000);
		// After posting, the reader's earlier comment has moved down to row 2.
		rowView(a, 2).findViewById(R.id.delLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		TestSupport.waitFor(() -> rows(a).size() == 3, 10000);
		// Only the other user's comment remains after the report row and the new post.
		assertEquals("终于有了", rows(a).get(2).comments);
		assertFalse(Server.comments(report).contains("我先说一句"));
	}
}
