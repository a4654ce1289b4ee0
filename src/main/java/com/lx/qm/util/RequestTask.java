/*
 * Posts a multipart form to the server on a background thread and reports the outcome to
 * request.handler as a Message. The Message's what code names the case, and its obj is usually the
 * request. Callers build the task with an API path resource and add fields through addParams and
 * addFile before starting it, because doInBackground posts the entity as it stands. The parsed
 * result travels back in request.result.
 */
package com.lx.qm.util;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.frame.util.Logger;
import com.frame.util.NetUtil;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.StatusBean;
import com.lx.qm.parser.ErrorParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public final class RequestTask extends AsyncTask {
	private HttpRequest request;
	private String apiPath;
	private MultipartEntity entity;
	private Context context;
	private String tag = "RequestForFile";
	private String serverResponse = null;

	public RequestTask(HttpRequest request, int resId, Context context) {
		super();
		this.request = request;
		this.apiPath = context.getString(resId);
		this.entity = new MultipartEntity();
		this.context = context;
	}

	/**
	 * Outcomes: 8004 with no network; 8000 on a body without an error word, with the result parsed
	 * by request.target when the body contains "success" and null otherwise; 3005 with the parsed
	 * StatusBean when its status is "30"; 8001 for other errors or parse failures; and 8002 when
	 * the request or body reading throws.
	 */
	private String executeRequest() {
		if (NetUtil.getNetworkType(context) == 0) {
			Message msg = new Message();
			msg.obj = request;
			msg.what = 8004;
			request.handler.sendMessage(msg);
			Logger.log(tag, "没有网络===");
			return "";
		} else {
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(context.getString(R.string.severIP) + apiPath);
			httpPost.setEntity(entity);
			try {
				HttpResponse response = httpClient.execute(httpPost, localContext);
				Logger.log(tag, "response.getStatusLine().getStatusCode()=="+ response.getStatusLine().getStatusCode());
				this.serverResponse = EntityUtils.toString(response.getEntity(), "utf-8");
				Logger.log(tag, "serverResponse:" + this.serverResponse);
				Object result = null;
				// "success" is tested first, so a body containing both words takes the success
				// path, and one containing neither reaches 8000 with a null result.
				if(serverResponse.contains("success")) {
					try {
						result = request.target.getValue(serverResponse);
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg5 = new Message();
						msg5.obj = request;
						msg5.what = 8001;
						request.handler.sendMessage(msg5);
						return serverResponse;
					}
				} else if(serverResponse.contains("error")) {
					try {
						StatusBean errorBean = (StatusBean) new ErrorParser().getValue(serverResponse);
						if("30".equals(errorBean.status)) {
							Message msg5 = new Message();
							msg5.obj = errorBean;
							msg5.what = 3005;
							request.handler.sendMessage(msg5);
							return serverResponse;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg5 = new Message();
						msg5.obj = request;
						msg5.what = 8001;
						request.handler.sendMessage(msg5);
						return serverResponse;
					}
					Message msg4 = new Message();
					msg4.obj = request;
					msg4.what = 8001;
					request.handler.sendMessage(msg4);
					return serverResponse;
				}
				Message msg3 = new Message();
				msg3.what = 8000;
				request.result = result;
				msg3.obj = request;
				request.handler.sendMessage(msg3);
			} catch (Exception ex2) {
				ex2.printStackTrace();
				Message message = new Message();
				message.obj = request;
				message.what = 8002;
				request.handler.sendMessage(message);
			}
		}
		// Still null here if the exception struck before the body was read.
		return serverResponse;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return executeRequest();
	}

	public void addFile(String key, String file) {
		FileBody param = new FileBody(new File(file));
		entity.addPart(key, param);
	}

	/**
	 * Values must be Strings, since the cast sits outside the catch, and null values are sent as
	 * empty. URLEncoder.encode(String) uses the platform default charset. An encoding failure
	 * posts 8003, but the loop carries on with the next entry.
	 */
	public void addParams(HashMap paramsMap) {
		Iterator iter = paramsMap.entrySet().iterator();
		while (iter.hasNext()) {
			try {
				Map.Entry entry = (Map.Entry) iter.next();
				String values = (String) entry.getValue();
				StringBody param = new StringBody(URLEncoder.encode(values == null ? "" : values));
				entity.addPart((String) entry.getKey(), param);
				Logger.log(tag, (String) entry.getKey() + "=" + values + "&");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
				Message message = new Message();
				message.what = 8003;
				message.obj = request;
				request.handler.sendMessage(message);
			}
		}
	}
}
