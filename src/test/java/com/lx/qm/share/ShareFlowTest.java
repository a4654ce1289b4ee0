/*
 * Follows a share from ShareActivity's input checks, through the UploadBean it hands to
 * PushServices, to the per-platform result the service broadcasts and the share count the server
 * keeps. runService starts the service with the captured intent and polls every broadcast for the
 * given action until one carries a sharesultbean extra. upload builds that intent directly, with
 * share_type 2, so the service can be driven without the share screen. The last test runs
 * TextLayout.measure on a daemon thread with a timeout, so a layout that never finishes fails the
 * test instead of hanging it.
 */
package com.lx.qm.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.DetailActivity;
import com.lx.qm.activity.ShareActivity;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.UploadBean;
import com.lx.qm.push.PushServices;
import com.lx.qm.stub.StubServer;
import com.lx.qm.util.TextLayout;
import com.weibo.sdk.android.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Sharing a news item from the share screen through the push service to the platforms and the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ShareActivity open(String newsId) {
		Intent intent = new Intent(app, ShareActivity.class).putExtra("news_id", newsId).putExtra("share_type", "1")
				.putExtra("title", "校园要闻").putExtra("news_summary", "摘要");
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private static void tapShare(ShareActivity a, String text) {
		((EditText) a.findViewById(R.id.editContent)).setText(text);
		a.findViewById(R.id.btnSure).performClick();
	}

	/** Runs the service the share screen started and returns the result it broadcasts on action. */
	private ShareResultBean runService(Intent start, final String action) throws Exception {
		// The result goes into a one-element array so the lambda can write to it.
		Robolectric.buildService(PushServices.class, start).create().startCommand(0, 1);
		final ShareResultBean[] result = new ShareResultBean[1];
		TestSupport.waitFor(() -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(i.getAction())) {
					// Every matching broadcast is read, so the last one sent on the action wins.
					result[0] = (ShareResultBean) i.getSerializableExtra("sharesultbean");
				}
			}
			return result[0] != null;
		}, 10000);
		return result[0];
	}

	/** From the article's share button: bind all three, share, and the article page reports each platform. */
	@Test
	public void sharingASeedNewsItemReportsEachPlatformAndIsRecorded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final StubServer server = TestSupport.server();
		// The share count is read before sharing and expected later at exactly one more.
		final int before = server.counts().get("shares");
		// A stored u_user_id_1 sends the share straight to the service, instead of to the no-user
		// dialog that the next test opens.
		app.getSharedPreferences("qm", Context.MODE_PRIVATE).edit().putString("u_user_id_1", "u-share-1").commit();
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent(app, DetailActivity.class).putExtra("newid", "1013")).setup().get();
		// Waits for the title to load, so the share button starts ShareActivity with the article's
		// data.
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.txtTitle)).getText().length() > 0, 10000);
		detail.findViewById(R.id.rightBtnBg).performClick();
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.relRenRenPaltform).performClick();
		a.findViewById(R.id.relSinaPaltform).performClick();
		a.findViewById(R.id.relQQPaltform).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		QQ_WeiBo_OAuthAuthorize page = Robolectric.buildActivity(QQ_WeiBo_OAuthAuthorize.class, signIn.intent).create().get();
		shadowOf(a).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(com.tencent.weibo.e.c.a(ShareConfig.QQ_APP_KEY).getOpenid(),
				app.getSharedPreferences("qm", Context.MODE_PRIVATE).getString(ShareConfig.QQ_OPENID_KEY, null));

		tapShare(a, "值得一看");
		// The share screen finishes and only starts the service; the service is run separately
		// below.
		assertTrue(a.isFinishing());
		Intent start = shadowOf(app).getNextStartedService();
		assertTrue(((UploadBean) start.getSerializableExtra("uploadbean")).shareText.contains("值得一看"));
		ShareResultBean result = runService(start, AppConstants.actionPageDetail);
		assertEquals(1, result.sinaShare);
		assertEquals(1, result.renrenShare);
		assertEquals(1, result.qqShare);
		for (String toast : new String[] {"新浪微博分享成功!", "腾讯微博分享成功!", "人人网分享成功!"}) {
			// Each platform shows its own success toast, checked by text.
			assertTrue(toast, ShadowToast.showedToast(toast));
		}
		TestSupport.waitFor(() -> server.counts().get("shares") == before + 1, 10000);
	}

	/** Empty text and no platform are refused; without a stored user a dialog offers to share anyway. */
	@Test
	public void shareButtonChecksTextPlatformAndUser() {
		ShareActivity a = open("1014");
		// Text of only whitespace is refused as empty.
		tapShare(a, "   ");
		assertEquals("说点什么呗!", ShadowToast.getTextOfLatestToast());
		tapShare(a, "好");
		assertEquals("绑定一个平台呗！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.relRenRenPaltform).performClick();
		tapShare(a, "好");
		// With no stored user, no service is started until the dialog is answered.
		assertNull(shadowOf(app).getNextStartedService());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.share_user_info_dialog_message_news),
				((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
		dialog.findViewById(R.id.btnShareing).performClick();
		UploadBean bean = (UploadBean) shadowOf(app).getNextStartedService().getSerializableExtra("uploadbean");
		assertTrue(bean.shareRenren);
		// Only the row that was tapped, Renren, is marked in the upload.
		assertFalse(bean.shareSina || bean.shareQq);
	}

	/** 1 for a posted platform, 0 with a message for one without a valid token, -1 for one not asked;
	 *  the server records the share only when a platform succeeded. */
	@Test
	public void shareResultPerPlatformAndRecordOnlyOnSuccess() throws Exception {
		final StubServer server = TestSupport.server();
		final int before = server.counts().get("shares");
		// Only Sina gets a stored token, so Renren is asked without a valid one.
		WeiboTokenStore.saveWeiboToken(app, new a_2("token", "3600"));
		// a report from the find feed, shared as share_type 2
		ShareResultBean result = runService(upload("5001", true, true, "share_test_mixed"), "share_test_mixed");
		assertEquals(1, result.sinaShare);
		assertEquals(0, result.renrenShare);
		assertNotNull(result.renrenErrorMsg);
		assertEquals(-1, result.qqShare);
		TestSupport.waitFor(() -> server.counts().get("shares") == before + 1, 10000);

		// Sina is off and Renren has no valid token, so no platform succeeds.
		result = runService(upload("5001", false, true, "share_test_failed"), "share_test_failed");
		assertEquals(0, result.renrenShare);
		assertEquals(-1, result.sinaShare);
		// Waits 300 ms so a record request, had one been sent, would have arrived before the
		// unchanged count is checked.
		Thread.sleep(300);
		assertEquals(before + 1, (int) server.counts().get("shares"));
	}

	/** A title character wider than a very narrow photo gets a line of its own instead of hanging
	 *  the share picture's layout. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titleCharacterWiderThanThePhotoIsLaidOut() throws Exception {
		TextLayout wide = new TextLayout();
		// The same two characters are laid out once as wide and once as narrow; in the narrow
		// layout each gets its own line, so it should measure twice the wide height.
		wide.setText("校园", 0, 0, 1000, 32);
		final TextLayout narrow = new TextLayout();
		narrow.setText("校园", 0, 0, 8, 32);
		// measure runs on a daemon thread, and get times out after 5 s with TimeoutException, so a
		// looping layout fails the test and does not keep the JVM running.
		FutureTask<Integer> height = new FutureTask<Integer>(narrow::measure);
		Thread t = new Thread(height);
		t.setDaemon(true);
		t.start();
		assertEquals(2 * wide.measure(), (int) height.get(5, TimeUnit.SECONDS));
	}

	private Intent upload(String newsId, boolean sina, boolean renren, String action) {
		UploadBean bean = new UploadBean();
		bean.uploadMode = 1;
		// The share text and the content are set to the same string.
		bean.shareText = bean.content = "分享";
		bean.shareSina = sina;
		bean.shareRenren = renren;
		bean.newsId = newsId;
		bean.shareType = "2";
		bean.action = action;
		return new Intent(app, PushServices.class).putExtra("uploadbean", bean);
	}
}
