/*
 * Click handler for a loading dialog's button. It first cancels the dialog, then acts on the
 * stored status code and type. Code "30" clears the stored token and user id and opens the SMS
 * registration page. Types 8002 and 8003 show a loading indicator chosen by request.errorType and
 * then hand the request back to the task's update. Type 8004 opens the system wireless settings.
 * The context must be a QmBaseActivity, since every branch casts it.
 */
package com.lx.qm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;

final class DialogButtonListener implements android.view.View.OnClickListener {

	final DialogHandler task;
	final LoadingDialog dialog;
	final String code;
	final Context context;
	final int type;
	final HttpRequest request;
	DialogButtonListener(DialogHandler task, LoadingDialog dialog, String code, Context context, int type, HttpRequest request){
		this.task = task;
		this.dialog = dialog;
		this.code = code;
		this.context = context;
		this.type = type;
		this.request = request;
	}

	public final void onClick(View view) {
		dialog.cancel();
		// Code "30" is checked before type, so it applies whatever the type is, and the early
		// return skips everything below.
		if("30".equals(code)){
			((QmBaseActivity)context).prefs.putString("usertoken_1", "");
			((QmBaseActivity)context).prefs.putString("u_user_id_1", "");
			Intent tokenIntent = new Intent();
			((QmBaseActivity)context).startPage("SmsRegisterAcitivity",tokenIntent ,true);
			return;
		}
		// There are no braces here, but the inner if/else chain ends in its own else, so the
		// else-if below pairs with this outer type test.
		if(type == 8002 || type == 8003)
			if(request.errorType == 1){
				((QmBaseActivity)context).showLoadingText();
				task.update(request);
			} else if(request.errorType == 2){
				((QmBaseActivity)context).showLoadingMessage();
				task.update(request);
			} else if(request.errorType == 3){
				((QmBaseActivity)context).showBlockingLoadingText();
				task.update(request);
			} else if(request.errorType == 4){
				((QmBaseActivity)context).showLoading(request.errorArg);
				task.update(request);
			} else if(request.errorType == 5){
				((QmBaseActivity)context).showLoadingSecondary(request.errorArg);
				task.update(request);
			} else if(request.errorType == 6){
				((QmBaseActivity)context).showLoadingBlocking(request.errorArg);
				task.update(request);
			} else{
				task.update(request);
			}
		else if(type == 8004)
			((Activity)context).startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 120);
	}
}
