/*
 * Handles the review submission reply. Only what 8000 with the string result "true" sets result
 * code 1001, shows a done toast and closes the page. Any other 8000 result shows a retry toast.
 * hideLoading runs for every message.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lx.qm.dialog.HttpRequest;

final class UnCheckDetailHandler extends Handler {

    final UnCheckDetailActivity activity;

    UnCheckDetailHandler(UnCheckDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        HttpRequest req = (HttpRequest)msg.obj;
        switch (msg.what) {
        case 8000:
            // Calling equals on the literal also handles a null result, which takes the failure
            // branch.
            if ("true".equals(req.result)) {
                activity.setResult(1001);
                Toast.makeText(activity, "审核完成", Toast.LENGTH_LONG).show();
                activity.handleBackPress();
            } else {
                Toast.makeText(activity, "审核失败，请重新审核", Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
        activity.hideLoading();
    }

}
