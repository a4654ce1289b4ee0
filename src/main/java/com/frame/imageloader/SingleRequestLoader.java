/*
 * Starts a load for every request with no queueing, except when the network type is 0, where it
 * reports code 8004 at once. onLoadResult wraps the request and code in a Message for
 * handleResult.
 */
package com.frame.imageloader;

import android.os.Message;

import com.frame.model.FileRequest;
import com.frame.util.NetUtil;

/**
 * 类描述：单次请求的loader
 */
public abstract class SingleRequestLoader extends AbstractLoader {

	/**
	 * Requests flagged showLoading never reach handleResult.
	 */
	@Override
    protected final void onLoadResult(FileRequest r, int responseCode) {
        Message msg = new Message();
        msg.obj = r;
        msg.what = responseCode;
        if(!((FileRequest)msg.obj).showLoading){
            handleResult(msg);
        }
	}

    public final void request(FileRequest r){
        if(NetUtil.getNetworkType(r.context)==0){
            onLoadResult(r, 8004);
        }else{
            startLoad(r);
        }
    }

	public abstract void handleResult(Message msg);
}
