/*
 * Updates the publish page's character counter on each edit and warns when the text reaches 140
 * characters.
 */
package com.lx.qm.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 投报发布文本框监视器
 */
final class PublishTextWatcher implements TextWatcher {
	final FindNewsPublish publish;

	PublishTextWatcher(FindNewsPublish activity) {
		super();
		this.publish = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// 检测字数
		int currLength = publish.editContent.getText().toString().length();
		// The length is read from editContent, not from s; 37 characters show as "37/140".
		publish.textMessageLength.setText(String.valueOf(currLength)
				+ "/140");
		// The toast fires only at exactly 140, so every edit that leaves the length at 140 shows
		// it again.
		if (currLength == 140)
			Toast.makeText(publish, "字数超多限制!", Toast.LENGTH_SHORT)
					.show();
	}
}
