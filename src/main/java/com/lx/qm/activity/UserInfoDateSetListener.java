/*
 * Stores the picked year, month and day in UserInfoActivity, then has it redraw the date text from
 * those fields.
 */
package com.lx.qm.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class UserInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final UserInfoActivity activity;
	
	UserInfoDateSetListener(UserInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        // The picker's month is zero-based, so March arrives as 2 and is stored as 3.
        activity.month = monthOfYear + 1;
        activity.dayOfMonth = dayOfMonth;
        activity.setDateText(activity.year, activity.month, activity.dayOfMonth);
    }

}
