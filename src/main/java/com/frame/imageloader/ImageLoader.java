/*
 * Binds network images to ImageViews for pages. Each display call builds a key from the page's
 * short class name and the url and shows a cached bitmap from BitmapCache.bitmapLru when one is
 * present. Otherwise it shows a placeholder and queues an ImageTask with ImageLoadEngine, with
 * skipUrls and loadingUrls keeping a pending key from being queued twice. Results come back
 * through the shared LoadHandler, which reads the finished bitmap from bitmapLru by the same key.
 * The display methods differ in placeholder handling, loadType and progress fields.
 */
package com.frame.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.model.ImageTask;
import com.frame.page.yBaseActivity;
import com.frame.util.NetUtil;
import com.frame.util.StorageLocator;

/**
 * Shows network images from BitmapCache or queues a download through ImageLoadEngine; results come
 * back to LoadHandler through handler.
 */
public final class ImageLoader {
	public static ImageLoader instance = null;
	
	/**
	 * Created with the loader, so results are handled on the looper of the thread that first calls
	 * getInstance.
	 */
	final Handler handler = new LoadHandler(this);
	
	public static ImageLoader getInstance() {
		
		if (instance == null) {
			instance = new ImageLoader();
		}
		
		return instance;
	}

	/**
	 * 设置网络图片
	 * 
	 * @param activity
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 * @param fileName
	 */
	public final void displayImage(yBaseActivity activity, ImageView imageView, String imageUrl, int defaultImage, String fileName) {

		// Holding the bitmapLru lock keeps the containsKey and get pair consistent with evictions,
		// which BitmapLruMap makes under the same lock.
		synchronized (BitmapCache.bitmapLru) {
			if (imageUrl != null && imageUrl.contains("http")) {

				// 标记不同页面的相同下载路径图片
				String shortClassName = activity.getShortClassName();
				// The page name keeps the same url on two pages as separate cache entries; for
				// example Home and List both loading U give Home@@@U and List@@@U, and
				// split("@@@")[1] later recovers U.
				String mKey = shortClassName + "@@@" + imageUrl;
				// 判断是否存在此图片在list中
				if (BitmapCache.bitmapLru.containsKey(mKey)
						&& BitmapCache.bitmapLru.get(mKey) != null) {
					// Both containsKey and a non-null value are required, since the map can hold a
					// key with a null bitmap.
					imageView.setImageBitmap((Bitmap) BitmapCache.bitmapLru
							.get(mKey));
				} else {

					// 设置默认资源图片
					imageView.setImageResource(defaultImage);

					// 若不在跳过的url又不在请求下载的url中 则加入请求下载的url中
					synchronized (BitmapCache.loadingUrls) {
						if (!BitmapCache.skipUrls.containsKey(mKey)
								&& !BitmapCache.loadingUrls.containsKey(mKey)) {
							// The key is marked as loading before it is queued, so a repeat call
							// for the same key only shows the placeholder and queues nothing.
							BitmapCache.loadingUrls.put(mKey, true);
							ImageTask imageTask = new ImageTask();
							imageTask.imageView = imageView;
							imageTask.key = mKey;
							// The local file name comes from NetUtil.buildKey on the url and
							// fileName under the storage root, while path is the root joined with
							// fileName alone.
							imageTask.localPath = StorageLocator.getStorageRoot()
									+ NetUtil.buildKey(
											mKey.split("@@@")[1], fileName);
							imageTask.activity = activity;
							imageTask.path = StorageLocator.getStorageRoot()
									+ fileName;
							imageTask.loadType = 2000;
							imageTask.proxy = NetUtil.getProxyHost(activity);
							// With loadType 2000 and forceNetwork set, LoadHandler shows the
							// bitmap on message 3000 and calls the page's loadData on 3001.
							imageTask.forceNetwork = true;
							imageTask.handler = handler;
							ImageLoadEngine.addPending(imageTask);
						}
					}
				}

				// 若下载路径不合格 则设置默认图片
			} else {
				imageView.setImageResource(defaultImage);

				// 标记此URL暂时不加载图片
				synchronized (BitmapCache.skipUrls) {
					// The raw url, not the page key, is recorded here; a null url is stored as a
					// null key.
					BitmapCache.skipUrls.put(imageUrl, true);
				}
			}
		}
	}

	/**
	 * 设置网络图片
	 * 
	 * @param activity
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 * @param fileName
	 * @param loadType
	 */
	public final void displayImageWithSize(yBaseActivity activity, ImageView imageView, String imageUrl, int defaultImage, String fileName, int loadType) {
		synchronized (BitmapCache.bitmapLru) {
			if (imageUrl != null && imageUrl.contains("http")) {

				// 标记不同页面的相同下载路径图片
				String shortClassName = activity.getShortClassName();
				String bitmapKey = shortClassName + "@@@" + imageUrl;
				// 判断是否存在此图片在list中
				if (BitmapCache.bitmapLru.containsKey(bitmapKey)
						&& BitmapCache.bitmapLru.get(bitmapKey) != null) {
					imageView.setImageBitmap((Bitmap) BitmapCache.bitmapLru.get(bitmapKey));
				} else {

					// 设置默认资源图片
					imageView.setImageResource(defaultImage);

					// 若不在跳过的url又不在请求下载的url中 则加入请求下载的url中
					synchronized (BitmapCache.loadingUrls) {
						if (!BitmapCache.skipUrls.containsKey(bitmapKey)
								&& !BitmapCache.loadingUrls.containsKey(bitmapKey)) {
							BitmapCache.loadingUrls.put(bitmapKey, true);
							// startDownload fills the same fields as displayImage but keeps the
							// caller's loadType and leaves forceNetwork false.
							startDownload(activity, bitmapKey, fileName, imageView, loadType);
						}
					}
				}

				// 若下载路径不合格 则设置默认图片
			} else {
				imageView.setImageResource(defaultImage);

				// 标记此URL暂时不加载图片
				synchronized(BitmapCache.skipUrls) {
					BitmapCache.skipUrls.put(imageUrl, true);
				}
			}
		}
	}
	
