// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.g;

/** The same handler as b.a_2, under the names ShareActivity uses. */
public class SsoHandler extends com.weibo.sdk.android.b.a_2 {

	public SsoHandler(Activity activity, Weibo weibo) {
		super(activity, weibo);
	}

	public void authorize(g listener) {
		a(listener);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}
}
