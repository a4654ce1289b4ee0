/*
 * Code 8000 takes req.result as the UserInfo, stores it on the activity and passes it to
 * handleUserInfo. Codes 8001 to 8003 and 8005 share the timeout tips, and 8004 uses the no-network
 * tips.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;

import com.lx.qm.model.UserInfo;
import com.lx.qm.dllg130.R;
import com.lx.qm.dialog.HttpRequest;

/**
 * Handles the user info reply, or shows a timeout or no-network tip.
 */
final class UserInfoHandler extends Handler {
	
	final UserInfoActivity activity;
	
	UserInfoHandler(UserInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		HttpRequest req = (HttpRequest)msg.obj;
		switch (msg.what) {
		case 8000:
			activity.userInfo = (UserInfo)req.result;
			// hideLoading runs before handleUserInfo, so loading is already gone while the data is
			// applied.
			activity.hideLoading();
			activity.handleUserInfo(activity.userInfo);
			break;
		case 8001:
		case 8002:
		case 8003:
		case 8005:
			activity.hideLoading();
			// A value of 0 or 1, with even odds, picks one of the two tip strings.
			int time_out_value = (int) (Math.random() * 2);
			if (time_out_value == 1) {
				activity.showToast(activity.getString(R.string.tip_time_out1));
			} else {
				activity.showToast(activity.getString(R.string.tip_time_out2));
			}
			break;
		case 8004:
			activity.hideLoading();
			int i = (int) (Math.random() * 2);
			if (i == 1) {
				activity.showToast(activity.getString(R.string.tip_no_net1));
			} else {
				activity.showToast(activity.getString(R.string.tip_no_net2));
			}
			break;
		// Any other code leaves loading shown.
		default:
			break;
		}
	}

}
