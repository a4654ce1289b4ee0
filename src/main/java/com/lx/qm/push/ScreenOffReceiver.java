/*
 * On the screen-off broadcast, logs and sets the shared screenState to 2.
 */
package com.lx.qm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.frame.util.Logger;

final class ScreenOffReceiver extends BroadcastReceiver {
    
    final PushServices service;
    
    ScreenOffReceiver(PushServices service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("TranmServices", "屏幕关闭了 -------------");
        service.pushManager.screenState = 2;
    }

}
