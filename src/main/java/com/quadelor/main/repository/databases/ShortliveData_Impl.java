/*
 * Defines a Room database class with fifteen tables: eleven category-style lookup tables, a table
 * of top-news ids, a key/data cache table, a wide news table and a key/BLOB table.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates those tables
 * and runs the registered callbacks; createInvalidationTracker lists the same fifteen tables for
 * change tracking. clearAllTables empties every table in one transaction and then compacts the
 * file. Five accessors each build a data controller lazily, handing it this database, and return
 * that same instance on every later call. The table list must stay identical across create, drop,
 * validate, tracker and clear code.
 */
package com.quadelor.main.repository.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadelor.main.repository.databases.dao.CacheDataController;
import com.quadelor.main.repository.databases.dao.CacheDataController_Impl;
import com.quadelor.main.repository.databases.dao.CategoryDataController;
import com.quadelor.main.repository.databases.dao.CategoryDataController_Impl;
import com.quadelor.main.repository.databases.dao.CloudMessageDataController;
import com.quadelor.main.repository.databases.dao.CloudMessageDataController_Impl;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController_Impl;
import com.quadelor.main.repository.databases.dao.EncryptedDataController;
import com.quadelor.main.repository.databases.dao.EncryptedDataController_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete implementation of the abstract ShortliveData; the parent supplies mDatabase, mCallbacks
 * and the transaction helpers used below.
 */
public final class ShortliveData_Impl extends ShortliveData {
  /**
   * Each controller field starts null and is set at most once by its accessor; volatile lets the
   * unsynchronized first read in each accessor see a fully built object that another thread
   * published.
   */
  private volatile CacheDataController _cacheDataController;

  private volatile CategoryDataController _categoryDataController;

  private volatile CloudMessageDataController _cloudMessageDataController;

  private volatile CommonNewsDataController _commonNewsDataController;

  /**
   * Backs getEncryptedStorage rather than an accessor named after the field.
   */
  private volatile EncryptedDataController _encryptedDataController;

