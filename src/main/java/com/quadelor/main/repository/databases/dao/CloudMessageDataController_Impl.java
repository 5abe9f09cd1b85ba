/*
 * Records the id of each received top-news item in the ReceivedTopNews table, one transaction per
 * insert, through a single insert adapter built in the constructor.
 */
package com.quadelor.main.repository.databases.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.entities.ReceivedTopNews;

@SuppressWarnings("unchecked")
public final class CloudMessageDataController_Impl extends CloudMessageDataController {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfReceivedTopNews;

  public CloudMessageDataController_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfReceivedTopNews = new EntityInsertionAdapter<ReceivedTopNews>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so an id of 0 is stored as 0. OR REPLACE overwrites a row
        // colliding on a unique constraint instead of raising an error.
        return "INSERT OR REPLACE INTO `ReceivedTopNews`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedTopNews value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void addReceivedTopNews(final ReceivedTopNews receivedTopNews) {
    db.beginTransaction();
    try {
      insertionAdapterOfReceivedTopNews.insert(receivedTopNews);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
