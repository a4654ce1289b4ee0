/*
 * Routes finished network requests: codes 8000 (reply), 8002, 8003, 8004 and 8005 arrive with the
 * HttpRequest. A success reply is parsed, possibly from an on-disk cache keyed by the request's
 * tag, and forwarded as 8000 to httprequest.handler. A failure goes straight to that handler when
 * the request asks for no tip; otherwise a QmBaseActivity hook runs and task.showConfirmDialog
 * shows one of two message variants. Parse errors are re-sent as 8005 through task.tipHandler.
 */
package com.lx.qm.dialog;

import android.os.Handler;
import android.os.Message;

import com.frame.page.yBaseActivity;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ResultBean;
import com.lx.qm.model.StatusBean;
import com.lx.qm.parser.ErrorParser;
import com.lx.qm.parser.StatusParser;
import com.lx.qm.util.ImageUtils;

/**
 * Runs on the thread that owns this handler. It reads the HttpRequest in message.obj and, keyed by
 * message.what, either forwards a message to the request's own handler or shows a confirm dialog.
 */
final class TipResponseHandler extends Handler
{
    /**
     * Provides showConfirmDialog and tipHandler; this class builds no dialogs itself.
     */
    final DialogHandler task;

    TipResponseHandler(DialogHandler task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Every code handled here expects an HttpRequest in obj.
        HttpRequest httprequest = (HttpRequest)message.obj;
        // Logs the tag and the raw reply before the context check, so even dropped messages are
        // logged.
        Logger.log("netdata", (new StringBuilder()).append(httprequest.tag).append(" data= ").append(httprequest.responseText).toString());
        // Drops the message when there is no context or the context's state is above 4, so no dialog or
        // callback reaches such a page. The context must be a yBaseActivity for this cast to succeed.
        if(httprequest.context == null || ((yBaseActivity)httprequest.context).state > 4)
            return;
        switch(message.what)
        {
        case 8000:
            // A body that contains "success" anywhere is treated as a normal result. Any other
            // body goes to the error parse below.
            if(httprequest.responseText.contains("success"))
            {
                // Status parse, cache handling and forwarding share one try, so a failure in any
                // step, a cache file write included, ends in 8005 rather than 8000.
                try
                {
                    // The status parse supplies a label that acts as a cache tag. When it equals
                    // the stored .etag for tag, the stored .data body is parsed instead of
                    // the fresh one.
                    ResultBean resultbean = (ResultBean)(new StatusParser()).getValue(httprequest.responseText);
                    // Both cache files sit in one directory under the storage root,
                    // qm/file/data/dllg130, named tag.etag and tag.data.
                    String savedEtag = null;
                    // Without a non-empty tag nothing is read or written, savedEtag stays null, and
                    // the fresh body is always parsed.
                    if(httprequest.tag != null && httprequest.tag.length() > 0)
                        savedEtag = ImageUtils.readFileText((new StringBuilder()).append(StorageLocator.getStorageRoot()).append("/qm/file/data/").append("dllg130").append("/").toString(), (new StringBuilder()).append(httprequest.tag).append(".etag").toString());
                    String cachedData = null;
                    // An empty label never matches, so it never selects cached data.
                    if(resultbean.label.length() > 0 && resultbean.label.equals(savedEtag))
                        cachedData = ImageUtils.readFileText((new StringBuilder()).append(StorageLocator.getStorageRoot()).append("/qm/file/data/").append("dllg130").append("/").toString(), (new StringBuilder()).append(httprequest.tag).append(".data").toString());
                    // Example: tag "news", stored news.etag "a" and reply label "a" read
                    // news.data; if that read gives null or an empty string, the fresh reply is
                    // parsed instead.
                    if(cachedData != null && cachedData.length() > 0)
                        httprequest.result = httprequest.target.getValue(cachedData);
                    else
                        httprequest.result = httprequest.target.getValue(httprequest.responseText);
                    // The cache is rewritten only for a non-empty label that differs from the
                    // stored one, .etag before .data. Example: stored "a", new "b" parses the
                    // fresh body and overwrites both files.
                    if(resultbean.label.length() > 0 && !resultbean.label.equals(savedEtag) && httprequest.tag != null && httprequest.tag.length() > 0)
                    {
                        FileUtils.writeFile((new StringBuilder()).append(StorageLocator.getStorageRoot()).append("/qm/file/data/").append("dllg130").append("/").toString(), (new StringBuilder()).append(httprequest.tag).append(".etag").toString(), false, resultbean.label);
                        // The whole raw reply is stored, so a later reply with the same label is
                        // parsed from it with the same target.
                        FileUtils.writeFile((new StringBuilder()).append(StorageLocator.getStorageRoot()).append("/qm/file/data/").append("dllg130").append("/").toString(), (new StringBuilder()).append(httprequest.tag).append(".data").toString(), false, httprequest.responseText);
                    }
                    // The caller receives 8000 on the request's own handler, with result already
                    // set.
                    Message message4 = new Message();
                    message4.obj = httprequest;
                    message4.what = 8000;
                    // sendMessage queues the message, so the caller's handleMessage runs later,
                    // not inside this call.
                    httprequest.handler.sendMessage(message4);
                }
                catch(Exception exception)
                {
                    // Parse or file failures go out as 8005 through task.tipHandler, not straight to
                    // the caller's handler.
                    exception.printStackTrace();
                    String trace = ImageUtils.stackTraceToString(exception);
                    // The stack trace text is passed to ImageUtils.reportNetworkStatus with the
                    // request url only when it is non-empty.
                    if(trace != null && trace.length() > 0)
                        ImageUtils.reportNetworkStatus(httprequest.context, httprequest.url, "\u89E3\u6790\u5F02\u5E38", trace);
                    Message message3 = new Message();
                    message3.obj = httprequest;
                    message3.what = 8005;
                    task.tipHandler.sendMessage(message3);
                }
                break;
            }
            try
            {
                // Non-success bodies become a StatusBean stored as the result, so a caller
                // receiving 8005 can read the server status and message.
                StatusBean statusbean1 = (StatusBean)(new ErrorParser()).getValue(httprequest.responseText);
                httprequest.result = statusbean1;
                // The hook casts the context to QmBaseActivity, a narrower type than the
                // yBaseActivity checked above.
                if(!httprequest.silent)
                {
                    ((QmBaseActivity)httprequest.context).onErrorReply(httprequest);
                    // The dialog carries code 8005 and the server status. DialogButtonListener
                    // handles status "30" by clearing the token and opening the registration page.
                    task.showConfirmDialog(httprequest.context, httprequest, statusbean1.message, httprequest.context.getString(R.string.btn_know), "", 8005, statusbean1.status);
                } else
                {
                    // A silent request gets the StatusBean in result and skips both the hook and
                    // the dialog.
                    Message message2 = new Message();
                    message2.obj = httprequest;
                    message2.what = 8005;
                    httprequest.handler.sendMessage(message2);
                }
            }
            catch(Exception exception2)
            {
                // If even the error body cannot be parsed, result is left unchanged and 8005 is
                // re-sent through tipHandler, landing in the general failure case.
                exception2.printStackTrace();
                Message message1 = new Message();
                message1.obj = httprequest;
                message1.what = 8005;
                task.tipHandler.sendMessage(message1);
            }
            break;
        case 8002:
            // Timeout case. The retry button re-sends the request through task.update.
            if(!httprequest.skipTimeoutTip)
            {
                ((QmBaseActivity)httprequest.context).onTimeout(httprequest);
                // Picks one of two messages, each with probability 1/2.
                if((int)(Math.random() * 2D) == 1)
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out1), httprequest.context.getString(R.string.btn_retry), httprequest.context.getString(R.string.btn_cancel), 8002, "");
                else
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out2), httprequest.context.getString(R.string.btn_retry), httprequest.context.getString(R.string.btn_cancel), 8002, "");
            } else
            {
                // With the tip suppressed, the same code goes straight to the caller.
                Message message5 = new Message();
                message5.obj = httprequest;
                message5.what = 8002;
                httprequest.handler.sendMessage(message5);
            }
            break;
        case 8003:
            // Read-failure case, shaped like the timeout case: the onReadFailed hook, then the
            // same two timeout messages with a retry button, unless skipRetryTip sends 8003
            // straight to the caller.
            if(!httprequest.skipRetryTip)
            {
                ((QmBaseActivity)httprequest.context).onReadFailed(httprequest);
                // (int)(Math.random() * 2) is always 0 or 1 because Math.random is below 1.0; for
                // example 0.73 * 2 = 1.46 gives 1 and picks tip_time_out1.
                if((int)(Math.random() * 2D) == 1)
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out1), httprequest.context.getString(R.string.btn_retry), httprequest.context.getString(R.string.btn_cancel), 8003, "");
                else
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out2), httprequest.context.getString(R.string.btn_retry), httprequest.context.getString(R.string.btn_cancel), 8003, "");
            } else
            {
                Message message6 = new Message();
                message6.obj = httprequest;
                message6.what = 8003;
                httprequest.handler.sendMessage(message6);
            }
            break;
        // The onNoNetwork hook runs first, then a dialog with btn_setting and btn_cancel in place
        // of retry.
        case 8004:
            // No-network case. The confirm button opens the system wireless settings.
            if(!httprequest.skipNetTip)
            {
                ((QmBaseActivity)httprequest.context).onNoNetwork(httprequest);
                if((int)(Math.random() * 2D) == 1)
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_no_net1), httprequest.context.getString(R.string.btn_setting), httprequest.context.getString(R.string.btn_cancel), 8004, "");
                else
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_no_net2), httprequest.context.getString(R.string.btn_setting), httprequest.context.getString(R.string.btn_cancel), 8004, "");
            } else
            {
                // skipNetTip suppresses both the hook and the dialog.
                Message message7 = new Message();
                message7.obj = httprequest;
                message7.what = 8004;
                httprequest.handler.sendMessage(message7);
            }
            break;
        case 8005:
            // General failure. When silent, the caller gets 8005 and no dialog is shown.
            if(!httprequest.silent)
            {
                ((QmBaseActivity)httprequest.context).onErrorReply(httprequest);
                // A single btn_know button and an empty status; the server-error dialog in the
                // 8000 branch passes the server status instead, and that status is what
                // DialogButtonListener acts on.
                if((int)(Math.random() * 2D) == 1)
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out1), httprequest.context.getString(R.string.btn_know), "", 8005, "");
                else
                    task.showConfirmDialog(httprequest.context, httprequest, httprequest.context.getString(R.string.tip_time_out2), httprequest.context.getString(R.string.btn_know), "", 8005, "");
            } else
            {
                // The caller cannot rely on result here: after a cache write failure in the 8000
                // branch it may already hold parsed data, otherwise it is unchanged.
                Message message8 = new Message();
                message8.obj = httprequest;
                message8.what = 8005;
                httprequest.handler.sendMessage(message8);
            }
            break;
        // Codes other than 8000 and 8002 to 8005 are dropped without any message or dialog.
        default:
            break;
        }
    }
}
