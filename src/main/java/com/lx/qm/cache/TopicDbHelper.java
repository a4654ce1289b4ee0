/*
 * Creates the single topic table for TopicStore's database, taking its names and version from that
 * class.
 */
package com.lx.qm.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TopicDbHelper extends SQLiteOpenHelper {

  public TopicDbHelper(Context c) {
    super(c, TopicStore.dbName, null, TopicStore.dbVersion);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS " + TopicStore.topicTable
        + " (topicid text,orderstate text)");
  }

  /**
   * Any version change drops and recreates the table, losing saved order states.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("drop table if exists " + TopicStore.topicTable);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + TopicStore.topicTable
        + "(topicid text,orderstate text)");
   
  }
}
