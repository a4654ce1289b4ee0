/*
 * Copies the hour and minute picked in the time dialog into SetRemindActivity's selectedHour and
 * selectedMinute, then calls updateTimeText so the shown time matches them.
 */
package com.lx.qm.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SetRemindTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SetRemindActivity activity;
	
	SetRemindTimeListener(SetRemindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.selectedHour = hourOfDay;
        activity.selectedMinute = minute;
        activity.updateTimeText();
    }

}
