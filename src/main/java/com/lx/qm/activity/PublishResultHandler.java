/*
 * Turns the outcome of a publish or share request into UI on the publish page, switching on
 * msg.what. btnSure is made clickable again for every message, whatever its code. A "true" result
 * records the new post in AppConfig, blanks the stored draft and leaves the page. Failure codes
 * hide the loading view and show a retry toast or a no-network tip.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;

import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.StatusBean;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.util.AppConfig;
import com.lx.qm.util.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 投报发布结果消息处理器
 */
final class PublishResultHandler extends Handler {
	final FindNewsPublish publish;

	PublishResultHandler(FindNewsPublish activity) {
		super();
		publish = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 恢复按钮可点击
		publish.btnSure.setClickable(true);
		FindNewsBean newData;
		ShareResultBean bean;
		StatusBean returnCode;
		HttpRequest dataObj;
		switch (msg.what) {
		case 1:
			bean = (ShareResultBean) msg.obj;
			publish.showShareResult(bean);
			break;
		case 3005:
			// For 3005, the stored user session is cleared before the status message appears in a
			// confirm dialog.
			ImageUtils.clearUserSession(publish.prefs);
			publish.hideLoading();
			returnCode = (StatusBean) msg.obj;
			publish.showConfirmDialog(returnCode.message);
			break;
		case 8000:
			dataObj = (HttpRequest) msg.obj;

			String returnValue = (String) dataObj.result;
			if ("true".equals(returnValue)) {
				publish.hideLoading();
				publish.showToast("发布成功!");
				newData = new FindNewsBean();
				// AppConfig.publishedNews holds this same object, so the fields set below are visible through
				// it.
				AppConfig.publishedNews = newData;
				newData.reportAuthor = publish.prefs.getString("u_user_name", "");
				// 发布时间
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// DateFormat.format takes a Number as epoch milliseconds, so the Long becomes a
				// local-time string in the yyyy-MM-dd HH:mm:ss pattern, to the second.
				String createTime = df.format(Long.valueOf(System.currentTimeMillis()));
				newData.createTime = createTime;
				// Content and picture come from savedText and imagePath, not from the edit box.
				newData.reportContent = publish.savedText;
				newData.reportPic = publish.imagePath;
				newData.reportId = returnValue;
				AppConfig.publishState = 200;
				// 清空
				publish.prefs.putString(AppConstants.findNewPicPath, "");
				publish.prefs.putString(AppConstants.findNewContent, "");
				publish.handleBackPress();
			} else {
				publish.showToast("发布失败，请重新发布!");
				publish.hideLoading();
			}
			break;
		case 8001:
		case 8002:
		case 8003:
		case 8005:
			publish.hideLoading();
			publish.showToast("发布失败，请重新发布!");
			break;
		case 8004:
			publish.hideLoading();
			// (int)(2 * Math.random()) is 0 or 1 with about even odds, which picks one of the two
			// no-network tips.
			int tipNo = (int) (2 * Math.random());
			if (tipNo == 1) {
				publish.showToast(publish
						.getString(R.string.tip_no_net1));
			} else {
				publish.showToast(publish
						.getString(R.string.tip_no_net2));
			}
			break;
		default:
			break;
		}

	}
}
