package com.lx.qm.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.Welcome;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTmpTest {
	@Test
	public void start() throws Exception {
		TestSupport.server();
		final Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		TestSupport.waitFor(() -> w.prefs.getString("client_id", "").length() > 0, 10000);
		System.out.println("CID " + w.prefs.getString("client_id", ""));
		TestSupport.waitFor(() -> new java.io.File(com.frame.util.StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/home.data").exists(), 10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(w).getNextStartedActivity();
		System.out.println("NEXT " + next + " finishing=" + w.isFinishing());
		final com.lx.qm.activity.HomeActivity h = Robolectric.buildActivity(com.lx.qm.activity.HomeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor(() -> h.notifications != null, 10000);
		android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) h.findViewById(com.lx.qm.dllg130.R.id.homeView)).getChildAt(0)).getChildAt(1);
		System.out.println("LIST " + lv.getAdapter().getCount() + " notif " + h.notifications.size());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) { android.view.View v = lv.getAdapter().getView(i, null, lv); System.out.println(((android.widget.TextView) v.findViewById(com.lx.qm.dllg130.R.id.txtTopicName)).getText() + " / " + ((android.widget.TextView) v.findViewById(com.lx.qm.dllg130.R.id.txtTopicContent)).getText()); }
		System.out.println("TXT " + ((android.widget.TextView) h.findViewById(com.lx.qm.dllg130.R.id.txtNotification)).getText());
		System.out.println("NEXT2 " + shadowOf(h).getNextStartedService());
	}
}
