/*
 * On the screen-on broadcast, asks PushManager for an immediate poll (skipped if one is already
 * running) and then sets screenState to 1.
 */
package com.lx.qm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.frame.util.Logger;

final class ScreenOnReceiver extends BroadcastReceiver {
    
    final PushServices service;
    
    ScreenOnReceiver(PushServices service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("TranmServices", "屏幕开启了 -------------");
        // 立即拉取一次
        service.pushManager.pullNow(service);
        // Set after pullNow, so screenState reads 1 from then on.
        service.pushManager.screenState = 1;
    }
}
