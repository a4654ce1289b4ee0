// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

/** A Sina auth error handed to g.a(k); the stand-in never raises it. */
public class k extends Exception {
}
