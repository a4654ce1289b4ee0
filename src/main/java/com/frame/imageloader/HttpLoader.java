/*
 * Sends HTTP GET and POST requests described by a RequestParams object and returns the response
 * body stream. Both methods turn params.headers into name=value pairs, apply params.timeout to
 * both the connect and read timeouts, and use params.proxy when it is set. GET appends the pairs
 * to the URL as a query string. POST sends them as a UTF-8 form body and copies params.extras into
 * request headers. A 200 status yields the open content stream; any other status shuts the client
 * down and yields null.
 */
package com.frame.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import com.frame.model.RequestParams;
import com.frame.util.Logger;

/**
 * 类描述：浏览请求器
 */
public final class HttpLoader{

	/**
	 * Created lazily by getInstance; the static request methods never read it.
	 */
	public static HttpLoader instance = null;

	private HttpLoader(){}

	/**
	 * 方法描述：获取实例
	 */
	public static synchronized HttpLoader getInstance() {
		// The class-level lock keeps two threads from each creating an instance.
		if (instance == null)
			instance = new HttpLoader();
		return instance;
	}

	/**
	 * 方法描述：http的get请求
	 */
	public static InputStream httpGet(RequestParams params) throws IOException {
		StringBuffer buffer = null;

		StringBuffer info = null;
		InputStream in = null;
		// A new client is made for each call, so no connection state is shared between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		if (params.proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,params.proxy);
		}
		info = new StringBuffer(params.url);
		// Null or empty headers leave buffer null. Each entry otherwise adds key=value&, so a=1
		// and b=x y become "a=1&b=x+y&" when encoded.
		if (params.headers != null && params.headers.size() > 0) {
			buffer = new StringBuffer();
			// When params.cancelled is true, values are URL-encoded and a null value becomes empty
			// text. Otherwise values are appended raw, so a null value appears as the text null.
			if (params.cancelled) {
				Set<Map.Entry<String, String>> paramSet = params.headers
						.entrySet();
				for (Map.Entry<String, String> entry : paramSet) {
					String value = entry.getValue();
					if (value == null)
						value = "";
					buffer.append(entry.getKey()).append("=").append(
							URLEncoder.encode(value)).append("&");
				}
			} else {
				Set<Map.Entry<String, String>> paramSet = params.headers
						.entrySet();
				for (Map.Entry<String, String> entry : paramSet) {
					String value = entry.getValue();
					buffer.append(entry.getKey() + "=" + value + "&");
				}
			}
			// Drops the trailing &; it is reached only after at least one entry was appended.
			buffer.deleteCharAt(buffer.length() - 1);
		}
		String url;
		// With no headers the URL is url unchanged.
		if (buffer == null)
			url = params.url;
		else
			url = info.append("?").append(buffer).toString();
		HttpGet get = new HttpGet(url);

		Logger.log("sendMsg", "GET= " + url);
		// The same params.timeout value, in milliseconds, bounds both connecting and each socket
		// read.
		HttpParams params2 = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(params2, params.timeout);
		HttpConnectionParams.setSoTimeout(params2, params.timeout);
		get.setParams(params2);
		HttpResponse response = client.execute(get);
		// Only exactly 200 succeeds; any other status, including other 2xx codes, returns null.
		// The client stays open on success because the returned stream still reads from its
		// connection.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			in = entity.getContent();
			// HttpEntity reports a negative length when the size is unknown.
			params.contentLength = entity.getContentLength();
		} else {
			client.getConnectionManager().shutdown();
		}
		return in;
	}

	/**
	 * 方法描述：http的post请求
	 */
	public static InputStream httpPost(RequestParams params) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Used only for the log line, and it always shows the raw values.
		String logUrl = params.url + "?";
		Set<Map.Entry<String, String>> paramSet = null;
		if (params.headers != null) {
			String value;
			// The cancelled flag picks the same encode-or-raw rule as in httpGet.
			if (params.cancelled) {
				paramSet = params.headers.entrySet();
				for (Map.Entry<String, String> entry : paramSet) {
					value = entry.getValue();
					if (value == null)
						value = "";
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							URLEncoder.encode(value)));
					logUrl += entry.getKey() + "=" + entry.getValue() + "&";
				}
			} else {
				paramSet = params.headers.entrySet();

				for (Map.Entry<String, String> entry : paramSet) {
					value = entry.getValue();
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							value));
					logUrl += entry.getKey() + "=" + entry.getValue() + "&";
				}
			}
		}
		Logger.log("sendMsg", "POST= " + logUrl);
		DefaultHttpClient client = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, params.timeout);
		HttpConnectionParams.setSoTimeout(httpParams, params.timeout);
		// Unlike httpGet, the timeouts are set on the client rather than on the request.
		client = new DefaultHttpClient(httpParams);

		if (params.proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					params.proxy);
		}

		HttpPost post = new HttpPost(params.url);
		// Each extras entry becomes a header; setHeader replaces any earlier header with the same
		// name.
		if (params.extras != null) {
			paramSet = params.extras.entrySet();
			for (Map.Entry<String, String> entry : paramSet)
				post.setHeader(entry.getKey(), entry.getValue());
		}
		// With no headers, the list is empty and the body is empty.
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		HttpResponse response = client.execute(post);
		// The stream is returned with the client still open; every other status releases the
		// connections before returning null.
		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity().getContent();
		}
		client.getConnectionManager().shutdown();
		return null;
	}
}
