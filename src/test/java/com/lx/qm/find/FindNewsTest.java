/*
 * Exercises the find feed, a news item's report page, photo rotation and publishing against the
 * stub server. Tests create users and reports with call, which sends a GET and unwraps the
 * "success" object. They then open FindNewsActivity, FindNewsForNewsActivity, RotateImgAcitivity
 * or FindNewsPublish with the extras those pages read, and drive them through views, popups and
 * dialogs. login both registers on the server and writes the prefs the app reads as the signed-in
 * user, so it runs before any page opens. Rows are read through rows and located by report id with
 * find, and loading is awaited with TestSupport.waitFor.
 */
package com.lx.qm.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frame.imageloader.BitmapCache;
import com.frame.imageloader.ImageLoadEngine;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.FindBigImageActivity;
import com.lx.qm.activity.FindNewsActivity;
import com.lx.qm.activity.FindNewsForNewsActivity;
import com.lx.qm.activity.FindNewsPublish;
import com.lx.qm.activity.RotateImgAcitivity;
import com.lx.qm.activity.SmsRegisterAcitivity;
import com.lx.qm.base.SelfImageView;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.UploadBean;
import com.lx.qm.parser.TopicParser;
import com.lx.qm.push.PushServices;
import com.lx.qm.util.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** The find feed (opened with Home's extras), a news item's reports, and publishing a report. */
@RunWith(RobolectricTestRunner.class)
public class FindNewsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.server();
	}

	private static JSONObject call(String api, String query) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + TestSupport.PORT + "/qm/" + api + "?" + query).openStream()) {
			// The \A delimiter makes next return the whole stream as one token; an empty reply
			// throws NoSuchElementException.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			JSONObject o = new JSONObject(body);
			// A reply wrapped in a success object is unwrapped; any other reply, such as an error,
			// comes back whole.
			return o.has("success") ? o.getJSONObject("success") : o;
		}
	}

	/** A fresh user, stored in prefs as registration leaves it; returns its cuser_id. */
	private String login(String name, String status) throws Exception {
		String id = call("method_register", "user_name=" + URLEncoder.encode(name, "UTF-8")).getString("cuser_id");
		SharedPreferences p = app.getSharedPreferences("qm", 0);
		// Unlike Server.signIn, no usertoken_1 is written. Status "1" is passed for ordinary users
		// and "2" for the user whose publish is refused.
		p.edit().putString("u_user_id_1", id).putString("u_user_name", name).putString("u_user_status", status).commit();
		return id;
	}

	private ActivityController<FindNewsActivity> openFeed() {
		Intent i = new Intent(app, FindNewsActivity.class).putExtra("topicid", "9901").putExtra("channelid", "99")
				.putExtra("ishowcomment", "1");
		return Robolectric.buildActivity(FindNewsActivity.class, i).setup();
	}

	private static ListAdapter rows(Activity a) {
		ListAdapter l = ((ListView) a.findViewById(R.id.listViewFindNews)).getAdapter();
		// The list wraps its adapter once headers or footers are added, so the inner adapter is
		// used to index report rows from 0.
		return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
	}

	private static int find(Activity a, String reportId) {
		ListAdapter l = rows(a);
		// l is null before the first load sets an adapter. In that case the report counts as
		// absent and -1 is returned.
		for (int i = 0; l != null && i < l.getCount(); i++) {
			if (reportId.equals(((FindNewsBean) l.getItem(i)).reportId)) {
				return i;
			}
		}
		return -1;
	}

	private static File jpeg(String path, int w, int h) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// Writes an all-black image of the given size as JPEG after creating its parent folders;
		// the tests only check its dimensions.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static void confirmDialog() {
		// The confirm dialogs here share a btnSure button, and whichever dialog was shown last is
		// the one confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
	}

	@Test
	public void ownReportInTheFeedIsCommentedAndDeleted() throws Exception {
		String me = login("发现甲", "1");
		// The report is approved through method_check_news before the feed opens, so it is listed.
		// The one comment added makes the row read "评论(1)".
		String rid = call("report_news", "topic_id=9901&content=feed" + me + "&cuser_id=" + me).getString("report_id");
		call("method_check_news", "cuser_id=3001&report_id=" + rid + "&check_status=1");
		call("method_addcomment", "cuser_id=" + me + "&report_id=" + rid + "&comments=old&comment_type=2");
		final FindNewsActivity a = openFeed().get();
		TestSupport.waitFor(() -> find(a, rid) >= 0, 10000);
		ViewGroup list = (ViewGroup) a.findViewById(R.id.listViewFindNews);
		// Each row is built fresh with a null convertView, so it reflects the bean's current state
		// rather than a recycled view.
		View row = rows(a).getView(find(a, rid), null, list);
		assertEquals("评论(1)", ((TextView) row.findViewById(R.id.textNewsComment)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgDelPic).getVisibility());

		row.findViewById(R.id.imgCommentPic).performClick();
		EditText edit = (EditText) a.findViewById(R.id.editCommend);
		// Robolectric keeps the activity's focused view apart from the window's
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(" new ");
		// The typed " new " is sent trimmed. The new comment goes to index 0 of the bean's list,
		// ahead of the older one from the server.
		a.findViewById(R.id.btnSend).performClick();
		final FindNewsBean bean = (FindNewsBean) rows(a).getItem(find(a, rid));
		TestSupport.waitFor(() -> bean.comments.size() == 2, 10000);
		assertEquals("new", ((CommentItem) bean.comments.get(0)).comments);
		assertEquals(2, call("method_commentlist", "report_id=" + rid).getJSONObject("comments").getInt("count"));

		// only the user's own comment from the server carries a delete button
		ViewGroup comments = (ViewGroup) rows(a).getView(find(a, rid), null, list).findViewById(R.id.commendListLayout);
		assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.delLayout).getVisibility());
		comments.getChildAt(1).findViewById(R.id.delLayout).performClick();
		confirmDialog();
		// Index 1 holds the server's comment by this user. Its deleted flag is what the wait
		// watches.
		final CommentItem old = (CommentItem) bean.comments.get(1);
		TestSupport.waitFor(() -> old.deleted, 10000);
		assertEquals(1, call("method_commentlist", "report_id=" + rid).getJSONObject("comments").getInt("count"));

		rows(a).getView(find(a, rid), null, list).findViewById(R.id.imgDelPic).performClick();
		confirmDialog();
		TestSupport.waitFor(() -> find(a, rid) < 0, 10000);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		// After deletion, method_newsDetail no longer returns a topic for the report.
		assertFalse(call("method_newsDetail", "news_id=" + rid).has("topic"));
	}

	@Test
	public void feedPagesOnAfterAPullToRefresh() throws Exception {
		String me = login("发现翻页", "1");
		// Eleven approved reports are one more than the first page of ten, so reaching the last
		// row must fetch a second page.
		for (int i = 0; i < 11; i++) {
			String rid = call("report_news", "topic_id=9901&content=page" + i + "&cuser_id=" + me).getString("report_id");
			call("method_check_news", "cuser_id=3001&report_id=" + rid + "&check_status=1");
		}
		final FindNewsActivity a = openFeed().get();
		final ListView list = (ListView) a.findViewById(R.id.listViewFindNews);
		TestSupport.waitFor(() -> rows(a) != null && rows(a).getCount() == 10, 10000);
		// Selecting the last adapter position, footer included, is what makes the feed ask for the
		// next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		TestSupport.waitFor(() -> rows(a).getCount() > 10, 10000);
		String pageTwo = ((FindNewsBean) rows(a).getItem(10)).reportId;

		// back at the top (laid out on the next frame), a pull reloads page 1
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list);
		// After the pull, the list drops back to one page of ten. Paging on must bring the same
		// report to index 10, which shows paging starts again from page 2 rather than skipping
		// ahead.
		TestSupport.waitFor(() -> rows(a).getCount() == 10, 10000);
		list.setSelection(list.getAdapter().getCount() - 1);
		TestSupport.waitFor(() -> rows(a).getCount() > 10, 10000);
		assertEquals(pageTwo, ((FindNewsBean) rows(a).getItem(10)).reportId);
	}

	// straight to the list, as a drag that starts on a row reaches it; the first move brings the
	// list to its top
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// y runs 20, 80, 140, 200, 260, all at one timestamp: a 240-pixel downward drag from
			// DOWN to UP.
			list.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, 20 + 60 * i, 0));
		}
	}

	@Test
	public void reportPictureKeepsTheServedSize() throws Exception {
		// Robolectric empties background loopers after each test, which ends the image loader's
		// polling; start it afresh, as a new process would, with no download under way
		ImageLoadEngine.getInstance().stop();
		BitmapCache.loadingUrls.clear();
		ImageLoadEngine.getInstance().start();
		Intent i = new Intent(app, FindNewsForNewsActivity.class).putExtra("newsId", "2021").putExtra("topicid", "202")
				.putExtra("channelid", "2").putExtra("picServer", "http://127.0.0.1:" + TestSupport.PORT + "/pic/");
		final FindNewsForNewsActivity a = Robolectric.buildActivity(FindNewsForNewsActivity.class, i).setup().get();
		TestSupport.waitFor(() -> rows(a).getCount() >= 3, 10000);
		// row 1 is report 5004, whose picture the server serves at 64x48; a row made after the
		// load takes the loaded bitmap
		final ViewGroup list = (ViewGroup) a.findViewById(R.id.listViewFindNews);
		final ImageView[] pic = new ImageView[1];
		// Each round idles the main looper by 10 ms and rebuilds row 1, until the bitmap in its
		// image view is no longer 8 pixels wide.
		TestSupport.waitFor(() -> {
			// the loader's work thread polls on the clock that Robolectric keeps still
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			pic[0] = (ImageView) rows(a).getView(1, null, list).findViewById(R.id.imgNews);
			return ((BitmapDrawable) pic[0].getDrawable()).getBitmap().getWidth() != 8;
		}, 10000);
		assertEquals(64, ((BitmapDrawable) pic[0].getDrawable()).getBitmap().getWidth());
		assertEquals(48, ((BitmapDrawable) pic[0].getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void singleReportFeedKeepsItsCommentCount() throws Exception {
		// A lone report arrives as an object under topic.report rather than as an array, and its
		// total_comments must still be read.
		FindNewsBean feed = (FindNewsBean) new TopicParser().getValue("{\"success\":{\"pic_server\":\"p/\",\"total_page\":1,"
				+ "\"topic\":{\"count\":1,\"topic_id\":\"9901\",\"report\":{\"report_id\":\"7\",\"total_comments\":\"6\"}}}}");
		assertEquals("6", feed.findNewsBeans.get(0).totalComments);
	}

	@Test
	public void croppedRotatedPhotoIsUploadedAndShowsOnceApproved() throws Exception {
		String me = login("发现乙", "1");
		String text = "publish" + me;
		ActivityController<FindNewsActivity> feed = openFeed();
		FindNewsActivity a = feed.get();
		a.findViewById(R.id.relFindNews).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera never runs. The test writes a 40x20 JPEG at the path the page put in
		// EXTRA_OUTPUT and hands back RESULT_OK as a camera would.
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 40, 20);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent rotateIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		RotateImgAcitivity rotate = Robolectric.buildActivity(RotateImgAcitivity.class, rotateIntent).setup().get();
		// One right rotation turns the 40x20 photo into 20x40, the size the server is later
		// checked to serve.
		rotate.findViewById(R.id.btnRightRotate).performClick();
		rotate.findViewById(R.id.btnOk).performClick();
		shadowOf(a).receiveResult(rotateIntent, Activity.RESULT_OK, shadowOf(rotate).getResultIntent());

		Intent publishIntent = shadowOf(a).getNextStartedActivity();
		// The feed is paused while the publish page runs and resumed afterwards. It is on resume
		// that the new report must show at row 0.
		feed.pause();
		FindNewsPublish p = Robolectric.buildActivity(FindNewsPublish.class, publishIntent).setup().get();
		((EditText) p.findViewById(R.id.editContent)).setText(text);
		p.findViewById(R.id.btnSure).performClick();
		assertTrue(p.isFinishing());
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(2, ((UploadBean) upload.getSerializableExtra("uploadbean")).serviceType);

		// back on the feed the new report is listed locally at once
		feed.resume();
		assertEquals(text, ((FindNewsBean) rows(a).getItem(0)).reportContent);
		// Robolectric does not run started services by itself, so PushServices is built from the
		// captured intent and given startCommand to do the upload.
		ServiceController<PushServices> service = Robolectric.buildService(PushServices.class, upload).create().startCommand(0, 1);
		TestSupport.waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// a finished upload is not started again when the service ends
		service.destroy();
		assertEquals(null, shadowOf(app).getNextStartedService());

		JSONObject queue = call("method_getchecklist", "cuser_id=3001&topic_id=9902&pagesize=100").getJSONObject("topic");
		// The check list's report field may be one object or an array, as in the parser test, so
		// both forms are turned into an array.
		JSONArray pending = queue.optJSONArray("report") != null ? queue.getJSONArray("report")
				: new JSONArray().put(queue.getJSONObject("report"));
		JSONObject mine = null;
		for (int i = 0; i < pending.length(); i++) {
			if (text.equals(pending.getJSONObject(i).getString("report_content"))) {
				mine = pending.getJSONObject(i);
			}
		}
		assertNotNull(mine);
		BufferedImage photo = ImageIO.read(new URL("http://127.0.0.1:" + TestSupport.PORT + "/pic/" + mine.getString("report_pic")));
		assertEquals(20, photo.getWidth());
		assertEquals(40, photo.getHeight());

		final String rid = mine.getString("report_id");
		call("method_check_news", "cuser_id=3001&report_id=" + rid + "&check_status=1");
		final FindNewsActivity again = openFeed().get();
		TestSupport.waitFor(() -> find(again, rid) >= 0, 10000);
		View row = rows(again).getView(find(again, rid), null, (ViewGroup) again.findViewById(R.id.listViewFindNews));
		// The image view's tag holds the picture's full url, and the same url is the first entry
		// handed to the big image page.
		assertTrue(((String) row.findViewById(R.id.imgNews).getTag()).endsWith("/pic/" + mine.getString("report_pic")));
		row.findViewById(R.id.imgNews).performClick();
		Intent big = shadowOf(again).getNextStartedActivity();
		assertEquals(row.findViewById(R.id.imgNews).getTag(), ((java.util.List) big.getSerializableExtra("imageList")).get(0));
		assertTrue(Robolectric.buildActivity(FindBigImageActivity.class, big).setup().get().findViewById(R.id.bigImg) instanceof SelfImageView);
	}

	private RotateImgAcitivity openRotate(String path) {
		return Robolectric.buildActivity(RotateImgAcitivity.class, new Intent().putExtra("imagePath", path)).setup().get();
	}

	/** A missing picture cannot be rotated; a noisy one that stays over 100 KB at any quality is still saved. */
	@Test
	public void rotatePageCopesWithAMissingOrAHugePicture() throws Exception {
		// No file exists at gone.jpg, so both rotate buttons leave the page open instead of
		// finishing it.
		RotateImgAcitivity none = openRotate(ImageUtils.getImageCacheDir() + "gone.jpg");
		none.findViewById(R.id.btnLeftRotate).performClick();
		none.findViewById(R.id.btnRightRotate).performClick();
		assertFalse(none.isFinishing());

		BufferedImage noise = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		// Seed 1 gives the same noise on every run.
		java.util.Random r = new java.util.Random(1);
		for (int i = 0; i < 800 * 800; i++) {
			noise.setRGB(i % 800, i / 800, r.nextBoolean() ? 0xffffff : 0);
		}
		File big = new File(ImageUtils.getImageCacheDir() + "noise.png");
		big.getParentFile().mkdirs();
		ImageIO.write(noise, "png", big);
		RotateImgAcitivity rotate = openRotate(big.getPath());
		rotate.findViewById(R.id.btnOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
		// The saved file is still 800 wide, so the page keeps the picture at full size.
		assertEquals(800, ImageIO.read(big).getWidth());
	}

	private FindNewsPublish openPublish(String imagePath) {
		Intent i = new Intent(app, FindNewsPublish.class).putExtra("topicid", "9901").putExtra("channelid", "99")
				.putExtra(AppConstants.choicePath, imagePath);
		return Robolectric.buildActivity(FindNewsPublish.class, i).setup().get();
	}

	@Test
	public void draftIsKeptOnLeavingAndRestoredFromTheFeed() throws Exception {
		login("发现丙", "1");
		String pic = jpeg(ImageUtils.getImageCacheDir() + "draft.jpg", 30, 30).getPath();
		FindNewsPublish p = openPublish(pic);
		((EditText) p.findViewById(R.id.editContent)).setText("草稿内容");
		// onKeyDown consumes BACK and shows a dialog; confirming it saves the draft and finishes
		// the page.
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		confirmDialog();
		assertTrue(p.isFinishing());

		FindNewsActivity a = openFeed().get();
		a.findViewById(R.id.relFindNews).performClick();
		// With a draft saved, tapping the publish area starts FindNewsPublish at once, without the
		// camera popup of the earlier test.
		Intent reopen = shadowOf(a).getNextStartedActivity();
		FindNewsPublish again = Robolectric.buildActivity(FindNewsPublish.class, reopen).setup().get();
		assertEquals(app.getString(R.string.findnews_publish_dialog_old_save),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
		confirmDialog();
		assertEquals("草稿内容", ((EditText) again.findViewById(R.id.editContent)).getText().toString());
		assertNotNull(((android.widget.ImageView) again.findViewById(R.id.imgPic)).getDrawable());
	}

	@Test
	public void publishIsRefusedWithTheCodesOwnTips() throws Exception {
		login("发现丁", "1");
		FindNewsPublish p = openPublish(null);
		// Two seconds of main-looper time let the page show its photo chooser, which it does on
		// its own when opened without a picture.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		chooser.getContentView().findViewById(R.id.btnDismiss).performClick();
		p.findViewById(R.id.btnSure).performClick();
		assertEquals("说点什么呗!", ShadowToast.getTextOfLatestToast());
		// text without a photo opens the chooser again
		((EditText) p.findViewById(R.id.editContent)).setText("只有文字");
		p.findViewById(R.id.btnSure).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow() != chooser && shadowOf(app).getLatestPopupWindow().isShowing());

		String pic = jpeg(ImageUtils.getImageCacheDir() + "muted.jpg", 10, 10).getPath();
		// Logging in again overwrites the prefs with a status "2" user. With both picture and text
		// this user is still refused, and no upload service starts.
		login("发现戊", "2");
		FindNewsPublish muted = openPublish(pic);
		((EditText) muted.findViewById(R.id.editContent)).setText("禁言");
		muted.findViewById(R.id.btnSure).performClick();
		assertEquals("亲 你被禁言了哦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void reportPublishedFromAPushedNewsThatDidNotLoadIsListed() throws Exception {
		login("发现己", "1");
		String pic = jpeg(ImageUtils.getImageCacheDir() + "pushed.jpg", 10, 10).getPath();
		Intent i = new Intent(app, FindNewsForNewsActivity.class).putExtra("frompush", true).putExtra("newsId", "no-such-news");
		ActivityController<FindNewsForNewsActivity> page = Robolectric.buildActivity(FindNewsForNewsActivity.class, i).setup();
		// The news behind "no-such-news" never loads. The page is paused across publishing, and on
		// resume it must still list the new report first.
		page.pause();
		FindNewsPublish p = openPublish(pic);
		((EditText) p.findViewById(R.id.editContent)).setText("推送新闻的爆料");
		p.findViewById(R.id.btnSure).performClick();
		page.resume();
		assertEquals("推送新闻的爆料", ((FindNewsBean) rows(page.get()).getItem(0)).reportContent);
	}

	@Test
	public void signedOutTapOnTheNewsCommentButtonOpensRegistration() {
		// An empty u_user_id_1 is the signed-out state, so the comment button leads to
		// registration rather than a comment box.
		app.getSharedPreferences("qm", 0).edit().putString("u_user_id_1", "").commit();
		Intent i = new Intent(app, FindNewsForNewsActivity.class).putExtra("newsId", "2021").putExtra("topicid", "202");
		FindNewsForNewsActivity a = Robolectric.buildActivity(FindNewsForNewsActivity.class, i).setup().get();
		rows(a).getView(0, null, (ViewGroup) a.findViewById(R.id.listViewFindNews)).findViewById(R.id.imgCommentPic).performClick();
		assertEquals(SmsRegisterAcitivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsWithReportsShowsTheNewsAndItsCommentsFirst() throws Exception {
		Intent i = new Intent(app, FindNewsForNewsActivity.class).putExtra("newsId", "2021").putExtra("topicid", "202")
				.putExtra("channelid", "2").putExtra("topicName", "列表里的名字").putExtra("newsSummary", "摘要")
				.putExtra("picServer", "http://127.0.0.1:" + TestSupport.PORT + "/pic/");
		final FindNewsForNewsActivity a = Robolectric.buildActivity(FindNewsForNewsActivity.class, i).setup().get();
		TestSupport.waitFor(() -> rows(a).getCount() >= 3, 10000);
		assertEquals("校园热议", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
		FindNewsBean head = (FindNewsBean) rows(a).getItem(0);
		// Row 0 is the news itself, carrying its news id as reportId, with the reports such as
		// 5004 following it.
		assertEquals("2021", head.reportId);
		assertTrue(head.hasMore);
		assertEquals("希望越来越好。", ((CommentItem) head.comments.get(0)).comments);
		assertEquals("5004", ((FindNewsBean) rows(a).getItem(1)).reportId);
	}
}
