package com.lx.qm.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Turns off one binding, chosen by option, after the user confirms.
 */
final class ShareBindChoiceClickListener implements View.OnClickListener {
	
	final ShareBindActivity activity;
	
	final int option;
	
	ShareBindChoiceClickListener(ShareBindActivity activity, int option){
		this.activity = activity;
		this.option = option;
	}

	@Override
	public final void onClick(View v) {
		//取消绑定
		activity.dialog.cancel();
		// 1 is Tencent, 2 Renren, 3 Sina; the success toast shows for any value.
		if(option == 1){
			activity.setTencentOff();
		}else if(option == 2){
			activity.setRenrenOff();
		}else if(option == 3){
			activity.setSinaOff();
		}
		Toast.makeText(activity.getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
	}

}
