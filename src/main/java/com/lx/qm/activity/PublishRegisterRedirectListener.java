/*
 * Sends the user from the publish page to registration. It closes the dialog, pops
 * ActivityRegistry, finishes the publish page, and starts RegisterActivity with the news, topic
 * and channel ids.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;

import com.frame.page.ActivityRegistry;
import com.lx.qm.base.LoadingDialog;

/**
 * 投报发布注册跳转监听器
 */
final class PublishRegisterRedirectListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishRegisterRedirectListener(FindNewsPublish activity,
			LoadingDialog dialog) {
		super();
		publish = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		ActivityRegistry.pop();
		publish.finish();
		// 跳转注册页面
		Intent registerintent = new Intent();
		// The fields can still be read after finish(), because finish() only schedules the close.
		registerintent.putExtra("news_id", publish.newsId);
		registerintent.putExtra("topicid", publish.topicId);
		registerintent.putExtra("channelid", publish.channelId);
		publish.startPage("RegisterActivity", registerintent, true);
	}
}
