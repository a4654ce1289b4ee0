// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

import android.app.Activity;

/** The same entry point as e, under the names ShareActivity uses. */
public class Weibo extends e {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Activity activity, g listener) {
		a(activity, listener);
	}
}
