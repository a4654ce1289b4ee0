// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

/** A Sina error: handed to g.a(k) on a failed sign-in (never, here) and thrown by a failed post. */
public class k extends Exception {

	public k(String message) {
		super(message);
	}
}
