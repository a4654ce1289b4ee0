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
		// which indexes genderOptions, so the dialog items must match that array.
		activity.genderIndex = which;
		activity.sexText.setText(activity.genderOptions[activity.genderIndex]);
		dialog.dismiss();
	}

}
