package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lx.qm.config.AppConstants;
import com.lx.qm.share.ShareResultBean;

public class CommentActivity$UpLoadReceiver extends BroadcastReceiver {

    final CommentActivity activity;

    public CommentActivity$UpLoadReceiver(CommentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action is ignored.
        if(AppConstants.actionPageFind.equals(intent.getAction())) {
            Object extra;
            // Reading a Serializable extra can throw when it cannot be deserialized. The broadcast
            // is then dropped.
            try {
                extra = intent.getSerializableExtra("sharesultbean");
            } catch (RuntimeException e) {
                return;
            }
            // A missing extra or one of another type is dropped.
            if(!(extra instanceof ShareResultBean)) {
                return;
            }
            ShareResultBean bean = (ShareResultBean)extra;
            // For each of the three platforms, 0 and 1 each give a toast and any other value gives
            // none, so one broadcast can show up to three toasts.
            if(bean.sinaShare == 0) {
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(activity, "\u65B0\u6D6A\u5FAE\u535A\u5206\u4EAB\u5931\u8D25!", 0).show();
            } else
            if(bean.sinaShare == 1) {
                Toast.makeText(activity, "\u65B0\u6D6A\u5FAE\u535A\u5206\u4EAB\u6210\u529F!", 0).show();
            }
            if(bean.qqShare == 0) {
                Toast.makeText(activity, "\u817E\u8BAF\u5FAE\u535A\u5206\u4EAB\u5931\u8D25!", 0).show();
            } else
            if(bean.qqShare == 1) {
                Toast.makeText(activity, "\u817E\u8BAF\u5FAE\u535A\u5206\u4EAB\u6210\u529F!", 0).show();
            }
            if(bean.renrenShare == 0) {
                Toast.makeText(activity, "\u4EBA\u4EBA\u7F51\u5206\u4EAB\u5931\u8D25!", 0).show();
            } else
            if(bean.renrenShare == 1) {
                Toast.makeText(activity, "\u4EBA\u4EBA\u7F51\u5206\u4EAB\u6210\u529F!", 0).show();
            }
        }
    }
}
