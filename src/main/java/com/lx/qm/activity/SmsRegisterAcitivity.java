/*
 * A registration screen that sends an SMS through another page and then hands off to a
 * registration page. onCreate registers an SMSServiceReceiver for the "SMS_SEND_ACTIOIN"
 * broadcast, and onDestroy unregisters it. When the SIM is ready, the button opens
 * "SmsSendAcitivity" for request 100. The receiver either sets sendFailed or opens targetPage.
 * When request 100 returns, onActivityResult shows a blocking loader, resets the flag, or reports
 * failure.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

public class SmsRegisterAcitivity
    extends QmBaseActivity
{
    private Button sendSmsButton;
    private SMSServiceReceiver smsReceiver = null;
    private TextView registerInfo;
    /**
     * Set by SMSServiceReceiver after a failed send; it is consumed and reset when request 100
     * returns OK.
     */
    boolean sendFailed = false;
    /**
     * Overwritten in onCreate from the launching intent, where it may become null; the receiver
     * treats null the same as empty.
     */
    String targetPage = "";
    
    @Override
    public final void loadData()
    {
        
    }
    
    @Override
    protected final View createContentView()
    {
        return getLayoutInflater().inflate(R.layout.smsregister,
                                           null);
    }
    
    @Override
    public final void refreshView()
    {
        if (prefs.getBoolean("readmodel") == false)
        {
            contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
            sendSmsButton.setBackgroundResource(R.anim.day_blue_button);
            registerInfo.setTextAppearance(this, R.style.day_register_info);
        }
        else
        {
            contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
            sendSmsButton.setBackgroundResource(R.anim.night_blue_button);
            registerInfo.setTextAppearance(this, R.style.night_register_info);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used both for SmsSendAcitivity here and for the page the receiver
        // opens, so both returns land in these branches.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            if (!sendFailed)
            {
                this.showLoadingBlocking("正在注册,请等一小小会儿...");
            }
            else
            {
                sendFailed = false;
            }
            
        }
        else if (requestCode == 100 && resultCode == RESULT_CANCELED)
        {
            Toast.makeText(this, "无法链接网络，注册失败!", Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onClick(final View v)
    {
        if (v.getId() == R.id.btnSendSms)
        {
            final TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            final int simState = telManager.getSimState();
            // Any SIM state other than ready, such as absent or locked, only shows a toast and
            // opens no page.
            if (simState == TelephonyManager.SIM_STATE_READY)
            {
                Intent intent = new Intent();
                this.startPageForResult("SmsSendAcitivity", intent, 100);
            }
            else
            {
                Toast.makeText(this, "无法链接网络，不能注册！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered before the views are looked up, and paired with the unregisterReceiver call
        // in onDestroy.
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
        smsReceiver = new SMSServiceReceiver(this);
        registerReceiver(smsReceiver, filter);
        registerInfo = (TextView)this.findViewById(R.id.txtResigter);
        sendSmsButton = (Button)this.findViewById(R.id.btnSendSms);
        targetPage = this.getIntent().getStringExtra("tartgetPage");
        sendSmsButton.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(smsReceiver);
    }
    
}
