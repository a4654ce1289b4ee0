/*
 * Carries one image request from ImageLoader through ImageLoadEngine to LoadHandler. LoadHandler
 * uses key to fetch the bitmap, imageView to show it, and loadType with forceNetwork to choose
 * between showing it and calling loadData.
 */
package com.frame.model;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.page.yBaseActivity;

import java.io.Serializable;

import org.apache.http.HttpHost;

public final class ImageTask implements Serializable {

	public ImageView imageView;
	public TextView progressView;
	public String path;
	public String localPath;
	public String key;
	public Handler handler;
	public yBaseActivity activity;
	public HttpHost proxy = null;
	public int timeout = 30000; // default 30 seconds
	public int loadType; 
	
	public int maxRetries = 30;
	public int progress = 0;
	public boolean forceNetwork = false;
}
