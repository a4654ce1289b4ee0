// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

import android.os.Bundle;

/** Sina auth listener: a(Bundle) on success, a() on cancel, a(k)/a(l) on errors. */
public interface g {

	void a(Bundle values);

	void a();

	void a(k e);

	void a(l e);
}
