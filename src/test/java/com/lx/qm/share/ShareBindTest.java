/*
 * Checks ShareBindActivity's three platform rows. bound compares each row's status text with
 * share_on and gives a three-character string in Renren, Sina, Tencent order. Each state is
 * checked again on a freshly started activity, so only stored state can produce it. bindAll taps
 * all rows and then passes the Tencent sign-in activity's result back by hand, because Robolectric
 * only records started activities. unbind taps a bound row and confirms its dialog.
 */
package com.lx.qm.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.dllg130.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Binding and unbinding Renren, Sina Weibo and Tencent Weibo on the bind settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareBindTest {

	/**
	 * Same order as the status rows that bound reads: Renren, Sina, Tencent.
	 */
	private static final int[] ROWS = {R.id.relRenRenPaltform, R.id.relSinaPaltform, R.id.relQQPaltform};

	private static ShareBindActivity start() {
		return Robolectric.buildActivity(ShareBindActivity.class).setup().get();
	}

	/** The status texts of the Renren, Sina and Tencent rows, "1" for bound, "0" for unbound. */
	private static String bound(Activity a) {
		String on = a.getString(R.string.share_on);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.imgRenRenRight, R.id.imgSinaRight, R.id.imgQQRight}) {
			s.append(on.equals(((TextView) a.findViewById(id)).getText().toString()) ? "1" : "0");
		}
		return s.toString();
	}

	/** Taps each row; Tencent's sign-in page runs as its own activity and its result is handed back. */
	private static void bindAll(ShareBindActivity a) {
		for (int id : ROWS) {
			a.findViewById(id).performClick();
		}
		// Only one activity-for-result is read: the Tencent sign-in. The other two rows are bound
		// by the click alone, as the "111" check shows.
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		// The sign-in page is only created, and the result code and intent it sets during creation
		// are handed back to the bind screen.
		QQ_WeiBo_OAuthAuthorize page = Robolectric.buildActivity(QQ_WeiBo_OAuthAuthorize.class, signIn.intent).create().get();
		shadowOf(a).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static void unbind(ShareBindActivity a, int row) {
		a.findViewById(row).performClick();
		// The latest dialog is the confirmation opened by the row just tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
	}

	@Test
	public void bindingEachPlatformMarksItsRowAndSurvivesARestart() throws Exception {
		ShareBindActivity a = start();
		assertEquals("000", bound(a));
		bindAll(a);
		assertEquals("111", bound(a));
		// Tencent's open id is the one its sign-in issued, not the token secret
		assertEquals(com.tencent.weibo.e.c.a(ShareConfig.QQ_APP_KEY).getOpenid(),
				a.getSharedPreferences("qm", 0).getString(ShareConfig.QQ_OPENID_KEY, null));
		// A new instance must read all three bindings back from storage.
		assertEquals("111", bound(start()));
	}

	/** The confirm button must unbind the row that was tapped, and only that one, for good. */
	@Test
	public void unbindingARowClearsOnlyThatPlatformForGood() {
		// Binding happens on one instance and unbinding on another, so the unbind works from
		// stored bindings.
		bindAll(start());
		ShareBindActivity a = start();
		unbind(a, R.id.relRenRenPaltform);
		assertEquals("011", bound(a));
		assertEquals("011", bound(start()));
		a = start();
		unbind(a, R.id.relSinaPaltform);
		// Two unbinds in a row on the same instance, each through its own dialog.
		unbind(a, R.id.relQQPaltform);
		assertEquals("000", bound(a));
		assertEquals("000", bound(start()));
	}
}
