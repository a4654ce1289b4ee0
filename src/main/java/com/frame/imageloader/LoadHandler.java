/*
 * Applies image load results on the handler's thread. Message 3000 shows the bitmap from bitmapLru
 * when loadType is 2001 or forceNetwork is set, and otherwise calls the page's loadData. Message
 * 3001 calls loadData for loadType 2000 and shows the bitmap otherwise. Messages without an
 * ImageTask are ignored.
 */
package com.frame.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.frame.model.ImageTask;
import com.frame.util.Logger;

final class LoadHandler extends Handler {

	final ImageLoader owner;
	
	LoadHandler(ImageLoader imageLoader) {
		owner = imageLoader;
	}

	@Override
	public final void handleMessage(Message msg) {

		ImageTask task = (ImageTask) msg.obj;
		if (task != null) {

			if (msg.what == 3000) {

				if (task.loadType == 2001 || task.forceNetwork) {
					// 显示已载入内存的图片
					task.imageView.setVisibility(View.VISIBLE);
					task.imageView.setImageBitmap((Bitmap) BitmapCache.bitmapLru.get(task.key));
				} else {
					task.activity.loadData();
				}
				Logger.log("yImageloadLogic", "--本地下载成功：" + task.key);
			} else if (msg.what == 3001) {
				Logger.log("yImageloadLogic", "++网络下载成功：" + task.key);
				if (task.loadType == 2000) {
					task.activity.loadData();
				} else {
					// 显示已载入内存的图片
					task.imageView.setVisibility(View.VISIBLE);
					task.imageView.setImageBitmap((Bitmap) BitmapCache.bitmapLru.get(task.key));
				}
			}
		}		
	}
}
