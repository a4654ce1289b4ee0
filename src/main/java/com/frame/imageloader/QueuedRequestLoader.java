/*
 * Starts a load only for a request that finds no other request pending. A request made with
 * network type 0 is reported at once with code 8004. Otherwise it joins pendingRequests, marks the
 * requests already there superseded, and waits if it is not alone. When a load finishes, a
 * superseded result goes through removeAndDispatch, which may re-post one waiting request via the
 * handler. A current result clears the map and goes to onFallback or onResult, depending on
 * showLoading.
 */
package com.frame.imageloader;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.frame.model.FileRequest;
import com.frame.util.NetUtil;

/**
 * 类描述：队列请求的loader
 */
public abstract class QueuedRequestLoader extends AbstractLoader{
	/**
	 * Keyed by the request's hash code and guarded by synchronizing on the map itself; two
	 * requests with equal hash codes replace each other.
	 */
	private HashMap pendingRequests = new HashMap();
	/**
	 * Built during construction, so re-posted requests re-enter request on the constructing
	 * thread's looper.
	 */
	protected final Handler handler = new QueueHandler(this);

    /**
     * Removes the finished request, clears every waiting one, and re-posts the newest, the one
     * that no later request has marked superseded.
     */
    private void removeAndDispatch(FileRequest r) {
        synchronized (pendingRequests) {
        	pendingRequests.remove(r.hashCode());
            FileRequest r2 = null;
            Set<Map.Entry> st = pendingRequests.entrySet();
            for (Map.Entry e : st) {
                FileRequest value = (FileRequest) e.getValue();
                if (value.superseded)
                    value = r2;
                r2 = value;
            }
            // Emptying the map lets the re-posted request find itself alone in request and start
            // loading.
            pendingRequests.clear();
            if (r2 != null){
                Message m = new Message();
                m.obj = r2;
                this.handler.sendMessage(m);
            }
        }
    }

	@Override
    protected final void onLoadResult(FileRequest r, int responseCode) {
        Message msg = new Message();
        msg.obj = r;
        msg.what = responseCode;
        if (r.superseded)
            this.removeAndDispatch(r);
        else{
        	synchronized (pendingRequests) {
        		// A current result ends the batch, so the next request can start at once.
        		pendingRequests.clear();
            }
            if(((FileRequest)msg.obj).showLoading){
                onFallback(msg);
            }else{
                onResult(msg);
            }
        }
	}

	/**
	 * Marks every earlier request superseded so its result is suppressed. Only a request that finds
	 * the map empty starts a load.
	 */
	public final void request(FileRequest r){
        // Skips loading and reports code 8004 straight through onLoadResult.
        if(NetUtil.getNetworkType(r.context)==0){
            onLoadResult(r, 8004);
        }
        else{
            synchronized (pendingRequests){
                Iterator iterator = pendingRequests.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    FileRequest request = (FileRequest) entry.getValue();
                    request.superseded = true;
                }
                pendingRequests.put(r.hashCode(), r);
                // Another request is already loading; this one waits for that result to dispatch
                // it.
                if (pendingRequests.size() > 1){
                    return;
                }
            }
            startLoad(r);
        }
	}

    public abstract void onFallback(Message msg);
	public abstract void onResult(Message msg);
}
