package com.frame.model;

import android.content.Context;
import android.os.Handler;

import com.frame.json.JsonValueReader;

import java.io.Serializable;

public class FileRequest extends RequestParams implements Serializable {
	
	public Context context;
	/**
	 * StreamLoadTask sends a GET when useGet is true and a POST otherwise.
	 */
	public boolean useGet = true;
	public int counter;
	public boolean superseded;
	// the page shows tip dialogs: the queued loader sends the reply through onFallback
	public boolean showLoading = false;
	public String responseText;
	public Handler handler = null;
	public JsonValueReader target;
	
	public FileRequest() {}
}
