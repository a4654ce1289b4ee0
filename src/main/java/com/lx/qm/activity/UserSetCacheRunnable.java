package com.lx.qm.activity;

import com.frame.util.FileUtils;
import com.frame.util.StorageLocator;

/**
 * Deletes the qm folder under storage, then tells the handler with message 1.
 */
final class UserSetCacheRunnable implements Runnable {
	
	final UserSetActivity activity;
	
	UserSetCacheRunnable(UserSetActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileUtils.deleteFolder(StorageLocator.getStorageRoot() + "/qm/");
		// Sent only after deleteFolder returns, so the toast follows the deletion.
		activity.handler.sendEmptyMessage(1);
	}

}
