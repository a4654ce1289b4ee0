/*
 * Lets the user choose a date and time for a reminder on one news item, rejects a choice earlier
 * than now, stores it and schedules a wake-up alarm broadcast. onCreate reads the news id and
 * title from the intent, binds the views, applies the day or night look, and seeds the selected
 * fields from a stored reminder time or from the current time. Tapping the date or time row opens
 * a picker dialog built from those fields. The finish button checks the choice against the current
 * time, then saves the item, sets the alarm for AlarmReceiver, returns result 100 and leaves.
 */
package com.lx.qm.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.NewsTxBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetRemindActivity extends QmBaseActivity {
	private RelativeLayout dateLayout;
	private RelativeLayout timeLayout;
	private TextView finishButton;
	private TextView remindLabel;
	private TextView dateLayoutView;
	private TextView dateText;
	private ImageView dateArrow;
	private TextView timeLayoutView;
	private TextView timeText;
	private ImageView timeArrow;
	private LinearLayout divider1;
	private LinearLayout divider2;
	private TextView tipsText;

	/**
	 * Created once in onCreate with the current time; the finish step overwrites only year to
	 * minute, so seconds and milliseconds stay from creation (opened at 10:15:42.300 and set to
	 * 10:20 gives an alarm at 10:20:42.300).
	 */
	private Calendar calendar;
	/**
	 * Package-private, so other classes in this package can read and set them; the month is
	 * 0-based like Calendar.MONTH, which is why updateDateText adds 1.
	 */
	int selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute;//当前选择时间
	private int nowYear,nowMonth,nowDay,nowHour,nowMinute;//当前系统时间
	private String newsId, newsTitle;

	/**
	 * Passed to showDialog in onClick and matched again in onCreateDialog to pick the picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	@Override
	public void loadData() {

	}

	@Override
	protected View createContentView() {
		return getLayoutInflater().inflate(R.layout.setremind, null);
	}

	@Override
	public void refreshView() {
		// A false "readmodel" pref selects the day resources; in both branches finishButton,
		// remindLabel and tipsText get the same day text styles.
		if (!prefs.getBoolean("readmodel")) {// 白天模式
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			dateLayout.setBackgroundResource(R.anim.day_home_list_selector);
			dateLayoutView.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			dateText.setTextAppearance(this, R.style.day_setremind_srDate);
			dateArrow.setBackgroundResource(R.drawable.day_jiantou);
			timeLayout.setBackgroundResource(R.anim.day_home_list_selector);
			timeLayoutView.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			timeText.setTextAppearance(this, R.style.day_setremind_srDate);
			timeArrow.setBackgroundResource(R.drawable.day_jiantou);

			finishButton.setTextAppearance(this, R.style.day_topicnewlist_bn);
			finishButton.setBackgroundResource(R.anim.day_blue_button);

			remindLabel.setTextAppearance(this, R.style.day_suggest_text);
			remindLabel.setBackgroundResource(R.drawable.day_home_title);
			divider1.setBackgroundResource(R.drawable.day_home_listview_divider);
			divider2.setBackgroundResource(R.drawable.day_home_listview_divider);
			tipsText.setTextAppearance(this, R.style.day_register_info_text);
		} else {// 夜晚模式
			contentLayout.setBackgroundResource(R.color.night_app_background);
			dateLayout.setBackgroundResource(R.anim.night_home_list_selector);
			dateLayoutView.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			dateText.setTextAppearance(this, R.style.night_setremind_srDate);
			dateArrow.setBackgroundResource(R.drawable.night_jiantou);
			timeLayout.setBackgroundResource(R.anim.night_home_list_selector);
			timeLayoutView.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			timeText.setTextAppearance(this, R.style.night_setremind_srDate);
			timeArrow.setBackgroundResource(R.drawable.night_jiantou);

			finishButton.setTextAppearance(this, R.style.day_topicnewlist_bn);
			finishButton.setBackgroundResource(R.anim.night_blue_button);

			remindLabel.setTextAppearance(this, R.style.day_suggest_text);
			remindLabel.setBackgroundResource(R.drawable.day_home_title);
			divider1.setBackgroundResource(R.drawable.night_home_listview_divider);
			divider2.setBackgroundResource(R.drawable.night_home_listview_divider);
			tipsText.setTextAppearance(this, R.style.day_register_info_text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.srLayout1:
			this.showDialog(DATE_DIALOG_ID);
			break;
		case R.id.srLayout2:
			this.showDialog(TIME_DIALOG_ID);
			break;
		case R.id.sr_finish:
			//判断合法时间
			Time time = new Time();
			time.setToNow();
			nowYear =time.year;
			nowMonth = time.month;//根据0-11代表一年的12个月
			nowDay = time.monthDay;
			nowHour = time.hour;
			nowMinute=time.minute;
			Logger.log("XZQ", "=="+selectedYear+"  "+selectedMonth+"  "+selectedDay+"  "+selectedHour+"  "+selectedMinute);
			Logger.log("XZQ", "--"+nowYear+"  "+nowMonth+"  "+nowDay+"  "+nowHour+"  "+nowMinute);
			// Units are compared from year down to minute, each only when every larger unit is
			// equal, so the first differing unit decides; seconds are ignored, so with now at
			// 10:15 a choice of 10:15 passes and 10:14 gets the minute toast.
			if (selectedYear < nowYear) {
				Toast.makeText(this, "年份必须是" + nowYear + "年或者" + nowYear + "年之后", Toast.LENGTH_SHORT).show();
			}else if (selectedYear==nowYear && selectedMonth<nowMonth) {
				// Months are 0-based here, so 1 is added for display.
				Toast.makeText(this, "月份必须是" + (nowMonth + 1) + "月或者" + (nowMonth + 1) + "月之后", Toast.LENGTH_SHORT).show();
			}else if(selectedYear==nowYear && selectedMonth==nowMonth && selectedDay<nowDay){
				Toast.makeText(this, "日期必须是" + (nowDay) + "日或者" + (nowDay) + "日之后", Toast.LENGTH_SHORT).show();
			}else if(selectedYear==nowYear && selectedMonth==nowMonth && selectedDay==nowDay && selectedHour<nowHour){
				Toast.makeText(this, "时必须是" + (nowHour) + "时或者" + (nowHour) + "时之后", Toast.LENGTH_SHORT).show();
			}else if(selectedYear==nowYear && selectedMonth==nowMonth && selectedDay==nowDay && selectedHour==nowHour && selectedMinute<nowMinute){
				Toast.makeText(this, "分钟必须是" + (nowMinute) + "分或者" + (nowMinute) + "分之后", Toast.LENGTH_SHORT).show();
			}else {
				AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				calendar.set(Calendar.YEAR, selectedYear);
				calendar.set(Calendar.MONTH, selectedMonth);
				calendar.set(Calendar.DATE, selectedDay);
				calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
				calendar.set(Calendar.MINUTE, selectedMinute);

				NewsTxBean newsItem = new NewsTxBean();
				newsItem.newsId = newsId;
				// Stored as epoch milliseconds in a string; onCreate parses this back with
				// Long.parseLong when the screen reopens for the same news id.
				newsItem.time = String.valueOf(calendar.getTimeInMillis());
				newsItem.title = newsTitle;
				newsItem.extraOne = "1";
				newsItem.extraTwo = "2";
				NewsDataStore.saveNewsItem(newsItem);
				Intent intent = new Intent();
				// Using the trigger time as the action makes intents for different times unequal,
				// so with request code 0 each time gets its own PendingIntent and alarms do not
				// replace each other; the same millisecond reuses the PendingIntent and am.set
				// replaces that alarm.
				intent.setAction("" + calendar.getTimeInMillis());
				intent.setClass(SetRemindActivity.this, AlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(SetRemindActivity.this, 0, intent, 0);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
				Toast.makeText(this, "合理安排时间，就等于节约时间。——培根", Toast.LENGTH_SHORT).show();
				// Result code 100 is set before handleBackPress so the caller sees it when this
				// screen closes.
				setResult(100);
				handleBackPress();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// newsId keys both NewsDataStore lookups and the saved item.
		newsId = this.getIntent().getStringExtra("newid");
		newsTitle = this.getIntent().getStringExtra("news_title");

		finishButton = (TextView) findViewById(R.id.sr_finish);
		remindLabel = (TextView) findViewById(R.id.sr_remind);
		dateLayout = (RelativeLayout) findViewById(R.id.srLayout1);
		timeLayout = (RelativeLayout) findViewById(R.id.srLayout2);
		dateLayoutView = (TextView) findViewById(R.id.srDateLayout);
		dateText = (TextView) findViewById(R.id.srDate);
		dateArrow = (ImageView) findViewById(R.id.srDate_jiantou);
		timeLayoutView = (TextView) findViewById(R.id.srTimeLayout);
		timeText = (TextView) findViewById(R.id.srTime);
		timeArrow = (ImageView) findViewById(R.id.srTime_jiantou);
		divider1 = (LinearLayout) findViewById(R.id.line1);
		divider2 = (LinearLayout) findViewById(R.id.line2);
		tipsText = (TextView) findViewById(R.id.txtTips);

		// Must run after every view above is found, since refreshView touches each one.
		this.refreshView();
		// 获取当前时间
		calendar = Calendar.getInstance();
		//考虑之前有存储闹钟时间的情况
		NewsTxBean savedItem = NewsDataStore.getNewsItem(newsId);
		if (savedItem != null && savedItem.time != null) {
			Date date = new Date();
			// Throws NumberFormatException if the stored text is not a plain number of
			// milliseconds.
			date.setTime(Long.parseLong(savedItem.time));
			// The pattern yields six space-separated numbers; parts 0 to 4 are used and the
			// seconds in part 5 are dropped, with parseInt turning a padded "07" into 7.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH mm ss");
			String formatted = sdf.format(date);
			String[] parts = formatted.split(" ");
			selectedYear = Integer.parseInt(parts[0]);
			// "MM" is 1-based, the selected month is 0-based like Calendar.MONTH
			selectedMonth = Integer.parseInt(parts[1]) - 1;
			selectedDay = Integer.parseInt(parts[2]);
			selectedHour = Integer.parseInt(parts[3]);
			selectedMinute = Integer.parseInt(parts[4]);
		} else {
			selectedYear = calendar.get(Calendar.YEAR);//年
			selectedMonth = calendar.get(Calendar.MONTH);//月
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);//日
			selectedHour = calendar.get(Calendar.HOUR_OF_DAY);//时的信息
			selectedMinute = calendar.get(Calendar.MINUTE);//分钟的信息
		}

		// 显示当前的年月日
		updateDateText();
		// 显示当前的时刻
		updateTimeText();

		// 添加Button的监听器
		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The activity caches the dialog made for each id, so later showDialog calls reuse the
			// first dialog and its initial values rather than rebuilding from the current fields.
			return new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);
		case TIME_DIALOG_ID:
			// The false flag makes the picker show a 12-hour clock.
			return new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, false);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new SetRemindDateSetListener(this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new SetRemindTimeListener(this);

	/**
	 * Adds a leading zero to values below 10: 7 becomes "07", 12 stays "12".
	 */
	private static String padTwoDigits(int val) {
		if(val<10){
			return "0"+ String.valueOf(val);
		}else{
			return String.valueOf(val);
		}
	}

	final void updateDateText() {
		dateText.setText(new StringBuilder().append(selectedYear).append("年").append(selectedMonth + 1).append("月").append(selectedDay).append("日"));

	}
	final void updateTimeText() {
		// Hours 0 to 11 get 上午 and the rest 下午, while the number itself stays in 24-hour form, so
		// 14 and 5 render as 下午 14:05.
		timeText.setText(new StringBuilder().append(selectedHour >= 0 && selectedHour < 12 ? "上午" : "下午").append(" ").append(padTwoDigits(selectedHour)).append(":").append(padTwoDigits(selectedMinute)));
	}

}
