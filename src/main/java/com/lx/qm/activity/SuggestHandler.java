/*
 * Reacts to the feedback submission result. what 8000 shows a thank-you toast and leaves the page
 * through handleBackPress. Every message, handled or not, ends with hideLoading.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SuggestHandler extends Handler {
	
	final SuggestActivity activity;
	
	SuggestHandler(SuggestActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8000:
			Toast.makeText(activity, "谢谢您的反馈!", Toast.LENGTH_SHORT).show();
			activity.handleBackPress();
			break;
		default:
			break;
		}
		activity.hideLoading();
	}

}
