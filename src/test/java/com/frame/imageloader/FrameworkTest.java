package com.frame.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Message;

import com.frame.model.FileRequest;
import com.lx.qm.TestSupport;
import com.lx.qm.model.PageListBean;
import com.lx.qm.parser.ChannelListParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework's list rule, bitmap cache and request queue, as the app's pages use them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private static int channels(String inner) throws Exception {
		return ((PageListBean) new ChannelListParser().getValue("{\"success\":{" + inner + "}}")).items.size();
	}

	@Test
	public void countOfOneIsASingleObjectAndMoreIsAnArray() throws Exception {
		assertEquals(1, channels("\"count\":1,\"channel\":{\"channel_id\":\"1\"}"));
		assertEquals(2, channels("\"count\":2,\"channel\":[{\"channel_id\":\"1\"},{\"channel_id\":\"2\"}]"));
		assertEquals(0, channels("\"count\":0,\"channel\":[]"));
	}

	@Test
	public void cacheEvictsTheLeastRecentlyUsedAndRecyclesItUnlessKept() {
		BitmapCache.bitmapLru.clear();
		BitmapCache.recycleEnabled = true;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < BitmapCache.maxSize; i++) {
			bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			BitmapCache.bitmapLru.put((i == 1 ? BitmapCache.noRecyclePath : "") + "k" + i, bitmaps.get(i));
		}
		BitmapCache.bitmapLru.get("k0");
		BitmapCache.bitmapLru.put("new1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		BitmapCache.bitmapLru.put("new2", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		assertTrue(BitmapCache.bitmapLru.containsKey("k0"));
		assertFalse(BitmapCache.bitmapLru.containsKey(BitmapCache.noRecyclePath + "k1"));
		assertFalse(BitmapCache.bitmapLru.containsKey("k2"));
		assertEquals(BitmapCache.maxSize, BitmapCache.bitmapLru.size());
		assertFalse(bitmaps.get(1).isRecycled());
		assertTrue(bitmaps.get(2).isRecycled());
		BitmapCache.bitmapLru.clear();
	}

	@Test
	public void requestsMadeWhileOneLoadsAreSupersededByTheNewest() throws Exception {
		TestSupport.server();
		final List<Message> results = new ArrayList<Message>();
		QueuedRequestLoader loader = new QueuedRequestLoader() {
			@Override
			public void onFallback(Message msg) {
				results.add(Message.obtain(msg));
			}

			@Override
			public void onResult(Message msg) {
				results.add(Message.obtain(msg));
			}
		};
		List<FileRequest> requests = new ArrayList<FileRequest>();
		for (int i = 0; i < 3; i++) {
			FileRequest r = new FileRequest();
			r.context = RuntimeEnvironment.getApplication();
			r.url = "http://127.0.0.1:" + TestSupport.PORT + "/qm/method_checkversion";
			requests.add(r);
			loader.request(r);
		}
		TestSupport.waitFor(() -> !results.isEmpty(), 10000);
		Thread.sleep(300);
		TestSupport.waitFor(() -> true, 100);
		assertEquals(1, results.size());
		assertEquals(8000, results.get(0).what);
		assertTrue(results.get(0).obj == requests.get(2));
	}
}