	/**
	 * Shared by displayImageWithSize and displayImageHideable; basePath plays the role that
	 * fileName has in the other methods.
	 */
	private void startDownload(yBaseActivity activity, String bitmapKey, String basePath, ImageView imageView, int loadType) {
		
		// 开启下载方式 若此图片不存在则请求下载图片
		ImageTask task = new ImageTask();
		task.imageView = imageView;
		task.key = bitmapKey;
		task.localPath = StorageLocator.getStorageRoot()
				+ NetUtil.buildKey(
						bitmapKey.split("@@@")[1], basePath);
		task.activity = activity;
		task.path = StorageLocator.getStorageRoot() + basePath;
		task.loadType = loadType;
		task.proxy = NetUtil.getProxyHost(activity);
		task.handler = handler;
		ImageLoadEngine.addPending(task);		
	}

	/**
	 * 设置网络图片(影藏)
	 * 
	 * @param activity
	 * @param imageView
	 * @param imageUrl
	 * @param fileName
	 * @param loadType
	 */
	public final void displayImageHideable(yBaseActivity activity, ImageView imageView, String imageUrl, String fileName, int loadType) {
		synchronized (BitmapCache.bitmapLru) {
			if (imageUrl != null && imageUrl.contains("http")) {

				// 标记不同页面的相同下载路径图片
				String shortClassName = activity.getShortClassName();
				String mKey = shortClassName + "@@@" + imageUrl;
				// 判断是否存在此图片在list中
				if (BitmapCache.bitmapLru.containsKey(mKey)
						&& BitmapCache.bitmapLru.get(mKey) != null) {
					// Visibility is restored on a hit because a miss hides the view with GONE;
					// LoadHandler also sets VISIBLE when the bitmap arrives.
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap((Bitmap)BitmapCache.bitmapLru
							.get(mKey));
				} else {

					// 隐藏图片
					imageView.setVisibility(View.GONE);

					// 若不在跳过的url又不在请求下载的url中 则加入请求下载的url中
					synchronized (BitmapCache.loadingUrls) {
						if (!BitmapCache.skipUrls.containsKey(mKey)
								&& !BitmapCache.loadingUrls.containsKey(mKey)) {
							BitmapCache.loadingUrls.put(mKey, true);
							startDownload(activity, mKey, fileName, imageView, loadType);
						}
					}
				}

				// 若下载路径不合格 则隐藏图片
			} else {
				// Unlike the other methods, an unusable url hides the view instead of showing a
				// placeholder.
				imageView.setVisibility(View.GONE);

				// 标记此URL暂时不加载图片
				synchronized (BitmapCache.skipUrls) {
					BitmapCache.skipUrls.put(imageUrl, true);
				}
			}
		}
	}

	/**
	 * 设置网络图片(带进度条)
	 * 
	 * @param activity
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 * @param fileName
	 * @param loadType
	 * @param maxRetries
	 * @param progressView
	 */
	public final void displayImageWithProgress(yBaseActivity activity, ImageView imageView, String imageUrl, int defaultImage, String fileName, int loadType, int maxRetries, TextView progressView) {

		synchronized (BitmapCache.bitmapLru) {
			if (imageUrl != null && imageUrl.contains("http")) {

				// 标记不同页面的相同下载路径图片
				String shortClassName = activity.getShortClassName();
				String mKey = shortClassName + "@@@" + imageUrl;
				// 判断是否存在此图片在list中
				if (BitmapCache.bitmapLru.containsKey(mKey)
						&& BitmapCache.bitmapLru.get(mKey) != null) {
					imageView.setImageBitmap((Bitmap)BitmapCache.bitmapLru
							.get(mKey));
				} else {

					// 设置默认资源图片
					imageView.setImageResource(defaultImage);

					// 若不在跳过的url又不在请求下载的url中 则加入请求下载的url中
					synchronized (BitmapCache.loadingUrls) {
						if (!BitmapCache.skipUrls.containsKey(mKey)
								&& !BitmapCache.loadingUrls.containsKey(mKey)) {
							BitmapCache.loadingUrls.put(mKey, true);
							ImageTask mImageTask = new ImageTask();
							mImageTask.imageView = imageView;
							mImageTask.key = mKey;
							mImageTask.localPath = StorageLocator.getStorageRoot()
									+ NetUtil.buildKey(
											mKey.split("@@@")[1], fileName);
							mImageTask.activity = activity;
							mImageTask.path = StorageLocator.getStorageRoot()
									+ fileName;
							mImageTask.loadType = loadType;
							mImageTask.proxy = NetUtil
									.getProxyHost(activity);

							// Overrides the default of 30 set in ImageTask.
							mImageTask.maxRetries = maxRetries;
							mImageTask.progressView = progressView;
							// progressView may be null; the text starts at 0% only when a view was
							// given.
							if (progressView != null) {
								progressView.setText("0%");
							}

							mImageTask.handler = handler;
							ImageLoadEngine.addPending(mImageTask);
						}
					}
				}

				// 若下载路径不合格 则设置默认图片
			} else {
				imageView.setImageResource(defaultImage);

				// 标记此URL暂时不加载图片
				synchronized(BitmapCache.skipUrls) {
					BitmapCache.skipUrls.put(imageUrl, true);
				}
			}
		}
	}
}