  /**
   * Builds the SQLite open helper the parent uses for every connection, binding the schema
   * callbacks below to the database name and context from the configuration.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2, which the helper compares with the on-disk version to
    // decide between create, upgrade or plain open; the first string after the delegate must equal
    // the identity_hash written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs on a fresh database file; creates all fifteen tables plus the master table that
      // records the schema identity.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run on a file where some tables already exist without failing on
        // the first duplicate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventsCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // image has no NOT NULL, so catalog rows may omit it, while name is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CatalogCategoryEntity` (`id` INTEGER NOT NULL, `image` TEXT, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // parentId is a plain required integer; no foreign key ties it to CatalogCategoryEntity,
        // so SQLite does not check that the parent row exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CatalogSubCategoryEntity` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LeisureCategoryEntity` (`id` INTEGER NOT NULL, `image` TEXT, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LeisureSubCategoryEntity` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReferenceCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReferenceAreaEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BoardCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FaqCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Holds only ids, one row per id; inserting an id that is already present conflicts on the
        // primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReceivedTopNews` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign ids that are never reused, even after deletes; key and
        // data are both nullable and key is not unique, so several rows can share one key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheDataWrapper` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `data` TEXT)");
        // primaryId is the row identity, assigned by SQLite; the TEXT id column is NOT NULL but
        // not unique, so the same news id can appear in more than one row. Boolean-looking fields
        // such as isTopNews and isDeleted are stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommonNewsEntity` (`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `palma` TEXT NOT NULL, `author` TEXT, `categoryId` TEXT NOT NULL, `formattedDate` TEXT NOT NULL, `name` TEXT NOT NULL, `isCommented` INTEGER NOT NULL, `fishka` TEXT NOT NULL, `isTopNews` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, `description` TEXT NOT NULL, `icon` TEXT NOT NULL, `commentsCount` INTEGER NOT NULL, `dateUnix` INTEGER NOT NULL, `videoId` TEXT NOT NULL, `url` TEXT NOT NULL, `isAdvertising` INTEGER NOT NULL, `isCompanyNews` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `content` TEXT NOT NULL, `subjectsList` TEXT NOT NULL, `isNeedToViewInBrowser` INTEGER NOT NULL, `authorId` TEXT NOT NULL, `sourceQuality` INTEGER NOT NULL)");
        // data is a required BLOB, so rows hold raw bytes rather than text; key is required but
        // not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EncryptedEntity` (`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `data` BLOB NOT NULL)");
        // Single-row table where the schema identity is stored; it is created after the entity
        // tables so the identity is written only once they exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with this id even if creation runs again,
        // overwriting any earlier identity value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"731e73c7caa1916dab4ee644911ab409\")");
      }

      // Used when the existing schema must be thrown away; it drops the fifteen entity tables but
      // not room_master_table, whose row createAllTables then replaces.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NewsCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EventsCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CatalogCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CatalogSubCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LeisureCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LeisureSubCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ReferenceCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ReferenceAreaEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `BoardCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `JobCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FaqCategoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ReceivedTopNews`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheDataWrapper`");
        _db.execSQL("DROP TABLE IF EXISTS `CommonNewsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EncryptedEntity`");
      }

      // Runs after the tables exist on a new file; mCallbacks is null when no callback was
      // registered, so the loop is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Index loop with the size read once; callbacks run in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after any create or upgrade has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the parent so later queries and transactions go through
        // it; this must happen before callbacks run so they see a usable database.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks, so writes made in
        // those callbacks are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After migrations are applied, rebuilds the expected shape of every table and compares it
      // with what SQLite reports; the first table that differs stops the open with an
      // IllegalStateException naming the entity and showing both shapes.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count. Each Column takes name, SQL type, not-null flag
        // and primary-key position; for example id is INTEGER, NOT NULL, key position 1, and name
        // is TEXT, NOT NULL, position 0 meaning not part of the key.
        final HashMap<String, TableInfo.Column> _columnsNewsCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsNewsCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewsCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        // Empty sets state that this table has no foreign keys and no indices; an index or foreign
        // key added by a migration would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsCategoryEntity = new TableInfo("NewsCategoryEntity", _columnsNewsCategoryEntity, _foreignKeysNewsCategoryEntity, _indicesNewsCategoryEntity);
        // Reads the live column, foreign-key and index details for the named table from the open
        // database.
        final TableInfo _existingNewsCategoryEntity = TableInfo.read(_db, "NewsCategoryEntity");
        // equals compares the expected and the live description; a renamed column, a changed type
        // or a changed nullability makes them unequal.
        if (!_infoNewsCategoryEntity.equals(_existingNewsCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle NewsCategoryEntity(com.quadelor.main.repository.databases.entities.NewsCategoryEntity).\n"
                  + " Expected:\n" + _infoNewsCategoryEntity + "\n"
                  + " Found:\n" + _existingNewsCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsEventsCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsEventsCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventsCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventsCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsCategoryEntity = new TableInfo("EventsCategoryEntity", _columnsEventsCategoryEntity, _foreignKeysEventsCategoryEntity, _indicesEventsCategoryEntity);
        final TableInfo _existingEventsCategoryEntity = TableInfo.read(_db, "EventsCategoryEntity");
        if (!_infoEventsCategoryEntity.equals(_existingEventsCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle EventsCategoryEntity(com.quadelor.main.repository.databases.entities.EventsCategoryEntity).\n"
                  + " Expected:\n" + _infoEventsCategoryEntity + "\n"
                  + " Found:\n" + _existingEventsCategoryEntity);
        }
        // image is registered with notNull false, matching the nullable column in the CREATE
        // statement; setting it to true here without changing the table would fail validation.
        final HashMap<String, TableInfo.Column> _columnsCatalogCategoryEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsCatalogCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCatalogCategoryEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsCatalogCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatalogCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatalogCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatalogCategoryEntity = new TableInfo("CatalogCategoryEntity", _columnsCatalogCategoryEntity, _foreignKeysCatalogCategoryEntity, _indicesCatalogCategoryEntity);
        final TableInfo _existingCatalogCategoryEntity = TableInfo.read(_db, "CatalogCategoryEntity");
        if (!_infoCatalogCategoryEntity.equals(_existingCatalogCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CatalogCategoryEntity(com.quadelor.main.repository.databases.entities.CatalogCategoryEntity).\n"
                  + " Expected:\n" + _infoCatalogCategoryEntity + "\n"
                  + " Found:\n" + _existingCatalogCategoryEntity);
        }
        // Same three-column shape as the catalog table above, but with a required parentId in
        // place of the optional image.
        final HashMap<String, TableInfo.Column> _columnsCatalogSubCategoryEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsCatalogSubCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCatalogSubCategoryEntity.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsCatalogSubCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatalogSubCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatalogSubCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatalogSubCategoryEntity = new TableInfo("CatalogSubCategoryEntity", _columnsCatalogSubCategoryEntity, _foreignKeysCatalogSubCategoryEntity, _indicesCatalogSubCategoryEntity);
        final TableInfo _existingCatalogSubCategoryEntity = TableInfo.read(_db, "CatalogSubCategoryEntity");
        if (!_infoCatalogSubCategoryEntity.equals(_existingCatalogSubCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CatalogSubCategoryEntity(com.quadelor.main.repository.databases.entities.CatalogSubCategoryEntity).\n"
                  + " Expected:\n" + _infoCatalogSubCategoryEntity + "\n"
                  + " Found:\n" + _existingCatalogSubCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLeisureCategoryEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLeisureCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLeisureCategoryEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsLeisureCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeisureCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeisureCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeisureCategoryEntity = new TableInfo("LeisureCategoryEntity", _columnsLeisureCategoryEntity, _foreignKeysLeisureCategoryEntity, _indicesLeisureCategoryEntity);
        final TableInfo _existingLeisureCategoryEntity = TableInfo.read(_db, "LeisureCategoryEntity");
        if (!_infoLeisureCategoryEntity.equals(_existingLeisureCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LeisureCategoryEntity(com.quadelor.main.repository.databases.entities.LeisureCategoryEntity).\n"
                  + " Expected:\n" + _infoLeisureCategoryEntity + "\n"
                  + " Found:\n" + _existingLeisureCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLeisureSubCategoryEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLeisureSubCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLeisureSubCategoryEntity.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsLeisureSubCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeisureSubCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeisureSubCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeisureSubCategoryEntity = new TableInfo("LeisureSubCategoryEntity", _columnsLeisureSubCategoryEntity, _foreignKeysLeisureSubCategoryEntity, _indicesLeisureSubCategoryEntity);
        final TableInfo _existingLeisureSubCategoryEntity = TableInfo.read(_db, "LeisureSubCategoryEntity");
        if (!_infoLeisureSubCategoryEntity.equals(_existingLeisureSubCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LeisureSubCategoryEntity(com.quadelor.main.repository.databases.entities.LeisureSubCategoryEntity).\n"
                  + " Expected:\n" + _infoLeisureSubCategoryEntity + "\n"
                  + " Found:\n" + _existingLeisureSubCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsReferenceCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsReferenceCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReferenceCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReferenceCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReferenceCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReferenceCategoryEntity = new TableInfo("ReferenceCategoryEntity", _columnsReferenceCategoryEntity, _foreignKeysReferenceCategoryEntity, _indicesReferenceCategoryEntity);
        final TableInfo _existingReferenceCategoryEntity = TableInfo.read(_db, "ReferenceCategoryEntity");
        if (!_infoReferenceCategoryEntity.equals(_existingReferenceCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ReferenceCategoryEntity(com.quadelor.main.repository.databases.entities.ReferenceCategoryEntity).\n"
                  + " Expected:\n" + _infoReferenceCategoryEntity + "\n"
                  + " Found:\n" + _existingReferenceCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsReferenceAreaEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsReferenceAreaEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReferenceAreaEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReferenceAreaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReferenceAreaEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReferenceAreaEntity = new TableInfo("ReferenceAreaEntity", _columnsReferenceAreaEntity, _foreignKeysReferenceAreaEntity, _indicesReferenceAreaEntity);
        final TableInfo _existingReferenceAreaEntity = TableInfo.read(_db, "ReferenceAreaEntity");
        if (!_infoReferenceAreaEntity.equals(_existingReferenceAreaEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ReferenceAreaEntity(com.quadelor.main.repository.databases.entities.ReferenceAreaEntity).\n"
                  + " Expected:\n" + _infoReferenceAreaEntity + "\n"
                  + " Found:\n" + _existingReferenceAreaEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsBoardCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsBoardCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBoardCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoardCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBoardCategoryEntity = new TableInfo("BoardCategoryEntity", _columnsBoardCategoryEntity, _foreignKeysBoardCategoryEntity, _indicesBoardCategoryEntity);
        final TableInfo _existingBoardCategoryEntity = TableInfo.read(_db, "BoardCategoryEntity");
        if (!_infoBoardCategoryEntity.equals(_existingBoardCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle BoardCategoryEntity(com.quadelor.main.repository.databases.entities.BoardCategoryEntity).\n"
                  + " Expected:\n" + _infoBoardCategoryEntity + "\n"
                  + " Found:\n" + _existingBoardCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsJobCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsJobCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJobCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobCategoryEntity = new TableInfo("JobCategoryEntity", _columnsJobCategoryEntity, _foreignKeysJobCategoryEntity, _indicesJobCategoryEntity);
        final TableInfo _existingJobCategoryEntity = TableInfo.read(_db, "JobCategoryEntity");
        if (!_infoJobCategoryEntity.equals(_existingJobCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle JobCategoryEntity(com.quadelor.main.repository.databases.entities.JobCategoryEntity).\n"
                  + " Expected:\n" + _infoJobCategoryEntity + "\n"
                  + " Found:\n" + _existingJobCategoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFaqCategoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsFaqCategoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFaqCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaqCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaqCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaqCategoryEntity = new TableInfo("FaqCategoryEntity", _columnsFaqCategoryEntity, _foreignKeysFaqCategoryEntity, _indicesFaqCategoryEntity);
        final TableInfo _existingFaqCategoryEntity = TableInfo.read(_db, "FaqCategoryEntity");
        if (!_infoFaqCategoryEntity.equals(_existingFaqCategoryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FaqCategoryEntity(com.quadelor.main.repository.databases.entities.FaqCategoryEntity).\n"
                  + " Expected:\n" + _infoFaqCategoryEntity + "\n"
                  + " Found:\n" + _existingFaqCategoryEntity);
        }
        // Only one column, the primary key, so the table stores nothing but the ids themselves.
        final HashMap<String, TableInfo.Column> _columnsReceivedTopNews = new HashMap<String, TableInfo.Column>(1);
        _columnsReceivedTopNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceivedTopNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceivedTopNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceivedTopNews = new TableInfo("ReceivedTopNews", _columnsReceivedTopNews, _foreignKeysReceivedTopNews, _indicesReceivedTopNews);
        final TableInfo _existingReceivedTopNews = TableInfo.read(_db, "ReceivedTopNews");
        if (!_infoReceivedTopNews.equals(_existingReceivedTopNews)) {
          throw new IllegalStateException("Migration didn't properly handle ReceivedTopNews(com.quadelor.main.repository.databases.entities.ReceivedTopNews).\n"
                  + " Expected:\n" + _infoReceivedTopNews + "\n"
                  + " Found:\n" + _existingReceivedTopNews);
        }
        // key and data are checked as nullable TEXT, matching CacheDataWrapper's CREATE statement;
        // the AUTOINCREMENT id is validated only as an INTEGER primary key at position 1.
        final HashMap<String, TableInfo.Column> _columnsCacheDataWrapper = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheDataWrapper.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCacheDataWrapper.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsCacheDataWrapper.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheDataWrapper = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheDataWrapper = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheDataWrapper = new TableInfo("CacheDataWrapper", _columnsCacheDataWrapper, _foreignKeysCacheDataWrapper, _indicesCacheDataWrapper);
        final TableInfo _existingCacheDataWrapper = TableInfo.read(_db, "CacheDataWrapper");
        if (!_infoCacheDataWrapper.equals(_existingCacheDataWrapper)) {
          // Unlike the other entities, the class named in this message sits in a cache package,
          // not the entities package.
          throw new IllegalStateException("Migration didn't properly handle CacheDataWrapper(com.quadelor.main.common.cache.CacheDataWrapper).\n"
                  + " Expected:\n" + _infoCacheDataWrapper + "\n"
                  + " Found:\n" + _existingCacheDataWrapper);
        }
        // Capacity 25 matches the 25 columns put below; author is the only nullable one, every
        // other column is NOT NULL, and primaryId alone forms the key.
        final HashMap<String, TableInfo.Column> _columnsCommonNewsEntity = new HashMap<String, TableInfo.Column>(25);
        _columnsCommonNewsEntity.put("primaryId", new TableInfo.Column("primaryId", "INTEGER", true, 1));
        _columnsCommonNewsEntity.put("id", new TableInfo.Column("id", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("palma", new TableInfo.Column("palma", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsCommonNewsEntity.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("isCommented", new TableInfo.Column("isCommented", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("fishka", new TableInfo.Column("fishka", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("isTopNews", new TableInfo.Column("isTopNews", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("categoryName", new TableInfo.Column("categoryName", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("dateUnix", new TableInfo.Column("dateUnix", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("isAdvertising", new TableInfo.Column("isAdvertising", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("isCompanyNews", new TableInfo.Column("isCompanyNews", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("subjectsList", new TableInfo.Column("subjectsList", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("isNeedToViewInBrowser", new TableInfo.Column("isNeedToViewInBrowser", "INTEGER", true, 0));
        _columnsCommonNewsEntity.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0));
        _columnsCommonNewsEntity.put("sourceQuality", new TableInfo.Column("sourceQuality", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonNewsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonNewsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonNewsEntity = new TableInfo("CommonNewsEntity", _columnsCommonNewsEntity, _foreignKeysCommonNewsEntity, _indicesCommonNewsEntity);
        final TableInfo _existingCommonNewsEntity = TableInfo.read(_db, "CommonNewsEntity");
        if (!_infoCommonNewsEntity.equals(_existingCommonNewsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CommonNewsEntity(com.quadelor.main.repository.databases.entities.CommonNewsEntity).\n"
                  + " Expected:\n" + _infoCommonNewsEntity + "\n"
                  + " Found:\n" + _existingCommonNewsEntity);
        }
        // data must be BLOB and NOT NULL here; a migration that stored it as TEXT or allowed nulls
        // would be rejected on open.
        final HashMap<String, TableInfo.Column> _columnsEncryptedEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsEncryptedEntity.put("primaryId", new TableInfo.Column("primaryId", "INTEGER", true, 1));
        _columnsEncryptedEntity.put("key", new TableInfo.Column("key", "TEXT", true, 0));
        _columnsEncryptedEntity.put("data", new TableInfo.Column("data", "BLOB", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEncryptedEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEncryptedEntity = new TableInfo("EncryptedEntity", _columnsEncryptedEntity, _foreignKeysEncryptedEntity, _indicesEncryptedEntity);
        final TableInfo _existingEncryptedEntity = TableInfo.read(_db, "EncryptedEntity");
        if (!_infoEncryptedEntity.equals(_existingEncryptedEntity)) {
          throw new IllegalStateException("Migration didn't properly handle EncryptedEntity(com.quadelor.main.repository.databases.entities.EncryptedEntity).\n"
                  + " Expected:\n" + _infoEncryptedEntity + "\n"
                  + " Found:\n" + _existingEncryptedEntity);
        }
      }
    }, "731e73c7caa1916dab4ee644911ab409", "0757780de1229d5784348e80f2c8611d");
    // Packs the context, the file name and the callback above into the helper configuration; with
    // a null name the framework opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the actual helper, so the SQLite
    // implementation can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker is told the fifteen entity table names; observers are notified for writes to these
   * tables, so a table added to the schema must also be added here or its changes go unseen.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "NewsCategoryEntity","EventsCategoryEntity","CatalogCategoryEntity","CatalogSubCategoryEntity","LeisureCategoryEntity","LeisureSubCategoryEntity","ReferenceCategoryEntity","ReferenceAreaEntity","BoardCategoryEntity","JobCategoryEntity","FaqCategoryEntity","ReceivedTopNews","CacheDataWrapper","CommonNewsEntity","EncryptedEntity");
  }

  /**
   * Deletes all rows from every entity table while keeping the tables, inside one transaction,
   * then checkpoints and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes and VACUUM below block.
    super.assertNotMainThread();
    // Opening the writable database may trigger create, upgrade or open callbacks before any
    // delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fifteen deletes share one transaction, so if any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NewsCategoryEntity`");
      _db.execSQL("DELETE FROM `EventsCategoryEntity`");
      _db.execSQL("DELETE FROM `CatalogCategoryEntity`");
      _db.execSQL("DELETE FROM `CatalogSubCategoryEntity`");
      _db.execSQL("DELETE FROM `LeisureCategoryEntity`");
      _db.execSQL("DELETE FROM `LeisureSubCategoryEntity`");
      _db.execSQL("DELETE FROM `ReferenceCategoryEntity`");
      _db.execSQL("DELETE FROM `ReferenceAreaEntity`");
      _db.execSQL("DELETE FROM `BoardCategoryEntity`");
      _db.execSQL("DELETE FROM `JobCategoryEntity`");
      _db.execSQL("DELETE FROM `FaqCategoryEntity`");
      _db.execSQL("DELETE FROM `ReceivedTopNews`");
      _db.execSQL("DELETE FROM `CacheDataWrapper`");
      _db.execSQL("DELETE FROM `CommonNewsEntity`");
      _db.execSQL("DELETE FROM `EncryptedEntity`");
      // Reached only when every delete succeeded; without it endTransaction would roll the deletes
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure so the transaction is always closed before the cleanup that
      // follows.
      super.endTransaction();
      // A FULL WAL checkpoint copies the log into the main file so the deleted pages can be
      // reclaimed; the query returns a cursor, which is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds an
      // outer transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path reads the volatile field without locking; only the
   * first callers take the lock, and the recheck inside it makes sure two threads arriving
   * together build just one controller.
   */
  @Override
  public CategoryDataController categoryDataController() {
    // Once set, the field is never cleared, so every later call returns the same controller
    // without synchronizing.
    if (_categoryDataController != null) {
      return _categoryDataController;
    } else {
      // Locks on the database itself, the same monitor the other four accessors use, so creating
      // different controllers at once is also serialized.
      synchronized(this) {
        // Rechecked under the lock because another thread may have assigned the field between the
        // first check and acquiring the lock.
        if(_categoryDataController == null) {
          _categoryDataController = new CategoryDataController_Impl(this);
        }
        return _categoryDataController;
      }
    }
  }

