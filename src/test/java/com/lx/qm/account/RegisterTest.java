/*
 * Drives the account flows end to end under Robolectric. The SMS path runs from
 * SmsRegisterAcitivity through SmsSendAcitivity to RegisterActivity. The other tests cover the
 * profile form on UserInfoActivity, the bad-token dialog raised from SuggestActivity, avatar
 * picking against a local content provider, and a crop that cannot be written. Tests share state
 * through the "qm" SharedPreferences file: keys such as client_id and usertoken_1 are seeded
 * before an activity is built and read back afterwards. They also share the stub server from
 * TestSupport.server(), whose counts() give before and after row totals. Each flow follows the
 * order in which the activities start one another: take the next started intent from the shadow,
 * build the target activity with it, then feed its outcome back with receiveResult.
 */
package com.lx.qm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lx.crop.CropImage;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.SmsRegisterAcitivity;
import com.lx.qm.activity.SmsSendAcitivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: SMS registration, the profile form and the "30" (bad token) branch. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * This is the Application the built activities run in, so preferences written through it are
	 * the ones they read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every key the tests seed or check lives in this one file, so a key name here must match the
	 * name the activities use.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("qm", Context.MODE_PRIVATE);
	}

	/**
	 * The view must be an EditText, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * EditText extends TextView, so this also reads form fields back.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Follows one fresh install through the whole chain of pages until the server stores a new
	 * user and its token lands in preferences.
	 */
	@Test
	public void freshInstallRegistersThroughTheSmsPath() throws Exception {
		StubServer s = TestSupport.server();
		// The nanoTime suffix gives each run its own client id and student number, so earlier runs
		// against the same stub server are not matched.
		String cid = "c" + System.nanoTime();
		prefs().edit().putString("client_id", cid).putString("sms_center", "10690000130").commit();
		// The user total is taken before the flow, so the last check can demand exactly one new
		// row.
		int users = s.counts().get("users");

		SmsRegisterAcitivity reg = Robolectric.buildActivity(SmsRegisterAcitivity.class).setup().get();
		reg.findViewById(R.id.btnSendSms).performClick();
		// The send page is started for a result, and its intent must carry the receiver number,
		// which the next check compares with the seeded sms_center.
		Intent toSend = shadowOf(reg).getNextStartedActivityForResult().intent;
		SmsSendAcitivity send = Robolectric.buildActivity(SmsSendAcitivity.class, toSend).setup().get();
		assertEquals("10690000130", text(send, R.id.txtReceiverPhone));
		send.findViewById(R.id.btnSend).performClick();
		ShadowSmsManager sms = Shadow.extract(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("10690000130", sent.getDestinationAddress());
		// The message body is "QM" plus the client id; for example, cid "c42" gives "QMc42".
		assertEquals("QM" + cid, sent.getText());
		assertTrue(send.isFinishing());
		// Handing RESULT_OK back makes the register page wait for the send report behind a
		// blocking loading view.
		shadowOf(reg).receiveResult(toSend, Activity.RESULT_OK, null);
		assertTrue(reg.blockingLoadingShown);

		// the radio reports the send through the PendingIntent the page gave SmsManager
		app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
				Activity.RESULT_OK, null, null);
		// The broadcast is delivered through the main looper, so it must be idled before the
		// receiver's effects can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(reg.blockingLoadingShown);
		assertTrue(reg.isFinishing());
		// On success the page finishes and opens RegisterActivity for a result.
		Intent toRegister = shadowOf(reg).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

		RegisterActivity ra = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(ra, R.id.edit_name, "张三");
		type(ra, R.id.edit_xuehao, "S" + cid);
		ra.findViewById(R.id.txt_finish_text).performClick();
		// Submitting the form reaches the server off the main thread, so the test polls for a
		// non-empty token for up to 10000 ms.
		TestSupport.waitFor(() -> prefs().getString("usertoken_1", "").length() > 0, 10000);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getString("u_user_id_1", "").length() > 0);
		assertEquals("张三", prefs().getString("u_user_name", ""));
		assertEquals("1", prefs().getString("u_user_status", ""));
		assertEquals(users + 1, (int) s.counts().get("users"));
		assertTrue(ra.isFinishing());
	}

	/** Any failed send, here for want of service, hides the loading and says so. */
	@Test
	public void smsSendWithoutServiceHidesTheLoadingAndSaysSo() {
		// No client id or SMS centre is seeded here; the failure branch must not depend on them.
		SmsRegisterAcitivity reg = Robolectric.buildActivity(SmsRegisterAcitivity.class).setup().get();
		reg.findViewById(R.id.btnSendSms).performClick();
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(reg.blockingLoadingShown);
		// The send report is broadcast directly with the action string the page listens for,
		// instead of through SmsManager's PendingIntent.
		app.sendOrderedBroadcast(new Intent("SMS_SEND_ACTIOIN"), null, null, null,
				SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(reg.blockingLoadingShown);
		assertEquals("无法链接网络，注册失败!", ShadowToast.getTextOfLatestToast());
	}

	/** A picture provider whose "cloud" items have no _data column and whose "nopath" items hold none in it. */
	public static class Pictures extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * For /cloud paths the cursor has only _display_name, so a lookup of _data finds no
		 * column. Any other path gets the caller's projection with one row whose value is null,
		 * which fits only a one-column projection.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean cloud = uri.getPath().startsWith("/cloud");
			MatrixCursor c = new MatrixCursor(cloud ? new String[] {"_display_name"} : projection);
			c.addRow(new Object[] {cloud ? "a.jpg" : null});
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		/**
		 * The provider is read-only: inserts, deletes and updates change nothing.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Opens the avatar popup, taps its picture button and returns the given uri from the gallery.
	 * It then requires the failure toast and no further started activity. The earlier getNext call
	 * consumed the gallery intent, so the null proves no crop page was opened.
	 */
	private void pickAvatar(Activity a, String uri) {
		a.findViewById(R.id.rel_imagelayout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		assertEquals("获取失败请重新选择!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void pickedAvatarWithoutAFilePathAsksForAnother() {
		Robolectric.buildContentProvider(Pictures.class).create("pictures");
		// Both pages are covered: RegisterActivity gets the null-path item and UserInfoActivity
		// the cloud item.
		pickAvatar(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "content://pictures/nopath/1");
		pickAvatar(Robolectric.buildActivity(UserInfoActivity.class).setup().get(), "content://pictures/cloud/1");
	}

	@Test
	public void emptyNameOrNumberShowsTheTipAndSendsNothing() throws Exception {
		StubServer s = TestSupport.server();
		int users = s.counts().get("users");
		RegisterActivity ra = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A name of only spaces counts as empty.
		type(ra, R.id.edit_name, "   ");
		type(ra, R.id.edit_xuehao, "S1");
		ra.findViewById(R.id.txt_finish_text).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		type(ra, R.id.edit_name, "李四");
		type(ra, R.id.edit_xuehao, "");
		ra.findViewById(R.id.txt_finish_text).performClick();
		assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
		// the agreement is checked before the fields
		ra.findViewById(R.id.img_agree).performClick();
		type(ra, R.id.edit_xuehao, "S2");
		ra.findViewById(R.id.txt_finish_text).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("同意"));
		// The pause and idle let any submit that had started reach the server and post back, so an
		// unchanged user total shows nothing was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(users, (int) s.counts().get("users"));
		assertFalse(ra.loadingShown);
	}

	@Test
	public void profileRoundTripsThroughTheServerAndStatusThreeWipesTheSession() throws Exception {
		StubServer s = TestSupport.server();
		String code = "P" + System.nanoTime();
		// User id and token are blanked, so the form's submit must obtain a new identity, which
		// the wait below depends on.
		prefs().edit().putString("client_id", "c" + code).putString("u_user_id_1", "").putString("usertoken_1", "")
				.putString("u_user_name", "").putString("u_user_code", "").commit();
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		type(a, R.id.edit_realName, "王五");
		type(a, R.id.edit_xuehao, code);
		type(a, R.id.edit_department, "计算机学院");
		type(a, R.id.edit_mobile, "13800000000");
		type(a, R.id.edit_mail, "w5@example.com");
		type(a, R.id.edit_qq, "12345");
		type(a, R.id.edit_home, "杭州");
		type(a, R.id.edit_league, "棋社");
		a.findViewById(R.id.rel_sexbg).performClick();
		AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the sex dialog is the one shown as "男".
		shadowOf(sex).clickOnItem(1);
		assertEquals("男", text(a, R.id.txt_sex));
		a.findViewById(R.id.rel_timeLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2010, 8, 1) must appear as 2010-09-01.
		date.updateDate(2010, 8, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date listener's update is posted to the main looper and shows only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2010-09-01", text(a, R.id.txt_time));
		a.findViewById(R.id.txt_finishs).performClick();
		TestSupport.waitFor(() -> prefs().getString("usertoken_1", "").length() > 0, 10000);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// a restart reads the profile back as the server stored it
		UserInfoActivity b = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("王五", text(b, R.id.edit_realName));
		// Once a profile has been loaded, the name field is locked against editing.
		assertFalse(b.findViewById(R.id.edit_realName).isFocusable());
		assertEquals("计算机学院", text(b, R.id.edit_department));
		assertEquals("13800000000", text(b, R.id.edit_mobile));
		assertEquals("w5@example.com", text(b, R.id.edit_mail));
		assertEquals("12345", text(b, R.id.edit_qq));
		assertEquals("杭州", text(b, R.id.edit_home));
		assertEquals("棋社", text(b, R.id.edit_league));
		assertEquals("男", text(b, R.id.txt_sex));
		assertEquals("2010-09-01", text(b, R.id.txt_time));

		// the server deletes the user: the next save wipes the session and the form
		String deleted = prefs().getString("u_user_id_1", "");
		// The stub returns true only when it found a user with this code to mark.
		assertTrue(s.setUserStatus(code, "3"));
		b.findViewById(R.id.txt_finishs).performClick();
		// The default "x" means the wait ends only once the key has been written as "", not merely
		// removed.
		TestSupport.waitFor(() -> prefs().getString("u_user_id_1", "x").length() == 0, 10000);
		assertEquals("", prefs().getString("usertoken_1", "x"));
		assertEquals("", text(b, R.id.edit_realName));
		assertEquals("", text(b, R.id.edit_department));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("用户信息已删除，请重新注册!", ((TextView) d.findViewById(R.id.txtMsg)).getText().toString());
		// The page stays open after the wipe, so the user can register again from the same form.
		assertFalse(b.isFinishing());

		// registering anew, on the same device, makes a new, live user
		type(b, R.id.edit_realName, "王五");
		// A new student number keeps the new user from matching the deleted one.
		type(b, R.id.edit_xuehao, code + "b");
		b.findViewById(R.id.txt_finishs).performClick();
		TestSupport.waitFor(() -> prefs().getString("usertoken_1", "").length() > 0, 10000);
		assertNotEquals(deleted, prefs().getString("u_user_id_1", ""));
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorThirtyClearsTheTokenAndOpensSmsRegistration() throws Exception {
		TestSupport.server();
		// The token is one the stub server never issued, which drives the feedback submit into the
		// bad-token branch.
		prefs().edit().putString("usertoken_1", "no-such-token").putString("u_user_id_1", "u1").commit();
		SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		type(a, R.id.sg_content, "意见");
		type(a, R.id.sg_contact, "13800000000");
		a.findViewById(R.id.sg_commit).performClick();
		// Polling requires a dialog that has a txtMsg view, so a dialog without that view cannot
		// end the wait.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null, 10000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新注册", ((TextView) d.findViewById(R.id.txtMsg)).getText().toString());
		// Confirming must blank both token and user id and then start SMS registration.
		d.findViewById(R.id.btnSure).performClick();
		assertEquals("", prefs().getString("usertoken_1", "x"));
		assertEquals("", prefs().getString("u_user_id_1", "x"));
		assertEquals(SmsRegisterAcitivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAvatarCropThatCannotBeWrittenIsNotReturnedAsDone() throws Exception {
		// The cachePath folder is never created, so the cropped image cannot be written there.
		Intent i = new Intent(app, CropImage.class).putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888))
				.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 60).putExtra("outputY", 60)
				.putExtra("cachePath", app.getCacheDir() + "/no-such-folder/avatar.jpg");
		CropImage crop = Robolectric.buildActivity(CropImage.class, i).setup().get();
		// The latest dialog must exist when polling starts, or this throws; the wait ends when the
		// crop page dismisses it.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		crop.findViewById(R.id.save).performClick();
		assertTrue(crop.isFinishing());
		// A save that could not be written finishes with RESULT_CANCELED, not RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}
}
