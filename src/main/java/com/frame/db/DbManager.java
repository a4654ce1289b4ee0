/*
 * Stores and reads download resume records in the fileinfo table, one row per url. A single shared
 * instance holds one SQLiteDatabase. open and close count callers, so nested users share the
 * connection and only the last close shuts it. The record methods use the field that open sets, so
 * each call must fall between an open and its matching close, as FileDownloader and
 * DownloadRunnable do.
 */
package com.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.frame.model.FileBean;

/**
 * 断点下载记录的数据库操作
 */
public final class DbManager {

	/**
	 * Created on the first getInstance call; the context passed then is kept, and contexts passed
	 * later are ignored.
	 */
	public static DbManager instance = null;

	private SQLiteDatabase database;
	private Context context;
	/**
	 * Number of open calls not yet matched by close; for example open, open, close leaves 1, and
	 * the database stays open until the second close brings it to 0.
	 */
	private int refCount = 0;

	private DbManager(Context context) {
		this.context = context;
	}

	public synchronized static DbManager getInstance(Context context) {
		if (instance == null) {
			instance = new DbManager(context);
		}
		return instance;
	}

	/**
	 * Opens database unless it is already open, so every use must be wrapped in one open and one
	 * close.
	 */
	public synchronized void open() {
		refCount++;
		if (database == null || !database.isOpen()) {
			DbOpenHelper helper = new DbOpenHelper(this, context);
			database = helper.getWritableDatabase();
		}
	}

	public synchronized void close() {
		refCount--;
		if (refCount == 0) {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	// 向数据库中插入断点信息
	private synchronized void insert(FileBean paramyFileBean) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("startposition", paramyFileBean.startPosition);
		mContentValues.put("endposition", paramyFileBean.endPosition);
		mContentValues.put("completesize", paramyFileBean.completeSize);
		mContentValues.put("filesize", paramyFileBean.fileSize);
		mContentValues.put("savepath", paramyFileBean.savePath);
		mContentValues.put("url", paramyFileBean.url);
		// These column names match the table that DbOpenHelper creates; the url column is what
		// update, delete and query match on.
		database.insert("fileinfo", null, mContentValues);
		return;
	}

	// 向数据库中更新断点信息
	public synchronized void update(FileBean paramyFileBean) {

		// 查询断点下载表中是否已经下载过本文件
		FileBean mTempFile = query(paramyFileBean.url);

		// 若没有下载过 则新增断点下载记录
		if (mTempFile == null) {
			// For a new url the row is inserted here, and the update below then rewrites every row
			// with that url using the same values.
			insert(paramyFileBean);
		}

		// 跟新数据库中的断点下载信息
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("startposition", paramyFileBean.startPosition);
		mContentValues.put("endposition", paramyFileBean.endPosition);
		mContentValues.put("completesize", paramyFileBean.completeSize);
		mContentValues.put("filesize", paramyFileBean.fileSize);
		mContentValues.put("savepath", paramyFileBean.savePath);
		mContentValues.put("url", paramyFileBean.url);
		String[] mTemp = new String[1];
		mTemp[0] = paramyFileBean.url;
		database.update("fileinfo", mContentValues, "url=?", mTemp);
	}

	// 根据下载的路径删除下载记录
	public synchronized void delete(String url) {
		String[] mTemp = new String[1];
		mTemp[0] = url;
		database.delete("fileinfo", "url=?", mTemp);
	}

	// 根据下载路径查询下载记录
	public synchronized FileBean query(String url) {

		String[] mTemp = new String[1];
		mTemp[0] = url;
		Cursor mCursor = database.query("fileinfo", null, "url=?", mTemp, null, null, null);
		FileBean downloadFile = null;
		// Only the first matching row is read; with no match the method returns null, which
		// FileDownloader treats as no earlier download.
		if (mCursor.moveToNext()) {
			downloadFile = new FileBean();
			downloadFile.url = mCursor.getString(mCursor.getColumnIndex("url"));
			downloadFile.savePath = mCursor.getString(mCursor.getColumnIndex("savepath"));
			downloadFile.startPosition = mCursor.getInt(mCursor.getColumnIndex("startposition"));
			downloadFile.endPosition = mCursor.getInt(mCursor.getColumnIndex("endposition"));
			downloadFile.completeSize = mCursor.getInt(mCursor.getColumnIndex("completesize"));
			downloadFile.fileSize = mCursor.getInt(mCursor.getColumnIndex("filesize"));
		}
		mCursor.close();
		return downloadFile;
	}
}
