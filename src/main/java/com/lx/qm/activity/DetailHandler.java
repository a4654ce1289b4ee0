/*
 * For message 8000 on a request that was not cancelled, stores the DetailBean, fills the views and
 * hides the loading background; hideLoading runs for every message, whatever its code.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.DetailBean;

final class DetailHandler extends Handler {
	final DetailActivity activity;

	DetailHandler(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		HttpRequest request = (HttpRequest) msg.obj;
		switch (msg.what) {
		case 8000:
			if (!request.cancelled) {
				activity.news = (DetailBean) request.result;

				activity.fillViews();
				activity.loadingBg.setVisibility(View.GONE);
			}
			break;
		}
		activity.hideLoading();
	}
}
