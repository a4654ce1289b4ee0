/*
 * Runs one FileRequest on the thread that AbstractLoader.startLoad starts and reports one code to
 * onLoadResult. It sends 8002 when opening the GET or POST throws, and 8003 for a null stream, a
 * read failure or empty text. It sends 8000 after storing the text. Each path calls onLoadResult
 * exactly once and then ends.
 */
package com.frame.imageloader;

import com.frame.model.FileRequest;

import java.io.IOException;
import java.io.InputStream;

final class StreamLoadTask implements Runnable {

	final AbstractLoader owner;
	final FileRequest request;

	StreamLoadTask(AbstractLoader owner, FileRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void run() {
		InputStream mInputstream = null;
		String mResult = "";

		// get网络连接 请求结果
		try {
			if (request.useGet) {
				mInputstream = owner.streamSource.httpGet(request);
			} else {
				mInputstream = owner.streamSource.httpPost(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			owner.onLoadResult(request, 8002);
			return;
		}

		// 若请求结果返回null 则标记为网络问题
		if (mInputstream == null) {
			owner.onLoadResult(request, 8003);
			return;
		}

		// 从输入流中读取字符
		try {
			mResult = owner.textReader.readText(mInputstream);
		} catch (IOException e) {
			e.printStackTrace();
			owner.onLoadResult(request, 8003);
			return;
		}

		// 回调 返回读取到的请求结果字符
		if (mResult.length() == 0) {
			owner.onLoadResult(request, 8003);
		} else {
			// On success the response text is stored in responseText before the callback.
			request.responseText = mResult;
			owner.onLoadResult(request, 8000);
		}
	}
}
