package com.frame.model;

import android.content.Context;
import android.os.Handler;

/**
 * to save file infomation while downloading
 */
public final class FileBean {

	/**
	 * The write and resume offset is startPosition plus completeSize.
	 */
	public int startPosition; // 下载起始位置
	public int endPosition; // 下载结束位置
	public int completeSize; // 完成文件的长度
	public int fileSize; // 文件长度
	/**
	 * Used as the connect timeout in milliseconds.
	 */
	public int timeout = 30000; // default 30 seconds

	public Context context; // 用于取得设备网络连接状态
	public Handler handler; // 用于返回下载结果

	public String url; // 下载路径
	public String savePath; // 保存文件夹
	public String localFile; // 文件在本地的路径

	/**
	 * The download loop checks this after each chunk and then stops, saving progress first.
	 */
	public boolean cancelled = false; // 取消下载

	public FileBean() {
	}

	@Override
	public final String toString() {
		return "yFileBean[ mStartPos:" + startPosition + " mEndPos:" + endPosition + " mCompleteSize:" + completeSize + " mUrl:" + url
				+ " mFileSize:" + fileSize + " mTimeOut:" + timeout + " mSavePath:" + savePath + "]";
	}
}
