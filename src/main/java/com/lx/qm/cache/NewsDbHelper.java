/*
 * Creates and versions the SQLite file used by NewsDataStore, taking the file name, version and
 * table names from that class's package-visible static fields. news_id and push_id are primary
 * keys; the other three tables have no keys, so they accept duplicate rows.
 */
package com.lx.qm.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NewsDbHelper extends SQLiteOpenHelper {

  public NewsDbHelper(Context c) {
    super(c, NewsDataStore.dbName, null, NewsDataStore.dbVersion);
  }

  /**
   * IF NOT EXISTS lets this run against a file where some tables already exist without failing.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.newsTable
        + " (news_id primary key,title text,create_time text,date date)");
    
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.notificationTable
        + " (push_id primary key,invalid_time text,date date)");
    
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.txTable + " (newsid text,time text,title text,one text,two text)");
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.pushTable + " (pushid text,date date)");
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.exceptionLogTable + " (nettype text,buztype text,exptype text,content text)");
  }

  /**
   * Ignores both version numbers: any upgrade drops every table and recreates it with the same
   * columns, so all cached rows are lost.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("drop table if exists " + NewsDataStore.newsTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.newsTable
        + "(news_id primary key,title text,create_time text,date date)");
    
    db.execSQL("drop table if exists " + NewsDataStore.notificationTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.notificationTable
        + "(push_id primary key,invalid_time text,date date)");
    
    db.execSQL("drop table if exists " +NewsDataStore.txTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.txTable+ "(newsid text,time text,title text,one text,two text)");
    
    db.execSQL("drop table if exists " +NewsDataStore.pushTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.pushTable+ "(pushid text,date date)");
    
    db.execSQL("drop table if exists " +NewsDataStore.exceptionLogTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDataStore.exceptionLogTable + "(nettype text,buztype text,exptype text,content text)");
  }
}
