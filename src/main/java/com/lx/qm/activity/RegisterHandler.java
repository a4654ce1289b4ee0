/*
 * Turns request results into RegisterActivity feedback. Code 8000 stores the UserInfo and hands it
 * to handleRegisterResult. Codes 8001, 8002, 8003 and 8005 show one of the tip_time_out strings.
 * Code 8004 falls through to one of the tip_no_net strings. Other codes do nothing, not even hide
 * the loading indicator.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;

import com.lx.qm.model.UserInfo;
import com.lx.qm.dllg130.R;
import com.lx.qm.dialog.HttpRequest;

final class RegisterHandler extends Handler {
    final RegisterActivity activity;

    /*package*/ RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        HttpRequest request = (HttpRequest)message.obj;

        switch (message.what) {
            default:
                return;
            case 8000:
                activity.response = (UserInfo)request.result;
                activity.hideLoading();
                activity.handleRegisterResult(activity.response);
                return;
            case 8001:
            case 8002:
            case 8003:
            case 8005:
                activity.hideLoading();
                // Math.random() * 2 truncates to 0 or 1, so each of the two strings is picked
                // about half the time.
                if ((int)(Math.random() * 2D) == 1)
                    activity.showToast(activity.getString(R.string.tip_time_out1));
                else
                    activity.showToast(activity.getString(R.string.tip_time_out2));
                return;
            case 8004:
                activity.hideLoading();
                break;
        }

        if ((int)(2D * Math.random()) == 1)
                activity.showToast(activity.getString(R.string.tip_no_net1));
        else
                activity.showToast(activity.getString(R.string.tip_no_net2));
    }
}
