/*
 * Runs one resumable HTTP download for a FileDownloader on a worker thread and reports to the
 * bean's handler. It first asks checkRecord for a saved record: a complete one only sends 1003, a
 * partial one resumes from its offset, and with none a first request reads the content length. The
 * body is then fetched with a Range header and written into localFile at the resume offset, with
 * 1001 sent after each chunk. Progress is saved through DbManager on end, cancel or I/O failure,
 * so a later run can continue.
 */
package com.frame.imageloader;

import android.os.Message;

import com.frame.model.FileBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {

	final FileDownloader task;
	
	DownloadRunnable(FileDownloader fileDownloader) {
		task = fileDownloader;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		try {
			FileBean mFileBean = task.checkRecord();

			URL mUrl = new URL(task.bean.url);
			
			// 若数据库中已经存在该下载记录 而且文件完全下载 并且下载记录没有被手动删除
			if (mFileBean != null && mFileBean.fileSize == mFileBean.completeSize && mFileBean.completeSize > 0) {
				// The record already holds the whole file (for example 10000 of 10000 bytes), so
				// no connection is made; a record with completeSize 0 never takes this branch.
				task.bean.startPosition = mFileBean.startPosition;
				task.bean.endPosition = mFileBean.endPosition;
				task.bean.completeSize = mFileBean.completeSize;
				task.bean.fileSize = mFileBean.fileSize;

				Message mDownMsg = new Message();
				mDownMsg.what = 1003;
				mDownMsg.obj = task.bean;
				task.bean.handler.sendMessage(mDownMsg);

				// 若数据库中已经存在该下载记录 但是文件没有下载完成 则继续断点下载
			} else {

				// 设置断点下载的相关信息
				if (mFileBean != null) {
					task.bean.fileSize = mFileBean.fileSize;
					task.bean.startPosition = mFileBean.startPosition;
					task.bean.endPosition = mFileBean.endPosition;
					task.bean.completeSize = mFileBean.completeSize;

					// 1001 is sent once before resuming, so the handler sees the stored progress
					// straight away.
					Message mDownMsg = new Message();
					mDownMsg.what = 1001;
					mDownMsg.obj = task.bean;
					task.bean.handler.sendMessage(mDownMsg);

				} else {

					// 建立连接并设置连接参数
					conn = (HttpURLConnection) mUrl.openConnection();
					conn.setConnectTimeout(task.bean.timeout);
					conn.setRequestMethod("GET");
					conn.connect();
					
					// A cancel between connect and reading the size returns early; the finally
					// block still disconnects.
					if (task.bean.cancelled) {
						return;
					}
					
					// getContentLength gives -1 when the server sends no length, and the range and
					// buffer code below treat that as an unknown size.
					task.bean.fileSize = conn.getContentLength();
					conn.disconnect();

					task.bean.startPosition = 0;
					task.bean.endPosition = task.bean.fileSize;
					task.bean.completeSize = 0;
				}

				// 开始下载数据
				conn = (HttpURLConnection) mUrl.openConnection();
				conn.setConnectTimeout(task.bean.timeout);
				conn.setRequestMethod("GET");
				// Asks for bytes from the resume offset up to endPosition, e.g. start 0, completed
				// 4000, size 10000 gives "bytes=4000-10000"; an unknown size (-1) leaves the end open.
				String request = "bytes" + "=" + (task.bean.startPosition + task.bean.completeSize) + "-" + (task.bean.endPosition < 0 ? "" : task.bean.endPosition);
				conn.setRequestProperty("Range", request);
				conn.connect();
				
				// 检查是否取消下载
				if (task.bean.cancelled) {
					return;
				}

				// 获取文件存储路径并创建文件存储文件夹
				File mFile = new File(task.bean.savePath);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}

				// 执行写文件操作
				randomAccessFile = new RandomAccessFile(task.bean.localFile, "rwd");
				// Seeks to the same offset the Range header asked for; with start 0 and 4000 bytes
				// done, writing begins at byte 4000.
				randomAccessFile.seek(task.bean.startPosition + task.bean.completeSize);
				is = conn.getInputStream();
				// 缓冲区至少一个字节 否则小文件会一直读到0字节
				// An unknown size (-1) reads 4096 bytes at a time.
				byte[] buffer = new byte[task.bean.fileSize < 0 ? 4096 : Math.max(task.bean.fileSize / 50, 1)];
				while(true) {
					int length = is.read(buffer);
					
					// 文件写完结束
					if(length == -1) {
						// Saves the final offsets; when the whole body arrived, completeSize
						// equals fileSize and the next run reports the file as complete. An
						// unknown size becomes the size received.
						if (task.bean.fileSize < 0) {
							task.bean.fileSize = task.bean.endPosition = task.bean.completeSize;
						}
						task.dbManager.open();
						task.dbManager.update(task.bean);
						task.dbManager.close();
						
						conn.disconnect();
						
						break;
					}
					
					randomAccessFile.write(buffer, 0, length);
					task.bean.completeSize += length;
					
					// 检查是否取消下载
					if (task.bean.cancelled) {
						// A cancel saves the progress reached so far, so the next start resumes
						// from completeSize.
						task.dbManager.open();
						task.dbManager.update(task.bean);
						task.dbManager.close();
						break;
					}
					
					Message mDownMsg = new Message();
					mDownMsg.what = 1001;
					mDownMsg.obj = task.bean;
					task.bean.handler.sendMessage(mDownMsg);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			// 尚未取得文件大小
			if (task.bean.fileSize == 0) {
				// No size was learned yet, so nothing is saved and 1002 is sent; any other size
				// saves progress and reports 1001 as a resumable stop.
				Message mDownMsg = new Message();
				mDownMsg.what = 1002;
				mDownMsg.obj = task.bean;
				task.bean.handler.sendMessage(mDownMsg);

			} else {
				// 数据下载失败后记录数据库记录
				task.dbManager.open();
				task.dbManager.update(task.bean);
				task.dbManager.close();

				Message mDownMsg = new Message();
				mDownMsg.what = 1001;
				mDownMsg.obj = task.bean;
				task.bean.handler.sendMessage(mDownMsg);
			}
		} finally {
			// Streams are closed even after an early return on cancel, and the connection is
			// released last.
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
