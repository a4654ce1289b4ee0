/*
 * Runs the app's start under Robolectric. Welcome either registers a new client or reuses a stored
 * client id, writes the home reply to home.data under the storage root, and after its timer starts
 * HomeActivity. The tests then build HomeActivity from that intent. Cases are a fresh install, a
 * second start served from the cache, a stopped server and no network. The static helpers are
 * shared with HomeTest: homeData locates the cache file, homeList and rowName read the home list,
 * and registered fakes an earlier registration.
 */
package com.lx.qm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.FileUtils;
import com.frame.util.StorageLocator;
import com.lx.qm.TestSupport;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.base.CustomHomeGallery;
import com.lx.qm.dllg130.R;
import com.lx.qm.stub.StubServer;
import com.lx.qm.util.ImageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the launcher activity registers the client, loads the home data and opens
 * HomeActivity. README names this class as the way to run the start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Relative to StorageLocator's root, which homeData prepends before adding "home.data".
	 */
	static final String DATA = "/qm/file/data/dllg130/";

	static File homeData() {
		return new File(StorageLocator.getStorageRoot() + DATA + "home.data");
	}

	/**
	 * Lets the welcome screen's 2 s timer run and returns the page it opened. The loader writes the
	 * cache file before it hands the reply on, so the timer may start one pass later.
	 */
	static Intent afterWelcome(Welcome w) throws Exception {
		// Each poll advances main-looper time by 2.1 s so the 2 s timer can fire. Polling stops
		// once a started activity appears, or after 10 s. peek leaves the intent in the queue for
		// the get below.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			return shadowOf(w).peekNextStartedActivity() != null;
		}, 10000);
		return shadowOf(w).getNextStartedActivity();
	}

	/**
	 * Reaches the list by position: the second child of homeView's first child. Any change to that
	 * layout order breaks every caller.
	 */
	static ListView homeList(HomeActivity h) {
		return (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) h.findViewById(R.id.homeView))
				.getChildAt(0)).getChildAt(1);
	}

	/**
	 * Inflates row i afresh and returns its topic name.
	 */
	static String rowName(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTopicName)).getText().toString();
	}

	/**
	 * Stores a fixed client id in the "qm" preferences, so Welcome treats the client as already
	 * registered.
	 */
	static void registered() {
		RuntimeEnvironment.getApplication().getSharedPreferences("qm", Context.MODE_PRIVATE).edit()
				.putString("client_id", "c-registered").commit();
	}

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void freshInstallRegistersAndLandsOnHomeWithSeedData() throws Exception {
		TestSupport.server();
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		// Waits for the cache file before running the timer, because the loader writes the file
		// before it passes the reply on.
		TestSupport.waitFor(() -> homeData().exists(), 15000);
		Intent next = afterWelcome(w);
		assertTrue(w.isFinishing());
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// the uid from method_active, in the server's form
		assertTrue(w.prefs.getString("client_id", ""), w.prefs.getString("client_id", "").matches("c\\d+"));
		assertTrue(ImageUtils.readEtag("home").length() > 0);

		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = homeList(h);
		TestSupport.waitFor(() -> list.getAdapter() != null, 10000);
		// one row per visible seed channel (channel 99 is hidden), its topic and latest news
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("学校要闻速递", rowName(list, 0));
		assertEquals("校园要闻第1期", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txtTopicContent)).getText().toString());
		CustomHomeGallery banner = (CustomHomeGallery) h.findViewById(R.id.focusGallery);
		// The banner's adapter is private, so it is read by reflection. It holds the three picture
		// news items.
		Field adapter = CustomHomeGallery.class.getDeclaredField("adapter");
		adapter.setAccessible(true);
		assertEquals(3, ((android.widget.Adapter) adapter.get(banner)).getCount());
	}

	@Test
	public void secondStartKeepsClientIdAndShowsCachedHomeData() throws Exception {
		TestSupport.server();
		registered();
		Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
		TestSupport.waitFor(() -> homeData().exists(), 15000);
		afterWelcome(first);
		// mark the cached copy: the second start must show it without asking the server
		String cached = ImageUtils.readFileText(StorageLocator.getStorageRoot() + DATA, "home.data");
		// Rewrites the first topic name in the cache. Seeing the new name proves the second start
		// read the file, not the server.
		FileUtils.writeFile(StorageLocator.getStorageRoot() + DATA, "home.data", false,
				cached.replace("学校要闻速递", "缓存里的专题"));

		Welcome second = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent next = afterWelcome(second);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c-registered", second.prefs.getString("client_id", ""));
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals("缓存里的专题", rowName(homeList(h), 0));
		// the background refresh gets the same etag back, so the cached copy stays in use
		TestSupport.waitFor(() -> h.findViewById(R.id.refreshImgLoading).getVisibility() != android.view.View.VISIBLE, 10000);
		assertEquals("缓存里的专题", rowName(homeList(h), 0));
	}

	@Test
	public void serverDownGivesBusyToastThenTimeoutTip() throws Exception {
		StubServer server = TestSupport.server();
		server.stop();
		try {
			// fresh install: registration fails, the busy toast shows and the app closes
			Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
			// With no stored client id, a failed registration closes Welcome without starting
			// anything and leaves client_id empty.
			TestSupport.waitFor(w::isFinishing, 15000);
			assertEquals("服务器繁忙，请稍后重试!", ShadowToast.getTextOfLatestToast());
			assertEquals("", w.prefs.getString("client_id", ""));
			assertNull(shadowOf(w).getNextStartedActivity());

			// registered but no cache: Home opens and its load shows the timeout tip with retry
			registered();
			Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
			// the refused index request sends Welcome on to Home after its timer
			long refused = System.currentTimeMillis() + 1500;
			TestSupport.waitFor(() -> System.currentTimeMillis() > refused, 5000);
			Intent next = afterWelcome(again);
			HomeActivity h = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
			Dialog tip = ShadowDialog.getLatestDialog();
			String msg = ((TextView) tip.findViewById(R.id.txtMsg)).getText().toString();
			// The timeout tip picks one of two messages, so either is accepted.
			assertTrue(msg, Arrays.asList(h.getString(R.string.tip_time_out1), h.getString(R.string.tip_time_out2)).contains(msg));
			assertEquals(h.getString(R.string.btn_retry), ((TextView) tip.findViewById(R.id.txtSure)).getText().toString());
		} finally {
			// Restarts the server on the same port and stores it in TestSupport's private static
			// field, so the tests that follow talk to a live server.
			Field f = TestSupport.class.getDeclaredField("server");
			f.setAccessible(true);
			f.set(null, StubServer.start(TestSupport.PORT));
		}
	}

	@Test
	public void noNetworkShowsTheNoNetworkTipWithSettingsAndExit() throws Exception {
		TestSupport.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means Welcome shows the no-network tip instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
		Dialog tip = ShadowDialog.getLatestDialog();
		String msg = ((TextView) tip.findViewById(R.id.txtMsg)).getText().toString();
		assertTrue(msg, Arrays.asList(w.getString(R.string.tip_no_net1), w.getString(R.string.tip_no_net2)).contains(msg));
		assertEquals("设置", ((TextView) tip.findViewById(R.id.txtSure)).getText().toString());
		tip.findViewById(R.id.btnSure).performClick();
		// The settings button opens the wireless settings for a result, and Welcome stays open
		// instead of finishing.
		Intent settings = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		assertFalse(w.isFinishing());
	}
}
