/*
 * Stores per-topic order states in their own SQLite file through static synchronized methods that
 * share the class lock. setContext must run before any other call, since ensureOpen builds
 * TopicDbHelper from the stored context and lazily opens one write and one read handle. Each row
 * holds a topic id and an order-state string, where "1" marks a topic as selected.
 */
package com.lx.qm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lx.qm.model.TopicBean;

import java.util.ArrayList;

public final class TopicStore {
  
  static SQLiteDatabase writeDatabase, readDatabase;

  static String topicTable = "topictable";
  
  static String dbName = "qmdata.db";

  static int dbVersion = 1;
  
  private static Context context=null;
  
  /**
   * Returns the first row with topicId, or null when none exists or the query throws.
   */
  public synchronized static TopicBean getTopic(String topicId){
    TopicBean result=null;
    try {
    ensureOpen();
    String[] args={topicId};
    Cursor cur=readDatabase.query(topicTable, null, "topicid=?", args, null, null, null);
    if(cur.moveToNext()){
      result=new TopicBean();
      result.topicId=cur.getString(0);
      result.orderStatus=cur.getString(1);
    }
    cur.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reads every row and keeps only those whose order state equals "1"; a null state is skipped
   * because the comparison is called on the constant.
   */
  public synchronized static ArrayList getSelectedTopics(){
    ArrayList result=new ArrayList();
    try {
      ensureOpen();
      Cursor cur=readDatabase.query(topicTable, null, null, null, null, null, null);
      while(cur.moveToNext()){
        TopicBean item=new TopicBean();
        item.topicId=cur.getString(0);
        item.orderStatus=cur.getString(1);
        if("1".equals(item.orderStatus)) {
          result.add(item);
        }
      }
      cur.close();
    } catch (Exception e) {
       e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Only the first non-null context is kept; later calls are ignored.
   */
  public static void setContext(Context context) {
    if (TopicStore.context == null) {
      if (context == null) {
        return;
      }
      TopicStore.context = context;
    }
  }

  /**
   * Returns true only when a new row is inserted. For an existing topic nothing is written;
   * instead the stored order state is copied into item, so the caller sees the saved value.
   */
  public synchronized static boolean saveTopic(TopicBean item) {
    // 如果不存在则插入，否则保留
    boolean done = false;
    ensureOpen();
    String sql = "select * from " + topicTable + " where topicid=?";
    Cursor cur = readDatabase.rawQuery(sql, new String[] { String.valueOf(item.topicId) });
    if (0 < cur.getCount()) {
      cur.close();
      // getTopic is synchronized too; the class lock is reentrant, so this nested call does not
      // block.
      TopicBean stored=TopicStore.getTopic(item.topicId);
      if(stored!=null){
      item.orderStatus=stored.orderStatus;
      }
    } else {
      cur.close();
       sql = "insert into " + topicTable + " (topicid,orderstate)values(?,?)";
      try {
        writeDatabase.execSQL(sql, new Object[] { item.topicId,item.orderStatus });
        done= true;
      } catch (Exception e) {
        e.printStackTrace();
        
      }
    }
    return done;

  }

  /**
   * Rewrites orderstate on every row with item.topicId; no row is created when none matches, so
   * the topic must already have been stored, for example through saveTopic.
   */
  public synchronized static void updateTopicOrder(TopicBean item) {
    ensureOpen();
    try {
      ContentValues cv = new ContentValues();
      cv.put("orderstate", item.orderStatus);
      String[] args = { item.topicId };
      writeDatabase.update(topicTable, cv, "topicid=?", args);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Not synchronized; every caller already holds the class lock.
   */
  private static void ensureOpen() {
    if (writeDatabase == null || !writeDatabase.isOpen()) {
      writeDatabase = new TopicDbHelper(context).getWritableDatabase();
    }
    if (readDatabase == null || !readDatabase.isOpen()) {
      readDatabase = new TopicDbHelper(context).getReadableDatabase();
    }
  }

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
