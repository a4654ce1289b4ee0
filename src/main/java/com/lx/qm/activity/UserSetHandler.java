/*
 * Handles the settings page's messages. what 1, which UserSetCacheRunnable sends after deleting
 * the cache folder, shows a done toast. 8000 carries an update check whose upgradeType picks a
 * latest-version toast, an optional update dialog or a forced one. Loading is hidden for every
 * message.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lx.qm.model.AlertInfo;
import com.lx.qm.dialog.HttpRequest;

final class UserSetHandler extends Handler {
	
	final UserSetActivity activity;
	
	UserSetHandler(UserSetActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.hideLoading();
			Toast.makeText(activity, "打扫完成", Toast.LENGTH_SHORT).show();
		} else {
			activity.hideLoading();

			switch (msg.what) {
			case 8000:
				// The reply is acted on only while state is 4 or less; otherwise it is dropped
				// after loading is hidden.
				if (activity.state <= 4) {
					HttpRequest req = (HttpRequest) msg.obj;
					AlertInfo info = (AlertInfo) req.result;
					// An upgradeType other than "0", "1" or "2", including null, falls through all
					// branches and shows nothing.
					String flag = info.upgradeType;
					if ("0".equals(flag)) {
						Toast.makeText(activity, "已经是最新版了", Toast.LENGTH_SHORT)
								.show();
					} else if ("1".equals(flag)) {
						// 提示更新
						UserSetActivity.showUpdateDialog(activity, info);
					} else if ("2".equals(flag)) {
						// 强制更新
						UserSetActivity.showForceUpdateDialog(activity, info);
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
