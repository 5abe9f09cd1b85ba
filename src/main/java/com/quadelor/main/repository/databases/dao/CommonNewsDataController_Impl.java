/*
 * Stores and reads news rows in the SQLite table CommonNewsEntity through Room, mapping 25 columns
 * to and from the entity. Writes go through one insertion adapter. Its bind step stores booleans
 * as 1/0 and passes author, content, subject list and source quality through a UniversalConverter.
 * The read methods reverse that mapping column by column with the same converter instance. Two
 * pooled statements handle deletes, one clearing the table and one filtering on palma. Each write
 * runs in its own transaction, and each read frees its cursor and query object in a finally block.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.UniversalConverter;
import com.quadelor.main.repository.databases.entities.CommonNewsEntity;

import java.util.ArrayList;
import java.util.List;

public final class CommonNewsDataController_Impl extends CommonNewsDataController {
  /**
   * Database that every statement and query in this class runs against; its
   * beginTransaction/endTransaction pair wraps each write.
   */
  private final RoomDatabase __db;

  /**
   * One converter instance is shared by the insert bind step and both read methods. A value
   * written through a fromX method is therefore read back through the matching toX method of the
   * same object.
   */
  private final UniversalConverter __universalConverter = new UniversalConverter();

  /**
   * Built once in the constructor and reused for every insert. It compiles the SQL from
   * createQuery and calls bind once for each entity it writes.
   */
  private final EntityInsertionAdapter<CommonNewsEntity> __insertionAdapterOfCommonNewsEntity;

  /**
   * Pooled statement: acquire hands out the compiled statement, and each acquire must be matched
   * by a release in a finally block so the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Second pooled statement, with one placeholder for palma; it follows the same acquire/release
   * pairing as the delete-all statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CommonNewsDataController_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonNewsEntity = new EntityInsertionAdapter<CommonNewsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a primaryId of 0 into NULL before it reaches the key column, so 0
        // acts as "no key yet". OR REPLACE makes a row that conflicts on a unique constraint get
        // replaced instead of failing the insert. Placeholder order must match the column list
        // exactly, because bind addresses them by position 1 to 25. Moving one column shifts every
        // later index.
        return "INSERT OR REPLACE INTO `CommonNewsEntity`(`primaryId`,`id`,`palma`,`author`,`categoryId`,`formattedDate`,`name`,`isCommented`,`fishka`,`isTopNews`,`categoryName`,`description`,`icon`,`commentsCount`,`dateUnix`,`videoId`,`url`,`isAdvertising`,`isCompanyNews`,`isDeleted`,`content`,`subjectsList`,`isNeedToViewInBrowser`,`authorId`,`sourceQuality`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonNewsEntity value) {
        // Bound as a plain long with no null case; a value of 0 becomes NULL through the nullif in
        // the query.
        stmt.bindLong(1, value.getPrimaryId());
        // Each nullable string is checked first, so a null property is stored as SQL NULL instead
        // of being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getPalma() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPalma());
        }
        final String _tmp;
        // The author object is flattened to a string by the converter; a null result from the
        // converter stores NULL in column 4.
        _tmp = __universalConverter.fromAuthor(value.getAuthor());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategoryId());
        }
        if (value.getFormattedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFormattedDate());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        final int _tmp_1;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The read methods
        // treat any nonzero value as true.
        _tmp_1 = value.isCommented() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getFishka() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFishka());
        }
        final int _tmp_2;
        _tmp_2 = value.isTopNews() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getCategoryName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCategoryName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIcon());
        }
        // commentsCount and dateUnix come from primitive getters, so they are bound directly with
        // no null branch.
        stmt.bindLong(14, value.getCommentsCount());
        stmt.bindLong(15, value.getDateUnix());
        if (value.getVideoId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUrl());
        }
        final int _tmp_3;
        _tmp_3 = value.isAdvertising() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCompanyNews() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        final String _tmp_6;
        // The content object is turned into a string by the converter and stored in column 21,
        // with NULL when the converter returns null.
        _tmp_6 = __universalConverter.fromNewsContenContainer(value.getContent());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        final String _tmp_7;
        // The subject list is stored as one string in column 22; toStringList in the read methods
        // turns it back into a list.
        _tmp_7 = __universalConverter.fromStringList(value.getSubjectsList());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.isNeedToViewInBrowser() ? 1 : 0;
        stmt.bindLong(23, _tmp_8);
        if (value.getAuthorId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAuthorId());
        }
        final int _tmp_9;
        // Source quality is converted to a primitive int and bound with no null branch, so column
        // 25 always receives a number.
        _tmp_9 = __universalConverter.fromSourceQuality(value.getSourceQuality());
        stmt.bindLong(25, _tmp_9);
      }
    };
    // Statement that clears the whole table and is reused across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so the lowercase name here refers to the same
        // table the insert writes to.
        final String _query = "DELETE FROM commonnewsentity";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose palma equals the bound argument, not just one row.
        final String _query = "DELETE FROM commonnewsentity WHERE palma = ?";
        return _query;
      }
    };
  }

  @Override
  protected void addNews(final List<CommonNewsEntity> news) {
    // The whole list is written in one transaction, so either all entities are stored or none are.
    __db.beginTransaction();
    try {
      // The adapter walks the list and runs bind plus execute for each entity, in list order.
      __insertionAdapterOfCommonNewsEntity.insert(news);
      // Reached only if every insert succeeded. Without this call, endTransaction rolls back all
      // rows from this batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released after it ends, so it is
    // returned to the pool on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in the finally block so the pooled statement is freed even
      // when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  protected void delete(final String palma) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null palma binds NULL. In SQL, "palma = NULL" is never true, so this call then deletes
      // nothing.
      if (palma == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, palma);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  protected List<CommonNewsEntity> getAllNews() {
    // The query has no ORDER BY, so row order is whatever SQLite returns and is not fixed by this
    // query.
    final String _sql = "SELECT * FROM commonnewsentity";
    // Takes a pooled query object with zero argument slots; it must be released after the cursor
    // is done with it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, instead of relying on the
      // column order of SELECT *. A missing column throws here before any row is read.
      final int _cursorIndexOfPrimaryId = _cursor.getColumnIndexOrThrow("primaryId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPalma = _cursor.getColumnIndexOrThrow("palma");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfFormattedDate = _cursor.getColumnIndexOrThrow("formattedDate");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsCommented = _cursor.getColumnIndexOrThrow("isCommented");
      final int _cursorIndexOfFishka = _cursor.getColumnIndexOrThrow("fishka");
      final int _cursorIndexOfIsTopNews = _cursor.getColumnIndexOrThrow("isTopNews");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfDateUnix = _cursor.getColumnIndexOrThrow("dateUnix");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIsAdvertising = _cursor.getColumnIndexOrThrow("isAdvertising");
      final int _cursorIndexOfIsCompanyNews = _cursor.getColumnIndexOrThrow("isCompanyNews");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfSubjectsList = _cursor.getColumnIndexOrThrow("subjectsList");
      final int _cursorIndexOfNeedToViewInBrowser = _cursor.getColumnIndexOrThrow("isNeedToViewInBrowser");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
      final int _cursorIndexOfSourceQuality = _cursor.getColumnIndexOrThrow("sourceQuality");
      // The list is sized from the row count up front. An empty table yields an empty list, never
      // null.
      final List<CommonNewsEntity> _result = new ArrayList<CommonNewsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonNewsEntity _item;
        // Each row gets a new entity, filled field by field through setters.
        _item = new CommonNewsEntity();
        final long _tmpPrimaryId;
        _tmpPrimaryId = _cursor.getLong(_cursorIndexOfPrimaryId);
        _item.setPrimaryId(_tmpPrimaryId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPalma;
        _tmpPalma = _cursor.getString(_cursorIndexOfPalma);
        _item.setPalma(_tmpPalma);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAuthor);
        // The stored author string is turned back into an author object by the same converter that
        // flattened it on insert.
        _item.setAuthor(__universalConverter.toAuthor(_tmp));
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpFormattedDate;
        _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        _item.setFormattedDate(_tmpFormattedDate);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpIsCommented;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCommented);
        // Any nonzero value counts as true, so 1 gives true and 0 gives false.
        _tmpIsCommented = _tmp_1 != 0;
        _item.setCommented(_tmpIsCommented);
        final String _tmpFishka;
        _tmpFishka = _cursor.getString(_cursorIndexOfFishka);
        _item.setFishka(_tmpFishka);
        final boolean _tmpIsTopNews;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTopNews);
        _tmpIsTopNews = _tmp_2 != 0;
        _item.setTopNews(_tmpIsTopNews);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final int _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
        _item.setCommentsCount(_tmpCommentsCount);
        final long _tmpDateUnix;
        _tmpDateUnix = _cursor.getLong(_cursorIndexOfDateUnix);
        _item.setDateUnix(_tmpDateUnix);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final boolean _tmpIsAdvertising;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAdvertising);
        _tmpIsAdvertising = _tmp_3 != 0;
        _item.setAdvertising(_tmpIsAdvertising);
        final boolean _tmpIsCompanyNews;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCompanyNews);
        _tmpIsCompanyNews = _tmp_4 != 0;
        _item.setCompanyNews(_tmpIsCompanyNews);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfContent);
        // The content string is rebuilt into its container object by the converter.
        _item.setContent(__universalConverter.toNewsContentContainer(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfSubjectsList);
        _item.setSubjectsList(__universalConverter.toStringList(_tmp_7));
        final boolean _tmpIsNeedToViewInBrowser;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfNeedToViewInBrowser);
        _tmpIsNeedToViewInBrowser = _tmp_8 != 0;
        _item.setNeedToViewInBrowser(_tmpIsNeedToViewInBrowser);
        final String _tmpAuthorId;
        _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        _item.setAuthorId(_tmpAuthorId);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfSourceQuality);
        // The stored integer goes back through toSourceQuality, the inverse of the
        // fromSourceQuality call used in bind.
        _item.setSourceQuality(__universalConverter.toSourceQuality(_tmp_9));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even if a
      // column lookup or converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<CommonNewsEntity> getAllNews(final String palma) {
    final String _sql = "SELECT * FROM commonnewsentity WHERE palma = ?";
    // One argument slot for the palma placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding positions are 1-based, so the single placeholder is index 1.
    int _argIndex = 1;
    if (palma == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, palma);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPrimaryId = _cursor.getColumnIndexOrThrow("primaryId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPalma = _cursor.getColumnIndexOrThrow("palma");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfFormattedDate = _cursor.getColumnIndexOrThrow("formattedDate");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsCommented = _cursor.getColumnIndexOrThrow("isCommented");
      final int _cursorIndexOfFishka = _cursor.getColumnIndexOrThrow("fishka");
      final int _cursorIndexOfIsTopNews = _cursor.getColumnIndexOrThrow("isTopNews");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfDateUnix = _cursor.getColumnIndexOrThrow("dateUnix");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIsAdvertising = _cursor.getColumnIndexOrThrow("isAdvertising");
      final int _cursorIndexOfIsCompanyNews = _cursor.getColumnIndexOrThrow("isCompanyNews");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfSubjectsList = _cursor.getColumnIndexOrThrow("subjectsList");
      final int _cursorIndexOfNeedToViewInBrowser = _cursor.getColumnIndexOrThrow("isNeedToViewInBrowser");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
      final int _cursorIndexOfSourceQuality = _cursor.getColumnIndexOrThrow("sourceQuality");
      // Presized from the filtered row count; no matching rows gives an empty list.
      final List<CommonNewsEntity> _result = new ArrayList<CommonNewsEntity>(_cursor.getCount());
      // Field mapping matches getAllNews() line for line; keep the two loops in step when columns
      // change.
      while(_cursor.moveToNext()) {
        final CommonNewsEntity _item;
        _item = new CommonNewsEntity();
        final long _tmpPrimaryId;
        _tmpPrimaryId = _cursor.getLong(_cursorIndexOfPrimaryId);
        _item.setPrimaryId(_tmpPrimaryId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPalma;
        _tmpPalma = _cursor.getString(_cursorIndexOfPalma);
        _item.setPalma(_tmpPalma);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAuthor);
        _item.setAuthor(__universalConverter.toAuthor(_tmp));
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpFormattedDate;
        _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        _item.setFormattedDate(_tmpFormattedDate);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpIsCommented;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCommented);
        _tmpIsCommented = _tmp_1 != 0;
        _item.setCommented(_tmpIsCommented);
        final String _tmpFishka;
        _tmpFishka = _cursor.getString(_cursorIndexOfFishka);
        _item.setFishka(_tmpFishka);
        final boolean _tmpIsTopNews;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTopNews);
        _tmpIsTopNews = _tmp_2 != 0;
        _item.setTopNews(_tmpIsTopNews);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final int _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
        _item.setCommentsCount(_tmpCommentsCount);
        final long _tmpDateUnix;
        _tmpDateUnix = _cursor.getLong(_cursorIndexOfDateUnix);
        _item.setDateUnix(_tmpDateUnix);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final boolean _tmpIsAdvertising;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAdvertising);
        _tmpIsAdvertising = _tmp_3 != 0;
        _item.setAdvertising(_tmpIsAdvertising);
        final boolean _tmpIsCompanyNews;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCompanyNews);
        _tmpIsCompanyNews = _tmp_4 != 0;
        _item.setCompanyNews(_tmpIsCompanyNews);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(__universalConverter.toNewsContentContainer(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfSubjectsList);
        _item.setSubjectsList(__universalConverter.toStringList(_tmp_7));
        final boolean _tmpIsNeedToViewInBrowser;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfNeedToViewInBrowser);
        _tmpIsNeedToViewInBrowser = _tmp_8 != 0;
        _item.setNeedToViewInBrowser(_tmpIsNeedToViewInBrowser);
        final String _tmpAuthorId;
        _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        _item.setAuthorId(_tmpAuthorId);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfSourceQuality);
        _item.setSourceQuality(__universalConverter.toSourceQuality(_tmp_9));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected int getCountForPalma(final String palma) {
    // count(*) returns exactly one row even when nothing matches; for example, a palma with no
    // rows yields a single 0.
    final String _sql = "SELECT count(*) FROM commonnewsentity WHERE palma = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null palma binds NULL, which matches nothing, so the count is 0.
    if (palma == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, palma);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Falls back to 0 if the cursor has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
