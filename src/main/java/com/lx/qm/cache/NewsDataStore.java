/*
 * Keeps the app's local news, notification, push-record, news-item and exception-log rows in one
 * SQLite file through static synchronized methods that share one class-wide lock. setContext must
 * run first, because every method calls ensureOpen, which builds NewsDbHelper from the stored
 * context and lazily opens separate write and read handles held in static fields. Inserts and
 * deletes use the write handle and mostly report failure by catching the exception and returning
 * false. Queries use the read handle and either count a full cursor or map rows by column position
 * into beans.
 */
package com.lx.qm.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lx.qm.model.NewsInfoBean;
import com.lx.qm.model.NewsTxBean;

import java.util.ArrayList;

public final class NewsDataStore {
  
  /**
   * Shared by every method and reopened by ensureOpen whenever null or closed, so no caller opens
   * them directly.
   */
  static SQLiteDatabase writeDatabase, readDatabase;

  static String dbName = "newsdata.db";

  /**
   * Table names here are also read by NewsDbHelper when it creates tables, so both classes take
   * each name from one value.
   */
  static String newsTable = "newstabel";
  
  static String notificationTable = "notificationtabel";
  static String pushTable = "pustable";
  static String exceptionLogTable = "exceptionlogtable";
  
  static String txTable="tx";

  /**
   * Passed to NewsDbHelper; raising it makes the helper's onUpgrade drop and recreate every table,
   * discarding stored rows.
   */
  static int dbVersion = 3;

  /**
   * Set through setContext and needed by ensureOpen before the first database call.
   */
  private static Context context;

