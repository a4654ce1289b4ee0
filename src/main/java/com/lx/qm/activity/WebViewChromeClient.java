/*
 * Shows a blocking loading dialog when page progress reports exactly 10 and hides it at 100; other
 * progress values leave the dialog as it is.
 */
package com.lx.qm.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			activity.hideLoading();
		} else if (newProgress == 10) {
			activity.showLoadingBlocking("加载中...");
		}
	}
}
