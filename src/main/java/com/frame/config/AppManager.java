package com.frame.config;

import android.app.Activity;
import android.content.Context;

import com.frame.imageloader.ImageLoadEngine;
import com.frame.page.ActivityRegistry;

import java.io.IOException;

public final class AppManager {

	/**
	 * Must run before loading starts: stores the context, loads the activity registry and starts
	 * ImageLoadEngine. Registry errors are only printed, so startup continues.
	 */
	public static void init(Context context) {
		Constants.context = context;
		try {
			ActivityRegistry.loadXml(context, "activity.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoadEngine.getInstance().start();
	}

	/**
	 * Stops image loading before finishing each registered activity, then empties the registry.
	 */
	public static void exitAll() {
		int i;
		ImageLoadEngine.getInstance().stop();
		for (i = 0; i < ActivityRegistry.activities.size(); i++) {
			((Activity) ActivityRegistry.activities.get(i)).finish();
		}
		ActivityRegistry.clear();
	}
}
