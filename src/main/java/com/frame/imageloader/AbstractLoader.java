/*
 * Base for text loaders: startLoad runs each request on its own new thread through StreamLoadTask,
 * which calls onLoadResult on that thread, not the caller's.
 */
package com.frame.imageloader;

import com.frame.model.FileRequest;

public abstract class AbstractLoader {

	TextReader textReader = null;
	HttpLoader streamSource = null;

	public AbstractLoader() {
		textReader = TextReader.getInstance();
		streamSource = HttpLoader.getInstance();
	}

	protected abstract void onLoadResult(FileRequest request, int responseCode);

	protected final void startLoad(FileRequest request) {
		new Thread(new StreamLoadTask(this, request)).start();
	}
}
