package com.frame.model;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.http.HttpHost;

public class RequestParams implements Serializable {

	public HttpHost proxy = null;
	/**
	 * tag and url start as empty strings, while headers and extras start null.
	 */
	public String tag = "";
	public String url = "";
	
	public HashMap headers;
	public HashMap extras;
	public boolean cancelled = false;
	public long contentLength = 0L;
	
	public int timeout = 30000; // default 30 seconds

	public RequestParams() {}
}
