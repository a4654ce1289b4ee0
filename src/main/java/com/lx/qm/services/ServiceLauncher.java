/*
 * Two static helpers that hand work to Android: one to the background service, one to whatever app
 * views the address.
 */
package com.lx.qm.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lx.qm.push.PushServices;

/**
 * Starts the background service with an upload, or opens an address in the browser.
 */
public final class ServiceLauncher {

	/**
	 * The intent carries the "uploadbean" extra; PushServices posts it and broadcasts the result.
	 */
	public static void start(Activity activity, Intent intent) {
		// setClass replaces any component the intent already named, so callers need only fill the
		// extras.
		intent.setClass(activity, PushServices.class);
		activity.startService(intent);
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