  /**
   * Counts rows by fetching all of them and reading the cursor size; an empty table gives 0.
   */
  public synchronized static int getPushCount(){
    String sql = "select * from " + pushTable;
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, null);
    int size = cur.getCount();
    cur.close();
    return size;
  }
  
  /**
   * Counts newsTable rows carrying newsId; news_id is that table's primary key, so the result is 0
   * or 1.
   */
  public synchronized static int countNewsById(String newsId){
    String sql = "select * from " + newsTable + " where news_id =?";
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, new String[]{newsId});
    int size = cur.getCount();
    cur.close();
    return size;
  }
  
  /**
   * Keeps only the first non-null context; later calls and null arguments leave the stored one
   * unchanged.
   */
  public static void setContext(Context context) {
    if (NewsDataStore.context == null) {
      if (context == null) {
        return;
      }
      NewsDataStore.context = context;
    }
  }

  /**
   * Acts as a replace: every tx row with the same newsId is deleted before the insert, so after a
   * successful call exactly one row holds that id. Returns false only if the insert throws.
   */
  public synchronized static boolean saveNewsItem(NewsTxBean item) {
    deleteNewsIfExists(item.newsId);
    boolean done = true;
    String sql = "insert into " + txTable + " (newsid,time,title,one,two)values(?,?,?,?,?)";
    
    try {
      ensureOpen();
      writeDatabase.execSQL(sql,
          new Object[] { item.newsId, item.time,item.title,item.extraOne,item.extraTwo });
    } catch (Exception e) {
      e.printStackTrace();
      done = false;
    }
    
    return done;
  }

  /**
   * Stamps today's date with SQLite's date('now'). A repeated pushId violates the primary key; the
   * exception is caught and false is returned. ensureOpen sits outside the try, so a failure to
   * open propagates.
   */
  public synchronized static boolean insertPush(String pushId,String time) {
    boolean success = true;
    ensureOpen();
    String sql = "insert into " + notificationTable + " (push_id,invalid_time,date)values(?,?,date('now'))";
    try {
      writeDatabase.execSQL(sql, new Object[] { pushId,time });
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;

  }

  /**
   * Same pattern as insertPush: a duplicate id returns false rather than overwriting the earlier
   * row.
   */
  public synchronized static boolean insertNews(String id, String title, String createTime) {
    boolean success = true;
    ensureOpen();
    String sql = "insert into "+newsTable+" (news_id,title,create_time,date)values(?,?,?,date('now'))";
    try {
      writeDatabase.execSQL(sql, new Object[] { id, title, createTime });
    } catch (Exception e) {

      e.printStackTrace();
      success = false;
    }
    return success;

  }

  /**
   * The log table has no key, so identical entries are stored as separate rows.
   */
  public synchronized static boolean insertExceptionLog(String netType,String buzType,String expType,String content) {
    boolean success = true;
    String sql = "insert into " + exceptionLogTable + " (nettype,buztype,exptype,content)values(?,?,?,?)";

    try {
      ensureOpen();
      writeDatabase.execSQL(sql, new Object[] { netType,buzType,expType,content});
    } catch (Exception e) {

      e.printStackTrace();
      success = false;
    }
    return success;

  }

  public synchronized static int getNewsCount() {
    String sql = "select * from " + newsTable;
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, null);
    int size = cur.getCount();
    cur.close();
    return size;
  }

  /**
   * Result is 0 or 1, because push_id is the notification table's primary key.
   */
  public synchronized static int countNotificationByPushId(String pushId) {
    String sql = "select * from " + notificationTable + " where push_id =?";
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, new String[] { pushId });
    int size = cur.getCount();
    cur.close();
    return size;
  }

  public synchronized static int getNotificationCount() {
    String sql = "select * from " + notificationTable;
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, null);
    int size = cur.getCount();
    cur.close();
    return size;
  }

  /**
   * pushTable has no key on pushid, so repeated calls store duplicate rows and getPushCount counts
   * each of them.
   */
  public synchronized static boolean insertPushRecord(String pushid){
    boolean success = true;
    ensureOpen();
    String sql = "insert into " + pushTable + " (pushid,date)values(?,date('now'))";
    try {
      writeDatabase.execSQL(sql, new Object[] { pushid });
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }
  
  /**
   * A null column list returns the tx columns in creation order (newsid, time, title, one, two),
   * which the index reads 0 to 4 rely on. Returns an empty list when nothing matches or the query
   * throws.
   */
  public synchronized static ArrayList queryNewsItemsByTime(String time){
    ArrayList result=new ArrayList();
    try {
      ensureOpen();
      String[] args={time};
      Cursor cur=readDatabase.query(txTable, null, "time=?", args, null, null, null);
      while(cur.moveToNext()){
        NewsTxBean item=new NewsTxBean();
        item.newsId=cur.getString(0);
        item.time=cur.getString(1);
        item.title=cur.getString(2);
        item.extraOne=cur.getString(3);
        item.extraTwo=cur.getString(4);
        result.add(item);
      }
      cur.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Returns true even when no row matched; false only when the delete throws.
   */
  public synchronized static boolean deleteNewsItemsByTime(String time){
    String whereClause="time=?";
    boolean success=true;
    try{
      ensureOpen();
    writeDatabase.delete(txTable, whereClause, new String[] { time });
    }catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public synchronized static boolean clearNews() {
    boolean success = true;
    try {
      ensureOpen();
      writeDatabase.execSQL("delete from " + newsTable);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public synchronized static boolean clearNotifications() {
    boolean success = true;
    try {
      ensureOpen();
      writeDatabase.execSQL("delete from " + notificationTable);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  /**
   * moveToNext is true exactly when at least one matching row exists.
   */
  public synchronized static boolean hasNewsItem(String newsId){
    String sql = "select * from " + txTable + " where newsid =?";
    boolean success = false;
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, new String[] { newsId });
    success=cur.moveToNext();
    cur.close();
    return success;

  }
  
  public synchronized static boolean clearPush(){
    boolean success = true;
    try {
      ensureOpen();
      writeDatabase.execSQL("delete from " + pushTable);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public synchronized static boolean hasPushRecord(String pushId) {
    String sql = "select * from " + pushTable + " where pushid =?";
    boolean success = false;
    ensureOpen();
    Cursor cur = readDatabase.rawQuery(sql, new String[] { pushId });
    success=cur.moveToNext();
    cur.close();
    return success;
  }

  /**
   * Maps only the first matching row, by the same positions as queryNewsItemsByTime; returns null
   * when none matches or the query throws.
   */
  public synchronized static NewsTxBean getNewsItem(String newsId) {
    NewsTxBean item=null;
    try {
      ensureOpen();
      String[] args={newsId};
      Cursor cur=readDatabase.query(txTable, null, "newsid=?", args, null, null, null);
      if(cur.moveToNext()) {
        item=new NewsTxBean();
      item.newsId=cur.getString(0);
      item.time=cur.getString(1);
      item.title=cur.getString(2);
      item.extraOne=cur.getString(3);
      item.extraTwo=cur.getString(4);
      }
      cur.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Maps each log row by position: nettype into code, buztype into message, exptype into data and
   * content into total.
   */
  public synchronized static ArrayList getExceptionLogs() {
    ArrayList result = new ArrayList();
    try {
      ensureOpen();
      Cursor cur = readDatabase.query(exceptionLogTable, null, null, null, null,null, null);
      while (cur.moveToNext()) {
        NewsInfoBean item = new NewsInfoBean();
        item.code = cur.getString(0);
        item.message = cur.getString(1);
        item.data = cur.getString(2);
        item.total = cur.getString(3);
        result.add(item);
      }
      cur.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Unlike the other deletes, exceptions here are not caught and reach the caller.
   */
  public synchronized static void clearExceptionLogs() {
    ensureOpen();
    writeDatabase.delete(exceptionLogTable, null, null);
  }

  /**
   * Runs inside saveNewsItem's lock; Java monitors are reentrant, so the nested synchronized calls
   * do not block.
   */
  private static synchronized void deleteNewsIfExists(String id) {
    if (hasNewsItem(id)) {
      deleteNewsById(id);
    }
  }

  private static synchronized boolean deleteNewsById(String newsId){
    boolean success=true;
    String whereClause="newsid=?";
    try {
      ensureOpen();
      writeDatabase.delete(txTable, whereClause, new String[] { newsId });
    } catch (Exception e) {
      e.printStackTrace();
    success=false;
    }
    return success;
  }
  
  /**
   * Each handle comes from its own NewsDbHelper, and the first call may create or upgrade the file
   * through onCreate or onUpgrade. It is not synchronized itself; every caller already holds the
   * class lock.
   */
  private static void ensureOpen() {
    if (writeDatabase == null || !writeDatabase.isOpen()) {
      writeDatabase = new NewsDbHelper(context).getWritableDatabase();
    }
    if (readDatabase == null || !readDatabase.isOpen()) {
      readDatabase = new NewsDbHelper(context).getReadableDatabase();
    }
  }

  /**
   * Closes whichever static handles are still open before the usual finalization.
   */
  @Override
  protected final void finalize() throws Throwable {
    if (readDatabase != null && readDatabase.isOpen()) {
      readDatabase.close();
    }
    if (writeDatabase != null && writeDatabase.isOpen()) {
      writeDatabase.close();
    }
    super.finalize();
  }
}
