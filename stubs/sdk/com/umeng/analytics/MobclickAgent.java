// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.umeng.analytics;

import android.content.Context;

/** Page-time analytics: records nothing. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
