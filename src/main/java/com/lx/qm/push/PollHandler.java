/*
 * Runs one push poll each time a message reaches this handler on the poll thread.
 * PushManager.polling keeps a second request from starting while one is out; PushMessageHandler
 * clears it and queues the next message when the result comes back.
 */
package com.lx.qm.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

final class PollHandler extends Handler {

    final PushManager manager;

    public PollHandler(PushManager manager, Looper looper) {
        super(looper);
        
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (!manager.polling) {
            manager.polling = true;
            ResponseHandler okHandler = ResponseHandler.open();
            // The result goes to manager.handler, and the etag read for tag "push" rides along as
            // a header, so the request carries what was stored under that tag.
            HttpRequest okRequest = RequestFactory.buildParserRequest(manager.service, manager.settings, R.string.method_push);
            okRequest.handler = manager.handler;
            okRequest.tag = "push";
            okRequest.headers.put("etag", ImageUtils.readEtag(okRequest.tag));
            okHandler.request(okRequest);
        }
    }
}
