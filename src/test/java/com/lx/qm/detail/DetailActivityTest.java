/*
 * Opens DetailActivity through Robolectric with a "newid" extra and checks what the page shows and
 * which activities its buttons start. Each test first puts its data on the stub server (addNews or
 * a seeded id), then calls open. It polls with TestSupport.waitFor because loading finishes off
 * the main thread. Wherever the page posts work or measures time, the main looper and the shadow
 * clock are advanced by hand.
 */
package com.lx.qm.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.TestSupport;
import com.lx.qm.activity.BigImageActivity;
import com.lx.qm.activity.DetailActivity;
import com.lx.qm.activity.NewsListActivity;
import com.lx.qm.activity.ShareActivity;
import com.lx.qm.base.CustomGallery;
import com.lx.qm.base.DetailScrollView;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** A news item opened the way Home and the lists open it (extra "newid"), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private DetailActivity open(String newsId) {
		Intent intent = new Intent(app, DetailActivity.class).putExtra("newid", newsId);
		// setup runs the create, start, resume and visible steps in order, so the page has already
		// begun its load when this returns.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static String text(DetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoredCopyShowsWhenTheRefreshFailsAndANewEtagReplacesIt() throws Exception {
		final String id = TestSupport.server().addNews("201", "0", "缓存新闻");
		final DetailActivity first = open(id);
		// The first open stores the reply and its etag under "detail" plus the id. Waiting for the
		// counts text is how the test knows that reply has reached the views.
		TestSupport.waitFor(() -> text(first, R.id.txtShareCount).equals("浏览:1 分享:0"), 10000);
		String etag = ImageUtils.readEtag("detail" + id);
		assertTrue(etag.length() > 0);

		// a stale token makes the refresh fail with code "30"; the page keeps the stored copy
		final SharedPreferences prefs = app.getSharedPreferences("qm", Context.MODE_PRIVATE);
		prefs.edit().putString("usertoken_1", "stale-token").commit();
		final DetailActivity cached = open(id);
		// The test takes the emptied usertoken_1 as the sign that the failed reply has been
		// handled. Idling the main looper then lets any posted view updates run before the texts
		// are read.
		TestSupport.waitFor(() -> prefs.getString("usertoken_1", "").isEmpty(), 10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存新闻", text(cached, R.id.txtTitle));
		assertEquals("浏览:1 分享:0", text(cached, R.id.txtShareCount));
		assertEquals(etag, ImageUtils.readEtag("detail" + id));

		// the next reply has a new etag (the view count moved on): it is shown and stored
		final DetailActivity fresh = open(id);
		TestSupport.waitFor(() -> text(fresh, R.id.txtShareCount).equals("浏览:2 分享:0"), 10000);
		assertTrue(!etag.equals(ImageUtils.readEtag("detail" + id)));
	}

	@Test
	public void tappingTheChannelNameOfANewsNotLoadedStaysOnThePage() throws Exception {
		TestSupport.server();
		// An id the server does not know leaves the page with no news loaded, so the channel name
		// has no topic behind it.
		DetailActivity a = open("no-such-news");
		a.findViewById(R.id.txtName).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void scrollingHidesTheTitleAndTheBarComesBackOnceTheScrollStops() throws Exception {
		TestSupport.server();
		final DetailActivity a = open("1013");
		TestSupport.waitFor(() -> text(a, R.id.txtTitle).length() > 0, 10000);
		DetailScrollView scroll = (DetailScrollView) a.findViewById(R.id.scrollDetail);
		View bar = a.findViewById(R.id.rightBtnBg), title = a.findViewById(R.id.txtName);
		// A fixed 60-pixel height gives the view a known size before it is scrolled to 40. The
		// MOVE event then reports that offset and hides both the title and the bar.
		scroll.layout(0, 0, scroll.getWidth(), 60);
		long t = SystemClock.uptimeMillis();
		scroll.scrollTo(0, 40);
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		// the finger lifts while the view still moves: the bar stays hidden until it has stopped
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, bar.getVisibility());
		// The second UP comes 150 ms later on the shadow clock with the offset unchanged. The bar
		// returns at that point, while the title stays hidden until the view is back at 0.
		ShadowSystemClock.advanceBy(Duration.ofMillis(150));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		scroll.scrollTo(0, 0);
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 10, 0));
		assertEquals(View.VISIBLE, title.getVisibility());
	}

	@Test
	public void seedNewsShowsItsTextAndItsImagesSwipeInTheBigImagePage() throws Exception {
		TestSupport.server();
		final DetailActivity a = open("1012");
		TestSupport.waitFor(() -> text(a, R.id.txtTitle).length() > 0, 10000);
		assertEquals("校园要闻第2期", text(a, R.id.txtTitle));
		assertEquals("学校要闻速递", text(a, R.id.txtName));
		assertEquals("这是校园要闻的第2条新闻正文。内容由示例数据生成，仅供测试。", text(a, R.id.txtContent));
		assertEquals("编辑:编辑2", text(a, R.id.txtAuthorEdit));
		// The image count shown here agrees with the two urls handed to the big image page below.
		assertEquals("2", text(a, R.id.txtImgNum));
		assertTrue(text(a, R.id.txtShareCount).matches("浏览:\\d+ 分享:0"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgShowImage).getVisibility());
		// timer "0": no reminder button
		assertEquals(View.GONE, a.findViewById(R.id.leftBtnBg).getVisibility());

		a.findViewById(R.id.imgShowImage).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		ArrayList urls = (ArrayList) big.getSerializableExtra("imageList");
		assertEquals(2, urls.size());
		assertTrue(((String) urls.get(0)).endsWith("/pic/news_c.png") && ((String) urls.get(1)).endsWith("/pic/news_a.png"));

		a.findViewById(R.id.txtName).performClick();
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("101", topic.getStringExtra("topicId"));

		a.findViewById(R.id.rightBtnBg).performClick();
		Intent share = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("1012", share.getStringExtra("news_id"));
		assertEquals("1", share.getStringExtra("share_type"));

		// share results come back as a broadcast: 1 = ok, 0 = failed, anything else says nothing
		ShareResultBean result = new ShareResultBean();
		result.sinaShare = 1;
		result.qqShare = 0;
		result.renrenShare = 2;
		// The broadcast uses the action the page registers for, and idling the main looper
		// delivers it. renrenShare 2 adds no toast, which is why three fields give only two
		// toasts.
		a.sendBroadcast(new Intent(AppConstants.actionPageDetail).putExtra("sharesultbean", result));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("新浪微博分享成功!") && ShadowToast.showedToast("腾讯微博分享失败!"));

		BigImageActivity b = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
		CustomGallery gallery = (CustomGallery) b.findViewById(R.id.bm_gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, b.findViewById(R.id.bm_point).getVisibility());
		long t = SystemClock.uptimeMillis();
		// x falls from 300 to 80 in 15 ms steps, a leftward swipe of 220 pixels that is fast
		// enough for the gallery to fling to the second image.
		float[] xs = {300, 240, 160, 80};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, action, xs[i], 200, 0));
		}
		// Gallery's fling reposts itself at once, so the clock is moved by hand between its steps.
		for (int i = 0; i < 200 && gallery.getSelectedItemPosition() == 0; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, gallery.getSelectedItemPosition());
	}
}
