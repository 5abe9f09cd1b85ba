/*
 * Room database implementation backing three tables: catalog entries, reference entries and
 * favorite news. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates
 * and opens the schema at version 2. The same three table names are repeated in the CREATE
 * statements, the drop list, the validation maps, the invalidation tracker and clearAllTables, so
 * a table or column change must be made in every place. Each DAO accessor builds its controller
 * around this database on first use and returns that same object afterwards.
 */
package com.quadelor.main.repository.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadelor.main.repository.databases.dao.CatalogDataController;
import com.quadelor.main.repository.databases.dao.CatalogDataController_Impl;
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController;
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController_Impl;
import com.quadelor.main.repository.databases.dao.ReferenceDataController;
import com.quadelor.main.repository.databases.dao.ReferenceDataController_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LongliveData_Impl extends LongliveData {
  // Volatile so the unsynchronized null check in the accessor sees a fully published controller;
  // the same holds for the two fields below.
  private volatile CatalogDataController _catalogDataController;

  private volatile ReferenceDataController _referenceDataController;

  private volatile FavoriteNewsDataController _favoriteNewsDataController;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 is the schema version Room compares with the stored one to decide
    // between creating, migrating or opening the database as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the TableInfo maps in validateMigration;
        // packageType is the only nullable column in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CatalogModelEntity` (`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `id` TEXT NOT NULL, `icq` TEXT NOT NULL, `skype` TEXT NOT NULL, `sites` TEXT NOT NULL, `email` TEXT NOT NULL, `timeWork` TEXT NOT NULL, `isCommented` INTEGER NOT NULL, `contactName` TEXT NOT NULL, `summary` TEXT NOT NULL, `icon` TEXT NOT NULL, `phones` TEXT NOT NULL, `rating` REAL NOT NULL, `isRatable` INTEGER NOT NULL, `catalogAddresses` TEXT NOT NULL, `catalogSocialNetworks` TEXT NOT NULL, `packageType` TEXT, `viewsCount` TEXT NOT NULL, `commentsCount` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReferenceModelEntity` (`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workTime` TEXT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `addressMap` TEXT NOT NULL, `phonesList` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteNewsEntity` (`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `palma` TEXT NOT NULL, `author` TEXT, `categoryId` TEXT NOT NULL, `formattedDate` TEXT NOT NULL, `name` TEXT NOT NULL, `isCommented` INTEGER NOT NULL, `fishka` TEXT NOT NULL, `isTopNews` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, `description` TEXT NOT NULL, `icon` TEXT NOT NULL, `commentsCount` INTEGER NOT NULL, `dateUnix` INTEGER NOT NULL, `videoId` TEXT NOT NULL, `url` TEXT NOT NULL, `isAdvertising` INTEGER NOT NULL, `isCompanyNews` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `content` TEXT NOT NULL, `subjectsList` TEXT NOT NULL, `isNeedToViewInBrowser` INTEGER NOT NULL, `authorId` TEXT NOT NULL, `sourceQuality` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42 whose hash Room checks on open against
        // the first hash passed to RoomOpenHelper below; the two strings must stay identical.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c999e9e6bbc60ee2a2cc62f38a5d0f56\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables; room_master_table is left for createAllTables to
        // overwrite with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `CatalogModelEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ReferenceModelEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteNewsEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder, hence the guard
        // before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before user callbacks run, so a callback
        // that queries or observes tables already has a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCatalogModelEntity = new HashMap<String, TableInfo.Column>(21);
        // Column arguments are name, SQL type, not-null flag and primary key position; primaryId
        // is 1 as the sole key, every other column is 0.
        _columnsCatalogModelEntity.put("primaryId", new TableInfo.Column("primaryId", "INTEGER", true, 1));
        _columnsCatalogModelEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("id", new TableInfo.Column("id", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("icq", new TableInfo.Column("icq", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("skype", new TableInfo.Column("skype", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("sites", new TableInfo.Column("sites", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("timeWork", new TableInfo.Column("timeWork", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("isCommented", new TableInfo.Column("isCommented", "INTEGER", true, 0));
        _columnsCatalogModelEntity.put("contactName", new TableInfo.Column("contactName", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("summary", new TableInfo.Column("summary", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("phones", new TableInfo.Column("phones", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("rating", new TableInfo.Column("rating", "REAL", true, 0));
        _columnsCatalogModelEntity.put("isRatable", new TableInfo.Column("isRatable", "INTEGER", true, 0));
        _columnsCatalogModelEntity.put("catalogAddresses", new TableInfo.Column("catalogAddresses", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("catalogSocialNetworks", new TableInfo.Column("catalogSocialNetworks", "TEXT", true, 0));
        // Not-null is false here, matching the bare `packageType TEXT` in the CREATE statement;
        // flipping either side alone makes validation fail.
        _columnsCatalogModelEntity.put("packageType", new TableInfo.Column("packageType", "TEXT", false, 0));
        _columnsCatalogModelEntity.put("viewsCount", new TableInfo.Column("viewsCount", "TEXT", true, 0));
        _columnsCatalogModelEntity.put("commentsCount", new TableInfo.Column("commentsCount", "TEXT", true, 0));
        // Empty foreign key and index sets: the table must have none of either, or equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatalogModelEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatalogModelEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatalogModelEntity = new TableInfo("CatalogModelEntity", _columnsCatalogModelEntity, _foreignKeysCatalogModelEntity, _indicesCatalogModelEntity);
        final TableInfo _existingCatalogModelEntity = TableInfo.read(_db, "CatalogModelEntity");
        // TableInfo equality covers name, columns, foreign keys and indices, so an extra index
        // added by a migration also trips this check.
        if (!_infoCatalogModelEntity.equals(_existingCatalogModelEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CatalogModelEntity(com.quadelor.main.repository.databases.entities.CatalogModelEntity).\n"
                  + " Expected:\n" + _infoCatalogModelEntity + "\n"
                  + " Found:\n" + _existingCatalogModelEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsReferenceModelEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsReferenceModelEntity.put("primaryId", new TableInfo.Column("primaryId", "INTEGER", true, 1));
        _columnsReferenceModelEntity.put("workTime", new TableInfo.Column("workTime", "TEXT", true, 0));
        // Here id is INTEGER, unlike the TEXT id columns of the other two tables.
        _columnsReferenceModelEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsReferenceModelEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsReferenceModelEntity.put("addressMap", new TableInfo.Column("addressMap", "TEXT", true, 0));
        _columnsReferenceModelEntity.put("phonesList", new TableInfo.Column("phonesList", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReferenceModelEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReferenceModelEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReferenceModelEntity = new TableInfo("ReferenceModelEntity", _columnsReferenceModelEntity, _foreignKeysReferenceModelEntity, _indicesReferenceModelEntity);
        final TableInfo _existingReferenceModelEntity = TableInfo.read(_db, "ReferenceModelEntity");
        if (!_infoReferenceModelEntity.equals(_existingReferenceModelEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ReferenceModelEntity(com.quadelor.main.repository.databases.entities.ReferenceModelEntity).\n"
                  + " Expected:\n" + _infoReferenceModelEntity + "\n"
                  + " Found:\n" + _existingReferenceModelEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoriteNewsEntity = new HashMap<String, TableInfo.Column>(25);
        _columnsFavoriteNewsEntity.put("primaryId", new TableInfo.Column("primaryId", "INTEGER", true, 1));
        _columnsFavoriteNewsEntity.put("id", new TableInfo.Column("id", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("palma", new TableInfo.Column("palma", "TEXT", true, 0));
        // author is the only nullable column of the favorite news table, matching `author TEXT`
        // without NOT NULL above.
        _columnsFavoriteNewsEntity.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsFavoriteNewsEntity.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("isCommented", new TableInfo.Column("isCommented", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("fishka", new TableInfo.Column("fishka", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("isTopNews", new TableInfo.Column("isTopNews", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("categoryName", new TableInfo.Column("categoryName", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("dateUnix", new TableInfo.Column("dateUnix", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("isAdvertising", new TableInfo.Column("isAdvertising", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("isCompanyNews", new TableInfo.Column("isCompanyNews", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("subjectsList", new TableInfo.Column("subjectsList", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("isNeedToViewInBrowser", new TableInfo.Column("isNeedToViewInBrowser", "INTEGER", true, 0));
        _columnsFavoriteNewsEntity.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0));
        _columnsFavoriteNewsEntity.put("sourceQuality", new TableInfo.Column("sourceQuality", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteNewsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteNewsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteNewsEntity = new TableInfo("FavoriteNewsEntity", _columnsFavoriteNewsEntity, _foreignKeysFavoriteNewsEntity, _indicesFavoriteNewsEntity);
        final TableInfo _existingFavoriteNewsEntity = TableInfo.read(_db, "FavoriteNewsEntity");
        if (!_infoFavoriteNewsEntity.equals(_existingFavoriteNewsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteNewsEntity(com.quadelor.main.repository.databases.entities.FavoriteNewsEntity).\n"
                  + " Expected:\n" + _infoFavoriteNewsEntity + "\n"
                  + " Found:\n" + _existingFavoriteNewsEntity);
        }
      }
    }, "c999e9e6bbc60ee2a2cc62f38a5d0f56", "11b02c117e5b9b3214a7136f7a692146");
    // The file name comes from the Room configuration; it is passed along as given, and the
    // factory from that configuration decides how the helper opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to these three tables notify observers; a table missing here would never
    // trigger invalidation.
    return new InvalidationTracker(this, "CatalogModelEntity","ReferenceModelEntity","FavoriteNewsEntity");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread because the deletes, checkpoint and VACUUM below block on disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit or roll back together; if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the rest.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CatalogModelEntity`");
      _db.execSQL("DELETE FROM `ReferenceModelEntity`");
      _db.execSQL("DELETE FROM `FavoriteNewsEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint runs even after a failed delete, flushing the write-ahead log into the main
      // file so deleted rows do not linger in the log.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when clearAllTables runs within an outer
      // transaction the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CatalogDataController catalogDataController() {
    // Double-checked locking: the fast path skips the lock once the field is set; the second null
    // check inside the lock stops two racing threads from each building a controller.
    if (_catalogDataController != null) {
      return _catalogDataController;
    } else {
      synchronized(this) {
        if(_catalogDataController == null) {
          _catalogDataController = new CatalogDataController_Impl(this);
        }
        return _catalogDataController;
      }
    }
  }

  @Override
  public ReferenceDataController referenceDataController() {
    // Same lazy single creation as the catalog accessor, guarded by the same lock on this
    // database.
    if (_referenceDataController != null) {
      return _referenceDataController;
    } else {
      synchronized(this) {
        if(_referenceDataController == null) {
          _referenceDataController = new ReferenceDataController_Impl(this);
        }
        return _referenceDataController;
      }
    }
  }

  @Override
  public FavoriteNewsDataController favoriteNewsDataController() {
    // Same lazy single creation as the other accessors; all three share the lock, so first calls
    // on different controllers wait for each other.
    if (_favoriteNewsDataController != null) {
      return _favoriteNewsDataController;
    } else {
      synchronized(this) {
        if(_favoriteNewsDataController == null) {
          _favoriteNewsDataController = new FavoriteNewsDataController_Impl(this);
        }
        return _favoriteNewsDataController;
      }
    }
  }
}
