/*
 * Screen that fills in an SMS recipient and message body from stored preferences and sends the
 * text through the platform SmsManager when the send control is tapped. onCreate binds the views,
 * puts the "sms_center" value in the receiver field and a "QM"-prefixed client id in the editable
 * body, and registers the activity as the click listener. onClick sends the message, sets an
 * activity result and closes the page. refreshView switches between day and night styling on the
 * "readmodel" preference.
 */
package com.lx.qm.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

public class SmsSendAcitivity extends QmBaseActivity{
	
	private TextView titleText;
	private TextView receiverLabel;
	private TextView receiverPhone;
	private TextView sendButton;
	private EditText messageEdit;
	private LinearLayout titleLayout;
	private LinearLayout divider1;
	private LinearLayout divider2;
	
	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.smssend, null);
	}
	
	@Override
	public final void loadData() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		receiverLabel = (TextView)findViewById(R.id.txtReceiverLabel);
		receiverPhone = (TextView)findViewById(R.id.txtReceiverPhone);
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		sendButton = (TextView)findViewById(R.id.btnSend);
		messageEdit = (EditText)findViewById(R.id.editMessage);
		divider1 = (LinearLayout)findViewById(R.id.linLineDavier1);
		divider2 = (LinearLayout)findViewById(R.id.linLineDavier2);
		// Shows the stored recipient; when "sms_center" is unset the field is empty.
		receiverPhone.setText(prefs.getString("sms_center", ""));
		// The body is "QM" followed by the client id, e.g. client_id "123" gives "QM123"; if
		// unset, just "QM". The user can edit it before sending.
		messageEdit.setText("QM" + prefs.getString("client_id", ""));
		// The activity is the listener, and onClick reacts only to the send id.
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnSend){
			try {
		        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		        Intent sendIntent = new Intent("SMS_SEND_ACTIOIN");
		        // Using the current time, truncated to int, as the request code gives each send
		        // its own PendingIntent rather than reusing one; FLAG_UPDATE_CURRENT replaces
		        // extras on a match.
		        PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(), (int)System.currentTimeMillis(), sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        // The recipient is read again from preferences, not from receiverPhone, so what is
		        // shown and what is sent agree only because both come from "sms_center". The body
		        // is the edited text, and no delivery intent is passed.
		        smsManager.sendTextMessage(prefs.getString("sms_center", ""), null, messageEdit.getText().toString(), sentIntent, null);
		        // RESULT_OK is set once the message is handed to SmsManager, before any sent
		        // broadcast, so it does not confirm delivery.
		        setResult(RESULT_OK);
		        handleBackPress();
			}
			catch (Exception e){
				e.printStackTrace();
				// Any exception, such as the IllegalArgumentException sendTextMessage throws for
				// an empty destination, shows a long toast saying sending failed and asking the
				// user to check the SIM card, then cancels the result and closes.
				Toast.makeText(SmsSendAcitivity.this, "发送失败，请检查您的手机是否sim卡！", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				handleBackPress();
			}
		}
	}

	@Override
	public final void refreshView() {
		// Both branches restyle the same eight views, so a view added to the layout needs a line
		// in each branch.
		if(prefs.getBoolean("readmodel") == false){//日间模式
			
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			sendButton.setBackgroundResource(R.anim.day_blue_button);
			titleLayout.setBackgroundResource(R.color.day_userinfo_bg);
			receiverLabel.setTextAppearance(this, R.style.day_sms_revceiver);
			receiverPhone.setTextAppearance(this,R.style.day_sms_revceiver);
			titleText.setTextAppearance(this, R.style.day_sms_title);
			divider1.setBackgroundResource(R.drawable.day_sms_listview_divider);
			divider2.setBackgroundResource(R.drawable.day_home_listview_divider);
			
		}else{//夜间模式
		
			contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
			sendButton.setBackgroundResource(R.anim.night_blue_button);
			titleLayout.setBackgroundResource(R.color.night_app_registerbase);
			receiverLabel.setTextAppearance(this, R.style.night_sms_revceiver);
			receiverPhone.setTextAppearance(this,R.style.night_sms_revceiver);
			titleText.setTextAppearance(this, R.style.night_sms_title);
			divider1.setBackgroundResource(R.drawable.night_sms_listview_divider);
			divider2.setBackgroundResource(R.drawable.night_home_listview_divider);
			
		}
	}

}
