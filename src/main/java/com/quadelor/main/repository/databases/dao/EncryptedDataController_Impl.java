/*
 * Keeps byte-array payloads keyed by a string in the EncryptedEntity table. The add method writes
 * one entity with INSERT OR REPLACE, remove deletes the rows with a given key, and find reads back
 * the first matching row or null. Writes run in their own transaction. The read frees its cursor
 * and pooled query in a finally block.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.entities.EncryptedEntity;

public final class EncryptedDataController_Impl extends EncryptedDataController {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EncryptedEntity> __insertionAdapterOfEncryptedEntity;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public EncryptedDataController_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEncryptedEntity = new EntityInsertionAdapter<EncryptedEntity>(__db) {
      @Override
      public String createQuery() {
        // The key column is backticked because KEY is an SQL keyword. As in the other insert,
        // nullif(?, 0) turns a primaryId of 0 into NULL.
        return "INSERT OR REPLACE INTO `EncryptedEntity`(`primaryId`,`key`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EncryptedEntity value) {
        stmt.bindLong(1, value.getPrimaryId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        // The payload is bound as a blob, and a null array is stored as SQL NULL.
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getData());
        }
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null key binds NULL, and "key = NULL" never matches, so removing with null deletes
        // nothing.
        final String _query = "DELETE FROM encryptedentity WHERE `key`=?";
        return _query;
      }
    };
  }

  @Override
  protected void add(final EncryptedEntity encrypted) {
    // A single-entity insert wrapped in its own transaction; it is rolled back if the insert
    // throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEncryptedEntity.insert(encrypted);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void remove(final String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    __db.beginTransaction();
    try {
      if (key == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The pooled statement is released after the transaction ends, on both success and failure.
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  protected EncryptedEntity find(final String key) {
    final String _sql = "SELECT * FROM encryptedentity WHERE `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPrimaryId = _cursor.getColumnIndexOrThrow("primaryId");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final EncryptedEntity _result;
      // Only the first row the cursor yields is used. When no row matches, the method returns
      // null, which callers must handle.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        // The constructor takes only key and data, so the primary key is read and set afterwards
        // through its setter.
        _result = new EncryptedEntity(_tmpKey,_tmpData);
        final long _tmpPrimaryId;
        _tmpPrimaryId = _cursor.getLong(_cursorIndexOfPrimaryId);
        _result.setPrimaryId(_tmpPrimaryId);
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
