/*
 * Exercises framework pieces under Robolectric: the channel count rule, the static bitmap LRU
 * cache, the request queue against the stub server, the download table upgrade, a date check, and
 * file closing after downloads and image reads. Tests reset shared static state themselves and
 * pump the main looper by hand to deliver handler messages.
 */
package com.frame.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.frame.db.DbManager;
import com.frame.model.FileBean;
import com.frame.model.FileRequest;
import com.frame.model.ImageTask;
import com.frame.util.DateUtil;
import com.lx.qm.TestSupport;
import com.lx.qm.model.PageListBean;
import com.lx.qm.parser.ChannelListParser;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The framework's list rule, bitmap cache and request queue, as the app's pages use them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * Wraps the inner fields in a success object and returns how many channels ChannelListParser
	 * put in the PageListBean's items.
	 */
	private static int channels(String inner) throws Exception {
		return ((PageListBean) new ChannelListParser().getValue("{\"success\":{" + inner + "}}")).items.size();
	}

	@Test
	public void countOfOneIsASingleObjectAndMoreIsAnArray() throws Exception {
		// With count 1 the channel is a lone object rather than a one-element array, yet it still
		// yields one item; count 0 yields none.
		assertEquals(1, channels("\"count\":1,\"channel\":{\"channel_id\":\"1\"}"));
		assertEquals(2, channels("\"count\":2,\"channel\":[{\"channel_id\":\"1\"},{\"channel_id\":\"2\"}]"));
		assertEquals(0, channels("\"count\":0,\"channel\":[]"));
	}

	@Test
	public void cacheEvictsTheLeastRecentlyUsedAndRecyclesItUnlessKept() {
		// The cache is static and shared across tests, so it is emptied first and recycling is
		// switched on for this test.
		BitmapCache.bitmapLru.clear();
		BitmapCache.recycleEnabled = true;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < BitmapCache.maxSize; i++) {
			bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			BitmapCache.bitmapLru.put((i == 1 ? BitmapCache.noRecyclePath : "") + "k" + i, bitmaps.get(i));
		}
		// Touching k0 makes it most recently used, so the eviction order becomes k1, then k2.
		BitmapCache.bitmapLru.get("k0");
		// Two puts over the limit evict exactly the two oldest entries, k1 and k2, leaving k0;
		// this needs maxSize of at least three.
		BitmapCache.bitmapLru.put("new1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		BitmapCache.bitmapLru.put("new2", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		assertTrue(BitmapCache.bitmapLru.containsKey("k0"));
		assertFalse(BitmapCache.bitmapLru.containsKey(BitmapCache.noRecyclePath + "k1"));
		assertFalse(BitmapCache.bitmapLru.containsKey("k2"));
		assertEquals(BitmapCache.maxSize, BitmapCache.bitmapLru.size());
		// Both were evicted, but only k2's bitmap is recycled, because k1's key carries the
		// noRecyclePath prefix.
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
				// Keeps a copy because the looper may recycle the original message after dispatch.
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
		// The pause and one more looper pass give a late second result time to be delivered, so
		// the size check below would see it.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true, 100);
		assertEquals(1, results.size());
		// Exactly one result, with what 8000, and its obj is the third request object itself,
		// checked by identity.
		assertEquals(8000, results.get(0).what);
		assertTrue(results.get(0).obj == requests.get(2));
	}

	@Test
	public void aRaisedSchemaVersionRecreatesTheDownloadTables() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// DbOpenHelper's constructor is not public, so the test takes the first declared one by
		// reflection and passes the shared DbManager and the context.
		Constructor<?> c = Class.forName("com.frame.db.DbOpenHelper").getDeclaredConstructors()[0];
		c.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) c.newInstance(DbManager.getInstance(app), app);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("insert into fileinfo(url) values('u')");
		// Moving from schema 1 to 2 must recreate fileinfo, so the row inserted above is gone.
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "fileinfo"));
		helper.close();
	}

	@Test
	public void aDateOfAnotherLayoutIsNotInRange() {
		// isBetween must reject a value whose fields are not zero-padded, even though it falls
		// between the bounds by calendar.
		assertFalse(DateUtil.isBetween("2013-5-2", "2013-5-1", "2013-5-3"));
	}

	/** Whether this process still holds the file open (Linux). */
	private static boolean held(File file) throws Exception {
		// Each entry in /proc/self/fd links to an open file; canonical paths resolve those links
		// so they compare with the file's own path.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aDownloadOfUnknownLengthIsRecordedCompleteAndItsFileClosed() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/f", ex -> {
			// A length of 0 makes the server send chunked output, so the client sees no content
			// length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[300]);
			ex.close();
		});
		http.start();
		// Clears the DbManager singleton so it is rebuilt on this test's context.
		DbManager.instance = null; // the shared manager, on this test's context
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		FileBean bean = null;
		// Two downloads of the same address into the same file; the checks below require the
		// second to leave exactly 300 bytes, not add to them.
		for (int i = 0; i < 2; i++) {
			bean = new FileBean();
			bean.context = RuntimeEnvironment.getApplication();
			bean.handler = handler;
			bean.url = "http://127.0.0.1:" + http.getAddress().getPort() + "/f";
			bean.savePath = dir.getPath();
			bean.localFile = dir + "/f.bin";
			new DownloadRunnable(new FileDownloader(bean)).run();
		}
		http.stop(0);
		ShadowLooper.idleMainLooper();
		assertEquals(300, new File(bean.localFile).length());
		assertFalse(held(new File(bean.localFile)));
		assertTrue(messages.size() < 10);
		assertEquals(1003, (int) messages.get(messages.size() - 1));
	}

	@Test
	public void anImageReadFromItsFileLeavesTheFileClosed() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageTask task = new ImageTask();
		task.key = "img@@@" + file;
		task.localPath = file.getPath();
		task.handler = new Handler(Looper.getMainLooper());
		BitmapCache.loadingUrls.put(task.key, task);
		ImageLoadEngine.getInstance().loadFromFile(task);
		assertTrue(BitmapCache.bitmapLru.containsKey(task.key));
		assertFalse(held(file));
	}
}
