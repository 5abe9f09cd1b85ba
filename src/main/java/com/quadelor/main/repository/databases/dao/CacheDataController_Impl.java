/*
 * Stores cached string payloads in the CacheDataWrapper table under a string key and reads them
 * back, running every write in its own database transaction. The constructor builds one insert
 * adapter and two reusable delete statements on the same database. clearFromCache and delete share
 * the single-key delete statement and differ only in whether the affected row count is returned.
 * Each lookup builds a pooled query and maps at most the first matching row into a new wrapper.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.common.cache.CacheDataWrapper;

@SuppressWarnings("unchecked")
public final class CacheDataController_Impl extends CacheDataController {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfCacheDataWrapper;

  private final SharedSQLiteStatement clearFromCacheStatement;

  private final SharedSQLiteStatement clearAllCacheStatement;

  public CacheDataController_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfCacheDataWrapper = new EntityInsertionAdapter<CacheDataWrapper>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a wrapper whose id was never set is written
        // without an explicit id. OR REPLACE deletes and replaces a row that collides on a unique
        // constraint instead of failing.
        return "INSERT OR REPLACE INTO `CacheDataWrapper`(`id`,`key`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDataWrapper value) {
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
      }
    };
    // Shared by clearFromCache and delete: each use acquires it, binds, executes and releases it
    // in finally, so the compiled statement becomes available to the next caller.
    this.clearFromCacheStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cachedatawrapper WHERE `key` = ?";
        return _query;
      }
    };
    this.clearAllCacheStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cachedatawrapper";
        return _query;
      }
    };
  }

  @Override
  protected void add(final CacheDataWrapper data) {
    // setTransactionSuccessful is reached only if insert returns normally; an exception skips it,
    // so endTransaction rolls the insert back.
    db.beginTransaction();
    try {
      insertionAdapterOfCacheDataWrapper.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearFromCache(final String key) {
    final SupportSQLiteStatement _stmt = clearFromCacheStatement.acquire();
    db.beginTransaction();
    try {
      // In SQL `key = NULL` is never true, so a null key binds NULL and deletes nothing.
      if (key == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, key);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearFromCacheStatement.release(_stmt);
    }
  }

  @Override
  public void clearAllCache() {
    final SupportSQLiteStatement _stmt = clearAllCacheStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearAllCacheStatement.release(_stmt);
    }
  }

  @Override
  protected int delete(final String key) {
    final SupportSQLiteStatement _stmt = clearFromCacheStatement.acquire();
    db.beginTransaction();
    try {
      if (key == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, key);
      }
      // executeUpdateDelete gives the number of rows removed, for example 0 when the key is
      // absent, and delete returns that count once the transaction is committed.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      clearFromCacheStatement.release(_stmt);
    }
  }

  @Override
  public CacheDataWrapper getFromCache(final String key) {
    final String _sql = "SELECT * FROM cachedatawrapper WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final CacheDataWrapper _result;
      // Only the first row is read; no match, including a null key, yields null rather than an
      // empty wrapper.
      if(_cursor.moveToFirst()) {
        _result = new CacheDataWrapper();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setKey(_cursor.getString(_cursorIndexOfKey));
        _result.setData(_cursor.getString(_cursorIndexOfData));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
