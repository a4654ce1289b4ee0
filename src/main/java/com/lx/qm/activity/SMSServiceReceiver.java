/*
 * Reacts to the broadcast that SmsRegisterAcitivity registers it for, reading the broadcast's
 * result code to drive that activity. On RESULT_OK it hides loading, shows a toast, pops
 * ActivityRegistry, finishes the activity and opens the registration page for request 100. Every
 * other code hides loading, marks sendFailed and shows a failure toast.
 */
package com.lx.qm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.frame.page.ActivityRegistry;

public class SMSServiceReceiver extends BroadcastReceiver
{
    /**
     * Holds the registering activity, whose targetPage and sendFailed fields this receiver reads
     * and writes.
     */
    public SMSServiceReceiver(SmsRegisterAcitivity activity)
    {
        this.activity = activity;
    }
    
    final SmsRegisterAcitivity activity;
    
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        try
        {
            switch (this.getResultCode())
            {
                case Activity.RESULT_OK:// 发送成功
                    activity.hideLoading();
                    Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                    ActivityRegistry.pop();
                    activity.finish();
                    Intent registerIntent = new Intent();
                    // A null or empty targetPage falls back to the page name "RegisterActivity";
                    // otherwise targetPage is opened with the same request code 100.
                    if (activity.targetPage == null || activity.targetPage.length() == 0)
                    {
                        activity.startPageForResult("RegisterActivity", registerIntent, 100);
                    }
                    else
                    {
                        activity.startPageForResult(activity.targetPage, registerIntent, 100);
                    }
                    break;
                // These three error codes, and any other code, such as no service, are treated
                // alike.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:// 发送失败
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                default:
                    activity.hideLoading();
                    // Read by SmsRegisterAcitivity.onActivityResult when request 100 returns OK,
                    // so that no blocking loader is shown after a failed send.
                    activity.sendFailed = true;
                    Toast.makeText(activity, "无法链接网络，注册失败!", Toast.LENGTH_LONG)
                          .show();
                    break;
            }
        }
        catch (final Exception e)
        {
            e.getStackTrace();
        }
    }
}
