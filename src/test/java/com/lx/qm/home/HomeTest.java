/*
 * Drives HomeActivity under Robolectric against the server that TestSupport.server() returns. The
 * tests check the guide pages, the banner, the topic rows, the notice bar, pull refresh, the
 * bottom buttons, the version dialog, welcome image caching, crash logging and back-key exit.
 * Every test gets its activity from home(), which waits until the home list has an adapter, so the
 * server data is in place before any assertion. State carries from one activity to the next
 * through the "qm" shared preferences and files under StorageLocator's root. Several tests build a
 * second activity to prove that an action still holds on the next start.
 */
package com.lx.qm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.StorageLocator;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.crash.CrashHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.NewsInfoBean;
import com.lx.qm.model.NotificationEntity;
import com.lx.qm.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What HomeActivity offers, run from Home against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs before every test so that code writing under the storage root finds external storage
	 * mounted.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Starts the server before building the activity, because the activity requests its data
	 * during setup(). It then polls for up to 15 s until the list adapter is set, which marks the
	 * end of the home load.
	 */
	static HomeActivity home() throws Exception {
		TestSupport.server();
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> StartTest.homeList(h).getAdapter() != null, 15000);
		return h;
	}

	/**
	 * Reads a private HomeActivity field by reflection. A wrong name throws NoSuchFieldException
	 * rather than returning null.
	 */
	static Object field(HomeActivity h, String name) throws Exception {
		Field f = HomeActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(h);
	}

	/**
	 * Returns the intent the click started, or null if it started none. The intent is taken off
	 * the shadow's queue, so the next call sees only later starts.
	 */
	static Intent clicked(HomeActivity h, int id) {
		h.findViewById(id).performClick();
		return shadowOf(h).getNextStartedActivity();
	}

	/**
	 * Each call sends one event whose down time and event time are both now, with no meta state. A
	 * gesture therefore has to be sent as DOWN, then any MOVEs, then UP, to the same view.
	 */
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Writes to the same "qm" preferences the app reads. commit() is synchronous, so the value is
	 * stored before the next home() starts.
	 */
	static void put(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("qm", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	@Test
	public void guidePagesCloseForGoodAndFeatureGuideHidesOnceClosed() throws Exception {
		HomeActivity h = home();
		ViewPager guide = h.guideGallery;
		View open = h.findViewById(R.id.btnOpenApp);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// The guide has four pages, and the open button stays hidden until the last one, index 3,
		// is current.
		assertEquals(4, guide.getAdapter().getCount());
		assertEquals(View.GONE, open.getVisibility());
		guide.setCurrentItem(3);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		assertEquals(View.VISIBLE, h.findViewById(R.id.imgLogoGuide).getVisibility());
		h.findViewById(R.id.guideHomeOder).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.imgLogoGuide).getVisibility());

		// A fresh activity shows neither guide, which proves the closed state was saved and not
		// only applied to the first activity's views.
		HomeActivity again = home();
		assertEquals(View.GONE, again.guideGallery.getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.imgLogoGuide).getVisibility());
	}

	@Test
	public void bannerOpensDetailOfTheTappedAndTheSwipedToPage() throws Exception {
		HomeActivity h = home();
		View banner = h.findViewById(R.id.focusGallery);
		// The width comes from the layout pass done by setup(); a zero width would put every touch
		// at x = 0.
		int w = banner.getWidth();
		assertTrue(w > 0);
		// A DOWN and UP at the same point with no MOVE counts as a tap, so it opens the current
		// picture, news 1011.
		touch(banner, MotionEvent.ACTION_DOWN, w / 2, 20);
		touch(banner, MotionEvent.ACTION_UP, w / 2, 20);
		Intent detail = shadowOf(h).getNextStartedActivity();
		assertEquals("com.lx.qm.activity.DetailActivity", detail.getComponent().getClassName());
		assertEquals("1011", detail.getStringExtra("newid"));

		// drag leftwards by most of the width: the next picture news comes in
		touch(banner, MotionEvent.ACTION_DOWN, w - 5, 20);
		// The MOVE steps go left 20 px at a time from w - 25 while x stays above 5. For w = 480
		// that is 455, 435, … down to 15, and the UP then lands at 5.
		for (int x = w - 25; x > 5; x -= 20) {
			touch(banner, MotionEvent.ACTION_MOVE, x, 20);
		}
		touch(banner, MotionEvent.ACTION_UP, 5, 20);
		// A drag of nearly the full width must change the page without opening anything.
		assertEquals(null, shadowOf(h).getNextStartedActivity());
		touch(banner, MotionEvent.ACTION_DOWN, w / 2, 20);
		touch(banner, MotionEvent.ACTION_UP, w / 2, 20);
		// The same tap as before now opens the page the swipe brought in, 1031.
		assertEquals("1031", shadowOf(h).getNextStartedActivity().getStringExtra("newid"));
	}

	@Test
	public void topicRowOpensItsNewsAndLosesItsNewTipOnceRead() throws Exception {
		// a news item no test has read yet becomes the latest of channel 12, the last row
		String newsId = TestSupport.server().addNews("1201", "0", "校友新消息");
		HomeActivity h = home();
		ListView list = StartTest.homeList(h);
		// getView with a null convertView inflates a fresh row, so the tip's visibility comes from
		// the adapter's current data.
		assertEquals(View.VISIBLE, list.getAdapter().getView(11, null, list).findViewById(R.id.imgIconTip).getVisibility());
		// The view argument is null, so the click handler must work from the position alone.
		list.performItemClick(null, 11, 11);
		Intent open = shadowOf(h).getNextStartedActivity();
		assertEquals("com.lx.qm.activity.OrderNewsListActivity", open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("channelId"));
		assertEquals("校友", open.getStringExtra("channelName"));
		assertEquals("1201", open.getStringExtra("topicId"));
		assertEquals(newsId, open.getStringExtra("newsId"));

		// On a new start the tip is gone, so having read the item is remembered across activities.
		ListView again = StartTest.homeList(home());
		assertEquals(View.GONE, again.getAdapter().getView(11, null, again).findViewById(R.id.imgIconTip).getVisibility());
	}

	@Test
	public void reviewRowShowsForLoggedInCheckerOnlyAndOpensTheQueue() throws Exception {
		StubServer server = TestSupport.server();
		JSONObject user;
		// Registers a user over HTTP. Adding nanoTime to the client id keeps every run's client
		// distinct. The "\A" delimiter makes the Scanner return the whole body as one token.
		try (Scanner in = new Scanner(new URL(server.baseUrl() + "/qm/method_register?user_name=reviewer&client_id=c-rev"
				+ System.nanoTime()).openStream(), "UTF-8")) {
			user = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("success");
		}
		// Marks the registered user as a checker on the server.
		server.setChecker(user.getString("cuser_id"), true);
		put("usertoken_1", user.getString("usertoken"));
		// a token without a stored user id: the review row is dropped
		assertEquals(12, StartTest.homeList(home()).getAdapter().getCount());

		put("u_user_id_1", user.getString("cuser_id"));
		HomeActivity h = home();
		ListView list = StartTest.homeList(h);
		// Once the user id is also stored, a thirteenth row, index 12, is added.
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("审核列表", StartTest.rowName(list, 12));
		list.performItemClick(null, 12, 12);
		Intent open = shadowOf(h).getNextStartedActivity();
		assertEquals("com.lx.qm.activity.OnCheckListActivity", open.getComponent().getClassName());
		assertEquals("9902", open.getStringExtra("topicId"));
	}

	@Test
	public void noticeBarOpensEachTypeAndDropsOpenedNotices() throws Exception {
		StubServer server = TestSupport.server();
		// addPush returns the push id. The third argument is the notice type: "3", "1" and "2"
		// here, each with its own target id.
		String report = server.addPush("爆料", "爆料通知", "3", "5001");
		String topic = server.addPush("专题", "专题通知", "1", "101");
		String article = server.addPush("新闻", "新闻通知", "2", "1011");
		HomeActivity h = home();
		TextView bar = (TextView) h.findViewById(R.id.txtNotification);
		int count = h.notifications.size();
		// The bar shows the push added last first. Each click opens it and moves the bar to the
		// one added before it.
		assertEquals("新闻通知", bar.getText().toString());
		// The badge is checked against the list's own size rather than a fixed number.
		assertEquals("" + count, ((TextView) h.findViewById(R.id.tipNum)).getText().toString());

		Intent open = clicked(h, R.id.notificationLayout);
		assertEquals("com.lx.qm.activity.DetailActivity", open.getComponent().getClassName());
		assertEquals("1011", open.getStringExtra("newid"));
		assertEquals("专题通知", bar.getText().toString());
		open = clicked(h, R.id.notificationLayout);
		assertEquals("com.lx.qm.activity.NewsListActivity", open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("topicId"));
		assertEquals("爆料通知", bar.getText().toString());
		h.findViewById(R.id.notificationLayout).performClick();
		// A type "3" notice opens with startActivityForResult, unlike the other two types.
		Intent forResult = shadowOf(h).getNextStartedActivityForResult().intent;
		assertEquals("com.lx.qm.activity.NewsDetailWithCommentAcitivity", forResult.getComponent().getClassName());
		assertEquals("5001", forResult.getStringExtra("newid"));
		// Each of the three clicks removed exactly one entry from the list.
		assertEquals(count - 3, h.notifications.size());

		// opened notices of type 1 and 2 are not shown again; type 3 stays until its page removes it
		HomeActivity again = home();
		ArrayList<String> ids = new ArrayList<>();
		for (Object n : again.notifications) ids.add(((NotificationEntity) n).pushId);
		assertTrue(ids.contains(report));
		assertFalse(ids.contains(topic) || ids.contains(article));
		ArrayList<String> removed = new ArrayList<>();
		removed.add("5001");
		Intent requested = new Intent().setClassName(again, "com.lx.qm.activity.NewsDetailWithCommentAcitivity");
		// Delivers the comment page's result, listing "5001", the report's target id. Handling
		// this result removes the report push from the list.
		shadowOf(again).receiveResult(requested, Activity.RESULT_OK, new Intent().putExtra("removeNotificationValues", removed));
		for (Object n : again.notifications) assertNotEquals(report, ((NotificationEntity) n).pushId);
	}

	@Test
	public void pullDownRefreshesOnceThenRestsTwoMinutes() throws Exception {
		HomeActivity h = home();
		View scroll = h.findViewById(R.id.homeView);
		// Two pulls of 200 px each. The first must finish, shown by the success toast, before the
		// second starts, so the second falls inside the two-minute rest.
		for (int pull = 0; pull < 2; pull++) {
			touch(scroll, MotionEvent.ACTION_DOWN, 50, 20);
			touch(scroll, MotionEvent.ACTION_MOVE, 50, 120);
			touch(scroll, MotionEvent.ACTION_UP, 50, 220);
			if (pull == 0) {
				TestSupport.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
			}
		}
		assertEquals("刚更新完，休息两分钟再更新吧!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottomButtonsOpenFindSettingsAndChannels() throws Exception {
		HomeActivity h = home();
		// leftBtnBg opens the bottom layout and bLeftBtnBg closes it again. With the layout
		// closed, the find button and rightBtnBg both open the find page.
		h.findViewById(R.id.leftBtnBg).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.homeBottomLayout).getVisibility());
		Intent find = clicked(h, R.id.bRightBtnBg);
		assertEquals("com.lx.qm.activity.FindNewsActivity", find.getComponent().getClassName());
		// The find page is opened on topic 9901 of channel 99, with comments shown.
		assertEquals("9901", find.getStringExtra("topicid"));
		assertEquals("99", find.getStringExtra("channelid"));
		assertEquals("1", find.getStringExtra("ishowcomment"));
		assertEquals("com.lx.qm.activity.UserSetActivity", clicked(h, R.id.bSetBtnBg).getComponent().getClassName());
		assertEquals("com.lx.qm.activity.ChannelActivity", clicked(h, R.id.bOrderBtnBg).getComponent().getClassName());
		h.findViewById(R.id.bLeftBtnBg).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.homeBottomLayout).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.btnFindLayout).getVisibility());
		assertEquals("9901", clicked(h, R.id.btnFindLayout).getStringExtra("topicid"));
		assertEquals("9901", clicked(h, R.id.rightBtnBg).getStringExtra("topicid"));
	}

	@Test
	public void versionCheckOffersOptionalUpdateAndForcesTheOther() throws Exception {
		StubServer server = TestSupport.server();
		// Gives the storage root non-zero block counts, so any free-space check before the
		// download sees room.
		ShadowStatFs.registerStats(StorageLocator.getStorageRoot(), 10000, 10000, 10000);
		String apk = server.baseUrl() + "/file/qm.apk";
		try {
			// Arguments are version, type and message. Type "1" shows a dialog with a cancel
			// label, and type "2" hides the cancel layout.
			server.setVersion("2.2.0", "1", "发现新版本");
			HomeActivity h = home();
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本", ((TextView) d.findViewById(R.id.txtMsg)).getText().toString());
			assertEquals("稍后再说", ((TextView) d.findViewById(R.id.txtCancel)).getText().toString());
			d.findViewById(R.id.btnSure).performClick();
			// Confirming starts an activity whose data is the APK URL on the server, and it closes
			// the dialog.
			assertEquals(apk, shadowOf(h).getNextStartedActivity().getDataString());
			assertFalse(d.isShowing());

			server.setVersion("2.2.0", "2", "必须升级");
			HomeActivity forced = home();
			// Waits for a dialog other than the first one, because ShadowDialog keeps returning
			// the old dialog until a new one is shown.
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != d, 10000);
			Dialog f = ShadowDialog.getLatestDialog();
			assertEquals(View.GONE, f.findViewById(R.id.cancelLayout).getVisibility());
			assertEquals("确定", ((TextView) f.findViewById(R.id.txtSure)).getText().toString());
			f.findViewById(R.id.btnSure).performClick();
			assertEquals(apk, shadowOf(forced).getNextStartedActivity().getDataString());
		} finally {
			// Puts back the version reply with type "0", so later tests start without an update
			// dialog even if an assertion failed.
			server.setVersion("2.1.0", "0", "当前已是最新版本");
		}
	}

	@Test
	public void welcomeImagesAreCachedAndShownOnTheNextStart() throws Exception {
		ShadowStatFs.registerStats(StorageLocator.getStorageRoot(), 10000, 10000, 10000);
		HomeActivity h = home();
		// Waits for both keys to be written, which marks the end of the welcome image download.
		TestSupport.waitFor(() -> h.prefs.getString("welcome_img_name_sys_time", "").length() > 0
				&& h.prefs.getString("welcome_img_name_default", "").length() > 0, 10000);
		// The start and end times come from the server reply and are stored as given.
		assertEquals("2020-01-01 00:00:00", h.prefs.getString("welcome_img_name_start_time", ""));
		assertEquals("2099-12-31 23:59:59", h.prefs.getString("welcome_img_name_end_time", ""));
		// The image sits under qm/filecache, named by the welcome_img_name preference. A non-empty
		// file shows the download completed.
		File image = new File(StorageLocator.getStorageRoot() + "/qm/filecache/" + h.prefs.getString("welcome_img_name", ""));
		assertTrue(image.length() > 0);

		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		// The next Welcome uses the cached image rather than the bundled welcome drawable.
		assertNotEquals(R.drawable.welcome, shadowOf(w.findViewById(R.id.relWelcomeImg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void crashesAreWrittenAndStoredLogsSentWhenTheServerTakesThem() throws Exception {
		StubServer server = TestSupport.server();
		// NewsDataStore must be given a context before rows can be inserted or read.
		NewsDataStore.setContext(RuntimeEnvironment.getApplication());
		// a real stack trace: spaces, tabs, line breaks; the message adds '&'
		String trace = android.util.Log.getStackTraceString(new IllegalStateException("trace " + System.nanoTime() + " a&b"));
		NewsDataStore.insertExceptionLog("wifi", "/qm/method_index", "解析异常", trace);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Starting without an active network leaves the stored log unsent. Idling the main looper
		// lets the start finish before the check.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// not sent: kept for the next start
		assertTrue(storedLogs().contains(trace));

		shadowOf(cm).setActiveNetworkInfo(net);
		// Counts the log posts before the networked start, so the wait below can detect a new one.
		int logs = server.counts().get("logs");
		// home() installs CrashHandler as the default handler. The previous handler is kept so it
		// can be put back.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		HomeActivity h = home();
		TestSupport.waitFor(() -> !storedLogs().contains(trace) && server.counts().get("logs") > logs, 10000);

		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		// The old handler is restored before the crash is fed in, so the test JVM does not keep
		// CrashHandler installed.
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(crash instanceof CrashHandler);
		// The handler is called directly with a thread that was never started. It must write the
		// log file, kill the process and finish the activity.
		crash.uncaughtException(new Thread(), new IllegalStateException("home-crash"));
		File log = new File(StorageLocator.getStorageRoot() + "/qm/filecache/UnMainThreadError.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("home-crash"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(h.isFinishing());
	}

	/**
	 * Gathers the total field of every stored exception log. The tests look for the stack trace
	 * there.
	 */
	static ArrayList<String> storedLogs() {
		ArrayList<String> traces = new ArrayList<>();
		for (Object o : NewsDataStore.getExceptionLogs()) traces.add(((NewsInfoBean) o).total);
		return traces;
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndWipesAWeekOldCache() throws Exception {
		HomeActivity h = home();
		// Sets the cache time eight days back, older than a week, so the exit path clears the
		// cache.
		h.prefs.putString("cacheTime", "" + (System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit hint.
		h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一下返回键可退出程序 ", ShadowToast.getTextOfLatestToast());
		// Advances main-looper time by 2.1 s, past the two-second window. The next press then
		// counts as a first press again and does not finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(h.isFinishing());
		// A press within the window finishes the activity. It also deletes home.data and resets
		// cacheTime to the current time, checked to within 60 s.
		h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(h.isFinishing());
		assertFalse(StartTest.homeData().exists());
		assertTrue(System.currentTimeMillis() - Long.parseLong(h.prefs.getString("cacheTime", "0")) < 60000);
	}
}
