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
		// 1 is Renren, 2 Sina, 3 Tencent, as showUnbindDialog passes them; the success toast shows for any value.
		if(option == 1){
			ShareBindActivity.unbindRenren(activity);
		}else if(option == 2){
			ShareBindActivity.unbindSina(activity);
		}else if(option == 3){
			ShareBindActivity.unbindQq(activity);
		}
		Toast.makeText(activity.getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
	}

}
