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
import com.lx.qm.base.CustomGallery;
import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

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
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static String text(DetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoredCopyShowsWhenTheRefreshFailsAndANewEtagReplacesIt() throws Exception {
		final String id = TestSupport.server().addNews("201", "0", "缓存新闻");
		final DetailActivity first = open(id);
		TestSupport.waitFor(() -> text(first, R.id.txtShareCount).equals("浏览:1 分享:0"), 10000);
		String etag = ImageUtils.readEtag("detail" + id);
		assertTrue(etag.length() > 0);

		// a stale token makes the refresh fail with code "30"; the page keeps the stored copy
		final SharedPreferences prefs = app.getSharedPreferences("qm", Context.MODE_PRIVATE);
		prefs.edit().putString("usertoken_1", "stale-token").commit();
		final DetailActivity cached = open(id);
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
	public void seedNewsShowsItsTextAndItsImagesSwipeInTheBigImagePage() throws Exception {
		TestSupport.server();
		final DetailActivity a = open("1012");
		TestSupport.waitFor(() -> text(a, R.id.txtTitle).length() > 0, 10000);
		assertEquals("校园要闻第2期", text(a, R.id.txtTitle));
		assertEquals("学校要闻速递", text(a, R.id.txtName));
		assertEquals("这是校园要闻的第2条新闻正文。内容由示例数据生成，仅供测试。", text(a, R.id.txtContent));
		assertEquals("编辑:编辑2", text(a, R.id.txtAuthorEdit));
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

		BigImageActivity b = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
		CustomGallery gallery = (CustomGallery) b.findViewById(R.id.bm_gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, b.findViewById(R.id.bm_point).getVisibility());
		long t = SystemClock.uptimeMillis();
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
