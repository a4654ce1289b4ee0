/*
 * Applies a finished channel request to ChannelActivity. On what code 8000, a request not marked
 * failed has its PageListBean result stored and its pages shown, and both loading indicators are
 * hidden.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lx.qm.model.PageListBean;
import com.lx.qm.dialog.HttpRequest;

final class ChannelHandler extends Handler {
	final ChannelActivity activity;
	
	ChannelHandler(ChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		HttpRequest request = (HttpRequest) msg.obj;
		switch (msg.what)  {
			case 8000:
				if (!request.failed) {
					this.activity.channelData = (PageListBean) request.result;
					this.activity.showChannelPages();
					this.activity.loadingBg.setVisibility(View.GONE);
					this.activity.hideLoading();
				}
				break;
			default:
				break;
		}
	}

}
