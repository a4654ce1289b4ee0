/*
 * Tests the settings page UserSetActivity and the pages its rows open. Night mode writes readmodel
 * and light_state into the "qm" preferences, and pages built later read them to choose their
 * background colour. Cache clearing empties the app's folder under StorageLocator's root. Feedback
 * on SuggestActivity checks both fields before storing. The version check runs against versions
 * set on the stub server. The helpers build a page, click a row and return the intent it started,
 * which the shadow hands out once.
 */
package com.lx.qm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.util.StorageLocator;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.AboutAcitivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.UserSetActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Issue 12: the settings rows, night mode, cache clearing, feedback and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Preferences written through this Application are the ones the built activities read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * External storage is reported as mounted before every test, so code that checks the storage
	 * state takes its normal path.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("qm", Context.MODE_PRIVATE);
	}

	private static UserSetActivity settings() {
		return Robolectric.buildActivity(UserSetActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each click's page can be read only once, and
	 * the result is null if nothing was started.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The page must set a plain colour on contentLayout, or the cast throws.
	 */
	private static int background(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.contentLayout).getBackground()).getColor();
	}

	/**
	 * Each tap on the mode row flips night mode, and the colour is chosen when the next page is
	 * built, not on pages already open.
	 */
	@Test
	public void nightModeChangesTheNextScreensColours() throws Exception {
		UserSetActivity set = settings();
		assertEquals("未开启", ((TextView) set.findViewById(R.id.textRightWord)).getText().toString());
		set.findViewById(R.id.relLightMode).performClick();
		assertTrue(prefs().getBoolean("readmodel", false));
		assertTrue(prefs().getBoolean("light_state", false));
		assertEquals("已开启", ((TextView) set.findViewById(R.id.textRightWord)).getText().toString());
		Intent next = click(set, R.id.relUserFeedBack);
		SuggestActivity night = Robolectric.buildActivity(SuggestActivity.class, next).setup().get();
		assertEquals(app.getResources().getColor(R.color.night_app_background), background(night));

		set.findViewById(R.id.relLightMode).performClick();
		assertFalse(prefs().getBoolean("readmodel", true));
		SuggestActivity day = Robolectric.buildActivity(SuggestActivity.class, click(set, R.id.relUserFeedBack)).setup().get();
		// 0xffe8ebf0 is the fully opaque day background, written in ARGB order.
		assertEquals(0xffe8ebf0, background(day));
	}

	@Test
	public void rowsOpenTheirPages() throws Exception {
		// With an empty user id, the info row must send the user to SMS registration, with the
		// extra "tartgetPage" naming UserInfoActivity.
		prefs().edit().putString("u_user_id_1", "").commit();
		UserSetActivity set = settings();
		Intent sms = click(set, R.id.relUsetInfo);
		assertTrue(sms.getComponent().getClassName().endsWith("SmsRegisterAcitivity"));
		assertEquals("UserInfoActivity", sms.getStringExtra("tartgetPage"));
		// The same settings page is reused after the id changes, so the row must read u_user_id_1
		// on each click, not once at creation.
		prefs().edit().putString("u_user_id_1", "42").commit();
		assertTrue(click(set, R.id.relUsetInfo).getComponent().getClassName().endsWith("UserInfoActivity"));
		assertTrue(click(set, R.id.relUserShareBind).getComponent().getClassName().endsWith("ShareBindActivity"));
		AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class, click(set, R.id.relAbout)).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.txtwebsite)).getText().toString().startsWith("官方网站："));
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		// A file is planted deep under the app's folder, so clearing has something nested to
		// remove.
		File data = new File(StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/home.data");
		data.getParentFile().mkdirs();
		assertTrue(data.createNewFile());
		UserSetActivity set = settings();
		set.findViewById(R.id.relUserCache).performClick();
		assertTrue(set.loadingShown);
		TestSupport.waitFor(() -> "打扫完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The qm folder itself must survive; if it were deleted, list() would return null and this
		// line would throw.
		assertEquals(0, new File(StorageLocator.getStorageRoot() + "/qm").list().length);
		assertFalse(set.loadingShown);
	}

	@Test
	public void feedbackNeedsBothFieldsAndIsStored() throws Exception {
		StubServer s = TestSupport.server();
		// The token is emptied, so the stored count below shows that feedback is accepted without
		// a signed-in user.
		prefs().edit().putString("usertoken_1", "").commit();
		int stored = s.counts().get("feedback");
		SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		EditText content = (EditText) a.findViewById(R.id.sg_content);
		EditText contact = (EditText) a.findViewById(R.id.sg_contact);
		// Content of only spaces counts as empty.
		content.setText("  ");
		contact.setText("13800000000");
		a.findViewById(R.id.sg_commit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		content.setText("夜间模式太暗");
		contact.setText(" ");
		a.findViewById(R.id.sg_commit).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, (int) s.counts().get("feedback"));

		contact.setText("13800000000");
		a.findViewById(R.id.sg_commit).performClick();
		TestSupport.waitFor(() -> "谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(stored + 1, (int) s.counts().get("feedback"));
		assertTrue(a.isFinishing());
	}

	/**
	 * Toasts and dialogs are reset first, so a dialog or toast left from an earlier check cannot
	 * satisfy the next one. The method returns the latest dialog, or null when the check showed
	 * none.
	 */
	private static Dialog checkVersion(UserSetActivity set) throws Exception {
		ShadowToast.reset();
		ShadowDialog.reset();
		set.findViewById(R.id.relUserUpdate).performClick();
		TestSupport.waitFor(() -> !set.loadingShown, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Each setVersion call selects a branch: a matching version gives only a toast, kind "1" shows
	 * a dialog with a cancel row, and kind "2" hides it.
	 */
	@Test
	public void versionCheckBranches() throws Exception {
		StubServer s = TestSupport.server();
		UserSetActivity set = settings();
		try {
			// the server offers no update to the version the client sends (2.1.0)
			s.setVersion("2.1.0", "1", "新版本可选升级");
			assertEquals(null, checkVersion(set));
			assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());

			s.setVersion("2.2.0", "1", "新版本可选升级");
			Dialog optional = checkVersion(set);
			assertEquals("新版本可选升级", ((TextView) optional.findViewById(R.id.txtMsg)).getText().toString());
			assertEquals(View.VISIBLE, optional.findViewById(R.id.cancelLayout).getVisibility());
			optional.findViewById(R.id.btnSure).performClick();
			Intent download = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://127.0.0.1:18089/file/qm.apk", download.getDataString());

			s.setVersion("3.0.0", "2", "必须升级");
			Dialog forced = checkVersion(set);
			assertEquals(View.GONE, forced.findViewById(R.id.cancelLayout).getVisibility());
			forced.findViewById(R.id.btnSure).performClick();
			assertEquals("http://127.0.0.1:18089/file/qm.apk", shadowOf(set).getNextStartedActivity().getDataString());
		} finally {
			// The stub's version is put back even when an assertion fails, so later tests see the
			// settings they expect.
			s.setVersion("2.1.0", "0", "当前已是最新版本");
		}
	}
}
