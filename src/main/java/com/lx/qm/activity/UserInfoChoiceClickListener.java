package com.lx.qm.activity;

import android.content.DialogInterface;

/**
 * Stores the chosen option and shows its label.
 */
final class UserInfoChoiceClickListener implements DialogInterface.OnClickListener {
	
	final UserInfoActivity activity;
	
	UserInfoChoiceClickListener(UserInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which indexes sexOptions, so the dialog items must match that array.
		activity.sexIndex = which;
		activity.sexText.setText(activity.sexOptions[activity.sexIndex]);
		dialog.dismiss();
	}

}
