/*
 * Persists favorite catalog entries in the CatalogModelEntity table, flattening five list-valued
 * fields to strings through one shared UniversalConverter and rebuilding them on read. Inserts and
 * updates both go through adapters keyed on primaryId, while removal uses a reusable statement
 * that matches the separate string id column instead. Each write opens its own transaction,
 * commits only when the statement returns normally, and ends the transaction in finally. Reading
 * loads the whole table into a new list of entities and runs the converters in reverse on the
 * serialized columns.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.UniversalConverter;
import com.quadelor.main.repository.databases.entities.CatalogModelEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CatalogDataController_Impl extends CatalogDataController {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfCatalogModelEntity;

  private final EntityDeletionOrUpdateAdapter updateAdapterOfCatalogModelEntity;

  private final SharedSQLiteStatement deleteCatalogModelFromFavoritesStatement;

  /**
   * One converter instance serves the insert adapter, the update adapter and the query, so writes
   * and reads go through the same object.
   */
  private final UniversalConverter universalConverter = new UniversalConverter();

  public CatalogDataController_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfCatalogModelEntity = new EntityInsertionAdapter<CatalogModelEntity>(__db) {
      @Override
      public String createQuery() {
        // The 21 placeholders are bound 1 to 21 in bind below, in this exact order. nullif stores
        // a primaryId of 0 as NULL, so an entity whose primaryId was never set is written without
        // an explicit key. OR REPLACE replaces any row it collides with on a unique constraint.
        return "INSERT OR REPLACE INTO `CatalogModelEntity`(`primaryId`,`name`,`url`,`id`,`icq`,`skype`,`sites`,`email`,`timeWork`,`isCommented`,`contactName`,`summary`,`icon`,`phones`,`rating`,`isRatable`,`catalogAddresses`,`catalogSocialNetworks`,`packageType`,`viewsCount`,`commentsCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogModelEntity value) {
        // Each bind position must match the column list in createQuery. Adding a column means
        // adding a placeholder and a bind at the same index here and in the update adapter.
        stmt.bindLong(1, value.getPrimaryId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getIcq() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcq());
        }
        if (value.getSkype() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSkype());
        }
        // Lists are stored as a single text column; when the converter returns null, the column is
        // bound NULL.
        final String _tmp = universalConverter.fromStringList(value.getSites());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getTimeWork() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeWork());
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        _tmp_1 = value.isCommented() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getContactName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContactName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSummary());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIcon());
        }
        final String _tmp_2 = universalConverter.fromStringList(value.getPhones());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        // rating is bound as a double but read back with getFloat in findFavoritesCatalogModels.
        stmt.bindDouble(15, value.getRating());
        final int _tmp_3;
        _tmp_3 = value.isRatable() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final String _tmp_4 = universalConverter.fromListCatalogAddress(value.getCatalogAddresses());
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_4);
        }
        final String _tmp_5 = universalConverter.fromListCatalogSocialNetwork(value.getCatalogSocialNetworks());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        // Serialized through fromListCatalogPackageType in the same way as the other converted
        // fields.
        final String _tmp_6 = universalConverter.fromListCatalogPackageType(value.getPackageType());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        // viewsCount and commentsCount are text columns, bound as strings rather than numbers.
        if (value.getViewsCount() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getViewsCount());
        }
        if (value.getCommentsCount() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommentsCount());
        }
      }
    };
    this.updateAdapterOfCatalogModelEntity = new EntityDeletionOrUpdateAdapter<CatalogModelEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all 21 columns, including primaryId to its own value, for the row whose primaryId
        // equals placeholder 22. An entity whose primaryId matches no row changes nothing. OR
        // REPLACE resolves a unique-constraint clash by deleting the other row.
        return "UPDATE OR REPLACE `CatalogModelEntity` SET `primaryId` = ?,`name` = ?,`url` = ?,`id` = ?,`icq` = ?,`skype` = ?,`sites` = ?,`email` = ?,`timeWork` = ?,`isCommented` = ?,`contactName` = ?,`summary` = ?,`icon` = ?,`phones` = ?,`rating` = ?,`isRatable` = ?,`catalogAddresses` = ?,`catalogSocialNetworks` = ?,`packageType` = ?,`viewsCount` = ?,`commentsCount` = ? WHERE `primaryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogModelEntity value) {
        // Binds 1 to 21 mirror the insert adapter exactly; keep the two in step when the entity
        // changes.
        stmt.bindLong(1, value.getPrimaryId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getIcq() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcq());
        }
        if (value.getSkype() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSkype());
        }
        final String _tmp = universalConverter.fromStringList(value.getSites());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getTimeWork() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeWork());
        }
        final int _tmp_1;
        _tmp_1 = value.isCommented() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getContactName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContactName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSummary());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIcon());
        }
        final String _tmp_2 = universalConverter.fromStringList(value.getPhones());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        stmt.bindDouble(15, value.getRating());
        final int _tmp_3;
        _tmp_3 = value.isRatable() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final String _tmp_4 = universalConverter.fromListCatalogAddress(value.getCatalogAddresses());
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_4);
        }
        final String _tmp_5 = universalConverter.fromListCatalogSocialNetwork(value.getCatalogSocialNetworks());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        final String _tmp_6 = universalConverter.fromListCatalogPackageType(value.getPackageType());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getViewsCount() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getViewsCount());
        }
        if (value.getCommentsCount() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommentsCount());
        }
        // The WHERE placeholder takes primaryId again, so an entity with primaryId 7, for example,
        // rewrites only the row stored under 7.
        stmt.bindLong(22, value.getPrimaryId());
      }
    };
    this.deleteCatalogModelFromFavoritesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the string id column, not primaryId, so every row sharing that id is removed.
        final String _query = "DELETE FROM catalogmodelentity WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  protected void saveCatalogModelToFavorites(final CatalogModelEntity catalog) {
    db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
      // back.
      insertionAdapterOfCatalogModelEntity.insert(catalog);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void updateFavorites(final List<CatalogModelEntity> catalogList) {
    db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity. Because all of them run inside one
      // transaction, an exception on any entity also rolls back the earlier ones. An empty list
      // commits with no change.
      updateAdapterOfCatalogModelEntity.handleMultiple(catalogList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void updateFavorites(final CatalogModelEntity catalogModel) {
    db.beginTransaction();
    try {
      // Single-entity form of the update above, committed in its own transaction.
      updateAdapterOfCatalogModelEntity.handle(catalogModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void deleteCatalogModelFromFavorites(final String id) {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // compiled statement is returned for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = deleteCatalogModelFromFavoritesStatement.acquire();
    db.beginTransaction();
    try {
      // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteCatalogModelFromFavoritesStatement.release(_stmt);
    }
  }

  @Override
  protected List<CatalogModelEntity> findFavoritesCatalogModels() {
    // Rows come back ordered by the id column rather than by primaryId. No arguments are bound,
    // hence the 0 passed to acquire.
    final String _sql = "SELECT * FROM catalogmodelentity ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are resolved once by name before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of them.
      final int _cursorIndexOfPrimaryId = _cursor.getColumnIndexOrThrow("primaryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIcq = _cursor.getColumnIndexOrThrow("icq");
      final int _cursorIndexOfSkype = _cursor.getColumnIndexOrThrow("skype");
      final int _cursorIndexOfSites = _cursor.getColumnIndexOrThrow("sites");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfTimeWork = _cursor.getColumnIndexOrThrow("timeWork");
      final int _cursorIndexOfCommented = _cursor.getColumnIndexOrThrow("isCommented");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPhones = _cursor.getColumnIndexOrThrow("phones");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfRatable = _cursor.getColumnIndexOrThrow("isRatable");
      final int _cursorIndexOfCatalogAddresses = _cursor.getColumnIndexOrThrow("catalogAddresses");
      final int _cursorIndexOfCatalogSocialNetworks = _cursor.getColumnIndexOrThrow("catalogSocialNetworks");
      final int _cursorIndexOfPackageType = _cursor.getColumnIndexOrThrow("packageType");
      final int _cursorIndexOfViewsCount = _cursor.getColumnIndexOrThrow("viewsCount");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<CatalogModelEntity> _result = new ArrayList<CatalogModelEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CatalogModelEntity _item;
        _item = new CatalogModelEntity();
        _item.setPrimaryId(_cursor.getLong(_cursorIndexOfPrimaryId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setIcq(_cursor.getString(_cursorIndexOfIcq));
        _item.setSkype(_cursor.getString(_cursorIndexOfSkype));
        final String _tmp;
        // getString gives null for a NULL column, and that null is passed straight to the
        // converter.
        _tmp = _cursor.getString(_cursorIndexOfSites);
        _item.setSites(universalConverter.toStringList(_tmp));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setTimeWork(_cursor.getString(_cursorIndexOfTimeWork));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCommented);
        _item.setCommented(_tmp_1 != 0);
        _item.setContactName(_cursor.getString(_cursorIndexOfContactName));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPhones);
        _item.setPhones(universalConverter.toStringList(_tmp_2));
        // Read as a float, so a value stored with double precision is narrowed on the way back.
        _item.setRating(_cursor.getFloat(_cursorIndexOfRating));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRatable);
        _item.setRatable(_tmp_3 != 0);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCatalogAddresses);
        _item.setCatalogAddresses(universalConverter.toListCatalogAddress(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCatalogSocialNetworks);
        _item.setCatalogSocialNetworks(universalConverter.toListCatalogSocialNetwork(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfPackageType);
        _item.setPackageType(universalConverter.toListCatalogPackageType(_tmp_6));
        _item.setViewsCount(_cursor.getString(_cursorIndexOfViewsCount));
        _item.setCommentsCount(_cursor.getString(_cursorIndexOfCommentsCount));
        // Each row becomes a new entity detached from the cursor, which is closed in finally along
        // with releasing the pooled query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
