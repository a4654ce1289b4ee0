/*
 * Copies the picked date into SetRemindActivity's selectedYear, selectedMonth and selectedDay,
 * then refreshes its date text. DatePickerDialog gives the month zero-based, so January arrives as
 * 0.
 */
package com.lx.qm.activity;

import android.widget.DatePicker;

final class SetRemindDateSetListener implements
		android.app.DatePickerDialog.OnDateSetListener {
	final SetRemindActivity activity;
	
	SetRemindDateSetListener(SetRemindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
		this.activity.selectedYear = year;
		this.activity.selectedMonth = month;
		this.activity.selectedDay = day;
		this.activity.updateDateText();
	}

}