  /**
   * Same lazy pattern as categoryDataController, for the cloud-message controller.
   */
  @Override
  public CloudMessageDataController cloudMessageDataController() {
    if (_cloudMessageDataController != null) {
      return _cloudMessageDataController;
    } else {
      synchronized(this) {
        if(_cloudMessageDataController == null) {
          _cloudMessageDataController = new CloudMessageDataController_Impl(this);
        }
        return _cloudMessageDataController;
      }
    }
  }

  /**
   * Same lazy pattern, for the controller working with this database; the table names suggest
   * CacheDataWrapper, but the controller's queries are not shown here.
   */
  @Override
  public CacheDataController cacheDataController() {
    if (_cacheDataController != null) {
      return _cacheDataController;
    } else {
      synchronized(this) {
        if(_cacheDataController == null) {
          _cacheDataController = new CacheDataController_Impl(this);
        }
        return _cacheDataController;
      }
    }
  }

  /**
   * Same lazy pattern, for the news controller bound to this database.
   */
  @Override
  public CommonNewsDataController commonNewsDataController() {
    if (_commonNewsDataController != null) {
      return _commonNewsDataController;
    } else {
      synchronized(this) {
        if(_commonNewsDataController == null) {
          _commonNewsDataController = new CommonNewsDataController_Impl(this);
        }
        return _commonNewsDataController;
      }
    }
  }

  /**
   * Same lazy pattern; the getter name differs from the field name but returns the single
   * EncryptedDataController_Impl built for this database.
   */
  @Override
  public EncryptedDataController getEncryptedStorage() {
    if (_encryptedDataController != null) {
      return _encryptedDataController;
    } else {
      synchronized(this) {
        if(_encryptedDataController == null) {
          _encryptedDataController = new EncryptedDataController_Impl(this);
        }
        return _encryptedDataController;
      }
    }
  }
}
