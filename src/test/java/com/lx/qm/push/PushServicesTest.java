/*
 * Runs PushServices the way Home starts it, with the startNow extra, against TestSupport's server,
 * and checks the notifications, their target screens, the poll schedule and the handling of share
 * results. Each push gets a unique nanoTime-stamped ticker, and notifications are matched by
 * ticker text, so entries left by other tests do not match. waitForNotification also waits for
 * PushManager's polling flag to clear, so no check runs in the middle of a poll. The @Before step
 * mounts external storage so the welcome picture can be written under the storage root.
 */
package com.lx.qm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.frame.util.StorageLocator;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.DetailActivity;
import com.lx.qm.activity.FindNewsForNewsActivity;
import com.lx.qm.activity.NewsListActivity;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ShareBean;
import com.lx.qm.model.UploadBean;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The push service as Home starts it: polls method_push and posts one notification per new push. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private ServiceController<PushServices> start() {
		Intent intent = new Intent("com.lx.qm.push.dllg130.PushServices").putExtra("startNow", "true");
		// The service is created and given one startCommand with flags 0 and startId 1; the first
		// test later sends a second start with startId 2.
		return Robolectric.buildService(PushServices.class, intent).create().startCommand(0, 1);
	}

	private List<Notification> withTicker(String ticker) {
		List<Notification> found = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a null ticker into "null", so notifications without a ticker
			// are skipped instead of throwing.
			if (ticker.equals(String.valueOf(n.tickerText))) found.add(n);
		}
		return found;
	}

	private void waitForNotification(final String ticker) throws Exception {
		// Requires exactly one notification with the ticker; two would mean the push was posted
		// twice.
		TestSupport.waitFor(() -> withTicker(ticker).size() == 1 && !PushManager.getInstance().polling, 10000);
	}

	private static File welcomeFile(StubServer server, String picture) {
		// The cache file is named by the hashCode of the full picture URL (base URL, then /pic/,
		// then the name) with a .qm suffix, under qm/filecache of the storage root.
		return new File(StorageLocator.getStorageRoot() + "/qm/filecache/" + (server.baseUrl() + "/pic/" + picture).hashCode() + ".qm");
	}

	@Test
	public void aNewPushBecomesOneNotificationAndIsNotPostedAgain() throws Exception {
		StubServer server = TestSupport.server();
		String first = "推送一" + System.nanoTime();
		server.addPush(first, "内容一", "2", "1011");
		// the reply names the welcome picture (hsrc or vsrc by density): it is downloaded again
		final File large = welcomeFile(server, "welcome_h.png"), small = welcomeFile(server, "welcome_v.png");
		// Both candidates are deleted first, so a non-zero length afterwards proves a fresh
		// download.
		large.delete();
		small.delete();
		ServiceController<PushServices> service = start();
		waitForNotification(first);
		TestSupport.waitFor(() -> large.length() > 0 || small.length() > 0, 10000);
		// a second start without an upload ends the first poll thread
		Thread firstPoll = PushManager.getInstance().pollHandler.getLooper().getThread();
		service.startCommand(0, 2);
		// Waits up to 5000 ms for that thread to finish before checking that it is no longer
		// alive.
		firstPoll.join(5000);
		assertFalse(firstPoll.isAlive());

		// screen on: an immediate poll, which posts only the push added since
		String second = "推送二" + System.nanoTime();
		server.addPush(second, "内容二", "2", "1012");
		// ACTION_SCREEN_ON is sent as an app broadcast to the service's receiver, which polls at
		// once.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitForNotification(second);
		// Checks that no notification with the first ticker is left after the second poll.
		assertEquals(0, withTicker(first).size());
		service.destroy();
	}

	@Test
	public void eachTargetTypeOpensItsScreen() throws Exception {
		StubServer server = TestSupport.server();
		String stamp = "" + System.nanoTime();
		// The third argument picks the target type: "1" opens a topic, "2" opens a news item and
		// "3" opens a report, as the assertions below show.
		server.addPush("专题" + stamp, "c", "1", "101");
		server.addPush("新闻" + stamp, "c", "2", "1011");
		server.addPush("爆料" + stamp, "c", "3", "2021");
		ServiceController<PushServices> service = start();
		// Waiting on the last and the first of the three pushes, each for exactly one
		// notification, before the content intents are read.
		waitForNotification("爆料" + stamp);
		waitForNotification("专题" + stamp);

		// getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
		Intent topic = shadowOf(withTicker("专题" + stamp).get(0).contentIntent).getSavedIntent();
		assertEquals(NewsListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("101", topic.getStringExtra("topicId"));
		Intent article = shadowOf(withTicker("新闻" + stamp).get(0).contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1011", article.getStringExtra("newid"));
		Intent report = shadowOf(withTicker("爆料" + stamp).get(0).contentIntent).getSavedIntent();
		assertEquals(FindNewsForNewsActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("2021", report.getStringExtra("newsId"));
		assertTrue(report.getBooleanExtra("frompush", false));

		// Sending the PendingIntent really starts the activity, which the application shadow
		// records.
		withTicker("新闻" + stamp).get(0).contentIntent.send();
		assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void anErrorReplyStillSchedulesTheNextPoll() throws Exception {
		StubServer server = TestSupport.server();
		// Storing a token under usertoken_1 is what makes this poll fail.
		app.getSharedPreferences("qm", Context.MODE_PRIVATE).edit().putString("usertoken_1", "stale-token").commit();
		ServiceController<PushServices> service = start();
		final PushManager manager = PushManager.getInstance();
		// the failed poll leaves the next one queued 30 minutes ahead
		TestSupport.waitFor(() -> !manager.polling && shadowOf(manager.pollHandler.getLooper()).getNextScheduledTaskTime()
				.compareTo(Duration.ofMillis(SystemClock.uptimeMillis()).plusMinutes(29)) > 0, 10000);

		// Clearing the token lets the next poll succeed.
		app.getSharedPreferences("qm", Context.MODE_PRIVATE).edit().putString("usertoken_1", "").commit();
		String later = "稍后" + System.nanoTime();
		server.addPush(later, "c", "2", "1013");
		// Advancing the shadow clock by 30 minutes makes the queued poll due.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		waitForNotification(later);
		service.destroy();
	}

	@Test
	public void aSharedNewsIsRecordedWithItsTextAndShownAsTheFirstShare() throws Exception {
		final String id = TestSupport.server().addNews("101", "0", "分享的新闻");
		// The service is only created, never started, because it is needed here only as the
		// handler's context.
		ServiceController<PushServices> service = Robolectric.buildService(PushServices.class).create();
		UploadBean upload = new UploadBean();
		upload.newsId = id;
		upload.shareType = "1";
		upload.content = "值得一读";
		upload.action = AppConstants.actionPageDetail;
		ShareBean done = new ShareBean();
		done.news = upload;
		done.share = new ShareResultBean();
		done.share.sinaShare = 1;
		// what ShareManager hands back once the platforms answered
		new ShareResultHandler(service.get()).obtainMessage(0, done).sendToTarget();
		// Idling the main looper delivers the message to the handler.
		shadowOf(Looper.getMainLooper()).idle();
		// The handler broadcasts on the upload's own action, here actionPageDetail.
		assertEquals(AppConstants.actionPageDetail, shadowOf(app).getBroadcastIntents().get(0).getAction());

		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent(app, DetailActivity.class).putExtra("newid", id)).setup().get();
		final TextView share = (TextView) detail.findViewById(R.id.txtShare);
		// The count of 1 in the share text matches the single platform marked as shared, sinaShare
		// = 1.
		TestSupport.waitFor(() -> share.getText().toString().endsWith("值得一读（分享到了1）"), 10000);
		service.destroy();
	}
}
