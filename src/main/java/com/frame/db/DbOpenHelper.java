/*
 * Creates the yekframe SQLite database at version 1 with the fileinfo resume table and a cachefile
 * table; DbManager.open builds it when no open database exists.
 */
package com.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB
 */
final class DbOpenHelper extends SQLiteOpenHelper {

	final DbManager manager;

	public DbOpenHelper(DbManager dbManager, Context context) {
		super(context, "yekframe", null, 1);
		manager = dbManager;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String mString = new String();
		mString = "create table fileinfo(_id integer primary key AUTOINCREMENT,startposition integer,endposition integer,"
				+ "filesize integer,completesize integer,savepath text,url text)";
		db.execSQL(mString);

		mString = new String();
		mString = "create table cachefile(_id integer primary key AUTOINCREMENT,cachepath text,cachetime text)";
		db.execSQL(mString);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops both tables and recreates them, so stored resume records are lost and
		// interrupted downloads start again from zero.
		db.execSQL("drop table if exists " + "fileinfo");
		db.execSQL("drop table if exists " + "cachefile");
		onCreate(db);
	}

}
