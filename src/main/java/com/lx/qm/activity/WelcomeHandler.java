/*
 * Handles Welcome's HTTP results. Once state has passed maxState, the activity finishes and the
 * message is dropped. A successful request 1 copies the client id and each user field from the
 * PromptBean into prefs, then loads the cached home page. Request 4 enters home on success and on
 * 8002, 8003 and 8005. 8004 shows the no-network dialog whatever the request code.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.PromptBean;
import com.lx.qm.model.UserInfo;

final class WelcomeHandler extends Handler {
	final Welcome activity;

	WelcomeHandler(Welcome activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The check comes before the cast, so messages that arrive late never touch prefs.
		if (activity.state > activity.maxState) {
			activity.finish();
			return;
		}

		HttpRequest request = (HttpRequest) msg.obj;
		switch (msg.what) {
		case 8000:
			if (request.requestCode == 1) {
				PromptBean bean = (PromptBean) request.result;
				String clientId = bean.message;
				Logger.debug("Welcome", "uid=" + clientId);
				// The client id is taken from the bean's message field.
				activity.prefs.putString("client_id", clientId);

				UserInfo item = bean.extra;
				activity.prefs.putString("u_user_status", item.status);
				activity.prefs.putString("u_user_pic", item.pic);
				// The token must not be null. An empty one clears the stored user id and token, so
				// no earlier login survives.
				if (item.userToken.length() == 0) {
					activity.prefs.putString("u_user_id_1", "");
					activity.prefs.putString("usertoken_1", "");
				} else {
					activity.prefs.putString("u_user_id_1", item.userId);
					activity.prefs.putString("usertoken_1", item.userToken);
				}
				activity.prefs.putString("u_user_picserver", item.picServer);
				activity.prefs.putString("u_user_code", item.code);
				activity.prefs.putString("u_user_name", item.name);
				// The local picture path is reset to empty on each successful login result.
				activity.prefs.putString("u_user_local_pic", "");
				activity.prefs.putString("u_user_genderr", item.gender);
				activity.prefs.putString("u_user_depart", item.department);
				activity.prefs.putString("u_user_phone", item.phone);
				activity.prefs.putString("u_user_time", item.time);
				activity.prefs.putString("u_user_qq", item.qq);
				activity.prefs.putString("u_user_email", item.email);
				activity.prefs.putString("u_user_hometown", item.hometown);
				activity.prefs.putString("u_user_league", item.league);

				// Runs only after all user fields are stored, so the cached home page sees the new
				// values.
				activity.loadCachedHome();
			} else if (request.requestCode == 4) {
				activity.enterHome();
			}
			break;
		// 8002, 8003 and 8005 are handled the same way: request code 1 shows a busy toast and closes,
		// request code 4 enters home.
		case 8002:
			if (request.requestCode == 1) {
				Toast.makeText(activity, "服务器繁忙，请稍后重试!", Toast.LENGTH_LONG)
						.show();
				activity.finish();
			} else if (request.requestCode == 4) {
				activity.enterHome();
			}
			break;
		case 8003:
			if (request.requestCode == 1) {
				Toast.makeText(activity, "服务器繁忙，请稍后重试!", Toast.LENGTH_LONG)
						.show();
				activity.finish();
			} else if (request.requestCode == 4) {
				activity.enterHome();
			}
			break;
		case 8004:
			// This branch does not look at the request code.
			activity.showNoNetworkDialog();
			break;
		case 8005:
			if (request.requestCode == 1) {
				Toast.makeText(activity, "服务器繁忙，请稍后重试!", Toast.LENGTH_LONG)
						.show();
				activity.finish();
			} else if (request.requestCode == 4) {
				activity.enterHome();
			}
			break;
		}
	}
}
