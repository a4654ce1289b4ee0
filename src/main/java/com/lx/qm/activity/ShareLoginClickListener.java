/*
 * Closes the share dialog and sends the user to their profile page, going through SMS registration
 * first when no user id is stored.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;

final class ShareLoginClickListener implements View.OnClickListener {
	
	final ShareActivity activity;
	
	ShareLoginClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.userInfoDialog.cancel();
		Intent intent = new Intent();
		String spcSession = activity.prefs.getString("u_user_id_1", "");
		// An empty stored id, including the "" default when the key is absent, takes the
		// registration branch.
		if(spcSession.length() > 0){
			activity.startPage("UserInfoActivity", intent, true);
		}else{
			intent.putExtra("tartgetPage", "UserInfoActivity");
			activity.startPage("SmsRegisterAcitivity", intent, true);
		}
	}

}
