/*
 * Mutable set of public fields passed as Message.obj between handlers. TipResponseHandler reads
 * tag, responseText, context, handler and target from it, writes result, and uses silent and the
 * skip flags to choose between a tip dialog and a direct message.
 */
package com.lx.qm.dialog;

import com.frame.model.FileRequest;
import com.lx.qm.model.NewsInfoBean;

/**
 * One API call: url and query (headers) from RequestFactory, the parser in target, and how the
 * reply is routed back. The loader leaves the reply text in responseText and the parsed value goes to
 * result.
 */
public class HttpRequest extends FileRequest {

	// routes the reply inside the page's handler
	public int requestCode;
	/**
	 * Set to the parsed value on success, or to a StatusBean when the server reports an error,
	 * before the caller's handler receives 8000 or 8005.
	 */
	public Object result;
	// loading style 1-6 used when a failed request is retried from its dialog
	public int errorType;
	// loading text for styles 4-6
	public String errorArg;
	public int retryCount;
	public boolean cacheable;
	public boolean async;
	public boolean hideResult;
	public boolean failed;
	// with silent or a skip flag set, the failure goes to the handler without a tip dialog
	public boolean silent;
	public boolean skipTimeoutTip;
	public boolean skipRetryTip;
	public boolean skipNetTip;
	// upload picture path and text, kept as the draft when publishing fails
	public Object draftPicPath;
	public Object draftText;
	// the topic a subscribe or unsubscribe request is about
	public Object payload;
	// the stored error log this request uploads (method_sysLog)
	public NewsInfoBean logEntry;
}
