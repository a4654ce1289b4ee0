/*
 * Follows a reminder from picking to firing. SetRemindActivity is opened with a news id and title,
 * and pick drives its date dialog, time dialog and finish button. The page then stores the item in
 * NewsDataStore and schedules an alarm. Once the shadow clock passes the trigger time, the alarm
 * posts a notification whose id is the news id's hashCode. Tests build their ids from
 * System.nanoTime, so reminders stored by one test do not match another's.
 */
package com.lx.qm.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.DetailActivity;
import com.lx.qm.activity.SetRemindActivity;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.dllg130.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Reminders: picked on the reminder page, stored in NewsDataStore, fired by the alarm as a notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The app reads its wall clock from Robolectric's clock, which starts at 1970: move it to now. */
	@Before
	public void clockAtNow() {
		// tomorrowAt and the page's refusal of past times both rest on the real calendar, so the
		// shadow wall clock must agree with it.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private static void pick(SetRemindActivity a, Calendar when) {
		// The date dialog is confirmed before the time dialog is opened, because each step takes
		// whichever dialog was shown last. Idling the main looper lets the dialogs' posted updates
		// run before sr_finish is clicked.
		a.findViewById(R.id.srLayout1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.srLayout2).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.sr_finish).performClick();
	}

	private static Calendar tomorrowAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// The day is added before the hour and minute are set, so the result always falls on the
		// next calendar day and is later than now. Seconds and milliseconds keep their current
		// values.
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private SetRemindActivity open(String newsId) {
		Intent intent = new Intent(app, SetRemindActivity.class).putExtra("newid", newsId).putExtra("news_title", "标题" + newsId);
		return Robolectric.buildActivity(SetRemindActivity.class, intent).setup().get();
	}

	@Test
	public void aReminderSetFromTheDetailFiresItsNotificationAtThatTime() throws Exception {
		String newsId = TestSupport.server().addNews("301", "0", "带提醒的新闻");
		// With auto-scheduling on, a due alarm's PendingIntent is sent as soon as the shadow clock
		// moves past its trigger time.
		ShadowAlarmManager.setAutoSchedule(true);
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent(app, DetailActivity.class).putExtra("newid", newsId)).setup().get();
		TestSupport.waitFor(() -> detail.findViewById(R.id.leftBtnBg).getVisibility() == View.VISIBLE, 10000);
		detail.findViewById(R.id.leftBtnBg).performClick();
		Intent remind = shadowOf(detail).getNextStartedActivityForResult().intent;
		SetRemindActivity a = Robolectric.buildActivity(SetRemindActivity.class, remind).setup().get();
		pick(a, tomorrowAt(8, 30));
		// 100 is the result code set when the reminder is accepted. The last test checks that a
		// refused time does not set it.
		assertEquals(100, shadowOf(a).getResultCode());
		assertTrue(NewsDataStore.hasNewsItem(newsId));
		long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The step is measured from elapsedRealtime and stops one minute short of the trigger, so
		// nothing is posted yet. The next two minutes carry the clock past it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(at - SystemClock.elapsedRealtime() - 60000));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(newsId.hashCode()));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(newsId.hashCode());
		assertEquals("带提醒的新闻", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newsId, open.getStringExtra("newid"));
		assertTrue(open.getBooleanExtra("frompush", false));
		// Firing the reminder also removes its entry from NewsDataStore.
		assertFalse(NewsDataStore.hasNewsItem(newsId));
	}

	@Test
	public void remindersDueTogetherEachGetTheirOwnNotification() {
		ShadowAlarmManager.setAutoSchedule(true);
		String first = "s" + System.nanoTime(), second = "t" + System.nanoTime();
		// Both reminders share one trigger time. Moving a minute past it must give two
		// notifications, one per hashCode, so neither replaces the other.
		pick(open(first), tomorrowAt(9, 0));
		pick(open(second), tomorrowAt(9, 0));
		long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();
		ShadowSystemClock.advanceBy(Duration.ofMillis(at - SystemClock.elapsedRealtime() + 60000));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).size());
		for (String id : new String[] {first, second}) {
			Notification n = shadowOf(nm).getNotification(id.hashCode());
			assertEquals("标题" + id, n.tickerText.toString());
			assertEquals(id, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("newid"));
		}
	}

	@Test
	public void aStoredReminderIsShownAgainAndAPastTimeIsRefused() {
		String newsId = "r" + System.nanoTime();
		// Opening the page again with the same id shows the stored date and time, which proves the
		// first pick was kept.
		pick(open(newsId), tomorrowAt(14, 5));
		SetRemindActivity again = open(newsId);
		Calendar t = tomorrowAt(14, 5);
		assertEquals(t.get(Calendar.YEAR) + "年" + (t.get(Calendar.MONTH) + 1) + "月" + t.get(Calendar.DAY_OF_MONTH) + "日",
				((TextView) again.findViewById(R.id.srDate)).getText().toString());
		assertEquals("下午 14:05", ((TextView) again.findViewById(R.id.srTime)).getText().toString());

		// The alarm count is taken before the refused pick, so the final assert shows that no
		// alarm was added.
		int scheduled = alarms.getScheduledAlarms().size();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		pick(again, yesterday);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("必须是"));
		assertNotEquals(100, shadowOf(again).getResultCode());
		assertEquals(scheduled, alarms.getScheduledAlarms().size());
	}
}
