/*
 * Implements TextWatcher with all three callbacks empty, so attaching it to a field has no effect
 * on the text or on UserInfoActivity.
 */
package com.lx.qm.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class UserInfoTextWatcher implements TextWatcher {

	final UserInfoActivity activity;
	
	UserInfoTextWatcher(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

}
