/*
 * Shows no screen: onCreate sets its result and finishes at once.
 */
package com.lx.qm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tencent Weibo sign-in page, started for a result. On sign-in it returns the authorized request
 * token as the serializable "oauth"; the caller exchanges it for the access token. A failed
 * sign-in returns RESULT_CANCELED.
 */
public class QQ_WeiBo_OAuthAuthorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception in this block, not just a refused sign-in, ends as RESULT_CANCELED with no
		// data.
		try {
			Intent data = new Intent();
			data.putExtra("oauth", com.tencent.weibo.e.c.a(ShareConfig.QQ_APP_KEY));
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		// finish runs on both paths, so the caller always gets its onActivityResult.
		finish();
	}
}
