/*
 * Tests CommentActivity, the full comment list of one report. It is opened with a FindNewsBean, a
 * report id and commenttype 2 in the intent. The list holds a head view, then the report as row 1,
 * then comments newest first, loaded a page at a time as the list scrolls. Helpers read rows
 * through the adapter and row views by position. Views exist only for laid-out positions, so the
 * tests wait for them before clicking.
 */
package com.lx.qm.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.CommentActivity;
import com.lx.qm.activity.SmsRegisterAcitivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The full comment page of a report, opened as the find feed opens it (more than 5 comments). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/**
	 * The picture server points at the local stub on TestSupport.PORT.
	 */
	private static CommentActivity open(String reportId) {
		return open(reportId, "http://127.0.0.1:" + TestSupport.PORT + "/pic/", null);
	}

	private static CommentActivity open(String reportId, String picServer, String userPic) {
		FindNewsBean bean = new FindNewsBean();
		bean.reportId = reportId;
		bean.reportContent = "爆料" + reportId;
		bean.picServer = picServer;
		bean.userPic = userPic;
		// Report icon and picture share one file name.
		bean.reportIco = bean.reportPic = "report1.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("reportid", reportId).putExtra("commenttype", 2).putExtra("findNewsBean", bean);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private static ListView list(CommentActivity a) {
		return (ListView) a.findViewById(R.id.listViewComment);
	}

	/** The rows after the list's head view: the report first, then the comments. */
	private static List<CommentItem> rows(CommentActivity a) {
		List<CommentItem> l = new ArrayList<CommentItem>();
		ListView v = list(a);
		// The adapter may still be null before the first load, and the loop then yields an empty
		// list.
		for (int i = v.getHeaderViewsCount(); v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			l.add((CommentItem) v.getAdapter().getItem(i));
		}
		return l;
	}

	/** The shown row view at adapter position (head view included). */
	private static View rowView(CommentActivity a, int position) {
		// getChildAt counts only visible children, so the position is shifted by the first visible
		// one; off-screen rows give null.
		return list(a).getChildAt(position - list(a).getFirstVisiblePosition());
	}

	private static void write(CommentActivity a, String text) {
		// Position 1 is the report row; its comment icon opens the input bar that btnSend submits.
		rowView(a, 1).findViewById(R.id.imgCommentPic).performClick();
		((EditText) a.findViewById(R.id.editCommend)).setText(text);
		a.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void postedCommentIsListedMorePagesLoadAndDeletingRemovesIt() throws Exception {
		String report = Server.publishedReport("评论页测试爆料");
		String[] other = Server.register("路人");
		// Twenty-one comments fill a first page of 20, which with the report row makes 21 rows,
		// and leave 1 for page 2, making 22 rows.
		for (int i = 1; i <= 21; i++) Server.comment(other, report, "评论" + i);
		String[] me = Server.register("评论者");
		Server.signIn(me, "评论者");

		final CommentActivity a = open(report);
		TestSupport.waitFor(() -> rows(a).size() == 21, 10000);
		assertEquals(report, rows(a).get(0).news.reportId);
		assertEquals("评论21", rows(a).get(1).comments);
		assertEquals("路人", rows(a).get(1).userName);
		// scrolling to the end loads page 2, and there is no page 3
		list(a).setSelection(list(a).getAdapter().getCount() - 1);
		TestSupport.waitFor(() -> rows(a).size() == 22, 10000);
		assertEquals("评论1", rows(a).get(21).comments);

		list(a).setSelection(0);
		TestSupport.waitFor(() -> rowView(a, 1) != null, 5000);
		// Surrounding spaces must be trimmed, while the inner space and the ampersand are kept.
		write(a, "  我的 评论&回复  ");
		TestSupport.waitFor(() -> rows(a).size() == 23, 10000);
		assertEquals("我的 评论&回复", rows(a).get(1).comments);
		assertTrue(Server.comments(report).contains("\"comments\":\"我的 评论&回复\""));

		// reopened, only the own comment offers delete; confirming removes it here and on the server
		final CommentActivity b = open(report);
		// After reopening, the first page again holds 20 comments and the new one is row 1, at
		// adapter position 2; position 3 holds another user's comment.
		TestSupport.waitFor(() -> rows(b).size() == 21 && rowView(b, 3) != null, 10000);
		assertEquals("我的 评论&回复", rows(b).get(1).comments);
		assertEquals(View.VISIBLE, rowView(b, 2).findViewById(R.id.delLayout).getVisibility());
		assertEquals(View.GONE, rowView(b, 3).findViewById(R.id.delLayout).getVisibility());
		rowView(b, 2).findViewById(R.id.delLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		// Deleting is confirmed in a dialog and runs on the server, so the test waits for row 1 to
		// change.
		TestSupport.waitFor(() -> !rows(b).get(1).comments.equals("我的 评论&回复"), 10000);
		assertEquals(20, rows(b).size());
		assertFalse(Server.comments(report).contains("我的 评论&回复"));
	}

	/** A report with a user picture but no picture server is listed, by day and by night. */
	@Test
	public void reportWithoutPictureServerIsListedDayAndNight() throws Exception {
		String report = Server.publishedReport("无图片服务器爆料");
		for (boolean night : new boolean[] {false, true}) {
			// readmodel is written before each open, so the same page is built once for day and
			// once for night.
			RuntimeEnvironment.getApplication().getSharedPreferences("qm", Context.MODE_PRIVATE).edit().putBoolean("readmodel", night).commit();
			// A null picture server together with a user picture is the case under test.
			final CommentActivity a = open(report, null, "user1.png");
			TestSupport.waitFor(() -> rows(a).size() == 1 && rowView(a, 1) != null, 10000);
			assertEquals("爆料" + report, ((TextView) rowView(a, 1).findViewById(R.id.textNewsMessage)).getText().toString());
		}
	}

	@Test
	public void blankCommentIsNotSentAndSignedOutUserIsSentToRegistration() throws Exception {
		String report = Server.publishedReport("空评论测试爆料");
		Server.signIn(Server.register("评论者"), "评论者");
		final CommentActivity a = open(report);
		TestSupport.waitFor(() -> rows(a).size() == 1 && rowView(a, 1) != null, 10000);
		write(a, "   ");
		assertEquals("评论内容不能为空哦!", ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> true, 500);
		assertEquals(1, rows(a).size());
		// A blank comment must not reach the server, which still reports zero comments.
		assertTrue(Server.comments(report).contains("\"count\":0"));

		// Signing out with a null user makes the comment icon open SMS registration and keep the
		// input hidden.
		Server.signIn(null, "");
		rowView(a, 1).findViewById(R.id.imgCommentPic).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.commendLayout).getVisibility());
		assertEquals(SmsRegisterAcitivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
