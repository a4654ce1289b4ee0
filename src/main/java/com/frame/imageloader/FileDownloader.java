/*
 * Starts a resumable download for one FileBean. start sends 1004 with no object when
 * getNetworkType reports 0; otherwise it runs DownloadRunnable on a new thread, which first calls
 * checkRecord.
 */
package com.frame.imageloader;

import android.os.Message;

import com.frame.db.DbManager;
import com.frame.model.FileBean;
import com.frame.util.FileUtils;
import com.frame.util.NetUtil;

import java.io.File;

/**
 * 启动线程进行文件下载
 */
public final class FileDownloader {

	DbManager dbManager;
	FileBean bean;

	public FileDownloader(FileBean fileBean) {
		bean = fileBean;
		dbManager = DbManager.getInstance(fileBean.context);		
	}

	public final void start() {
		if (NetUtil.getNetworkType(bean.context) == 0) {
			Message mNetMsg = new Message();
			mNetMsg.what = 1004;
			bean.handler.sendMessage(mNetMsg);
		} else {
			new Thread(new DownloadRunnable(this)).start();
		}
	}

	// 判断 该文件是否已经下载过了
	public final FileBean checkRecord() {
		FileBean mTempFile = null;

		// Only a file that exists and has a record is resumed; a file without a record is deleted,
		// a record without a file is deleted, and each of these cases returns null.
		File file = new File(bean.localFile);

		dbManager.open();
		FileBean mBean = dbManager.query(bean.url);

		// 若文件存在 则判断此文件下载情况
		if (file.exists()) {

			// 若记录存在 证明此文件下载的可能是不完整的
			if (mBean != null) {

				mTempFile = mBean;
			} else {
				FileUtils.deleteFile(bean.localFile);
			}

			// 若本地不存在 而记录还在则删除数据库记录
		} else {
			if (mBean != null) {
				dbManager.delete(bean.url);
			}
		}

		dbManager.close();
		return mTempFile;
	}
}
