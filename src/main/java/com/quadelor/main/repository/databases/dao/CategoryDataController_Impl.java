/*
 * Room implementation of CategoryDataController over eleven tables: news, events, reference areas,
 * reference categories, board, job, FAQ, catalog, catalog sub-categories, leisure and leisure
 * sub-categories. The constructor prepares one insertion adapter and one shared DELETE statement
 * per table, all tied to the same database. Each add method writes a whole list in one
 * transaction, and each delete method empties one table in its own transaction. Each getter runs a
 * pooled SELECT and maps every cursor row to a new entity. Deleting a table and refilling it are
 * two calls and so two separate transactions.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.entities.NewsCategoryEntity;
import com.quadelor.main.repository.databases.entities.EventsCategoryEntity;
import com.quadelor.main.repository.databases.entities.ReferenceAreaEntity;
import com.quadelor.main.repository.databases.entities.ReferenceCategoryEntity;
import com.quadelor.main.repository.databases.entities.BoardCategoryEntity;
import com.quadelor.main.repository.databases.entities.JobCategoryEntity;
import com.quadelor.main.repository.databases.entities.FaqCategoryEntity;
import com.quadelor.main.repository.databases.entities.CatalogCategoryEntity;
import com.quadelor.main.repository.databases.entities.CatalogSubCategoryEntity;
import com.quadelor.main.repository.databases.entities.LeisureCategoryEntity;
import com.quadelor.main.repository.databases.entities.LeisureSubCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the categories of the updates sync, one table each. Inserts replace rows with the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDataController_Impl extends CategoryDataController {

  // Shared by every adapter, statement and query below, so all of them read and write the same
  // database and its transactions.
  private final RoomDatabase __db;

  // One adapter per table. Each keeps that table's INSERT text and binding code, and reuses one
  // compiled statement across all items of a list.
  private final EntityInsertionAdapter<NewsCategoryEntity> __insertionAdapterOfNewsCategoryEntity;
  private final EntityInsertionAdapter<EventsCategoryEntity> __insertionAdapterOfEventsCategoryEntity;
  private final EntityInsertionAdapter<ReferenceAreaEntity> __insertionAdapterOfReferenceAreaEntity;
  private final EntityInsertionAdapter<ReferenceCategoryEntity> __insertionAdapterOfReferenceCategoryEntity;
  private final EntityInsertionAdapter<BoardCategoryEntity> __insertionAdapterOfBoardCategoryEntity;
  private final EntityInsertionAdapter<JobCategoryEntity> __insertionAdapterOfJobCategoryEntity;
  private final EntityInsertionAdapter<FaqCategoryEntity> __insertionAdapterOfFaqCategoryEntity;
  // Catalog and leisure adapters bind three columns; the others bind two.
  private final EntityInsertionAdapter<CatalogCategoryEntity> __insertionAdapterOfCatalogCategoryEntity;
  private final EntityInsertionAdapter<CatalogSubCategoryEntity> __insertionAdapterOfCatalogSubCategoryEntity;
  private final EntityInsertionAdapter<LeisureCategoryEntity> __insertionAdapterOfLeisureCategoryEntity;
  private final EntityInsertionAdapter<LeisureSubCategoryEntity> __insertionAdapterOfLeisureSubCategoryEntity;
  // One DELETE per table, compiled on first use. acquire lends out the cached statement while it
  // is free, and a fresh one if another caller holds it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNewsCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAreas;
  private final SharedSQLiteStatement __preparedStmtOfDeleteReferenceCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteBoardCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteJobCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteFaqCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteCatalogCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteCatalogSubCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteLeisureCategories;
  private final SharedSQLiteStatement __preparedStmtOfDeleteLeisureSubCategories;

  public CategoryDataController_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Only builds objects; no SQL is compiled or run until an add, delete or get method uses one
    // of them.
    this.__insertionAdapterOfNewsCategoryEntity = new EntityInsertionAdapter<NewsCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a key conflict by removing the old row first, so adding id 3 named B
        // over a stored id 3 named A leaves one row, 3 named B.
        return "INSERT OR REPLACE INTO `NewsCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, NewsCategoryEntity value) {
        // Bind indexes start at 1 and follow the column list in createQuery: 1 is id and 2 is
        // name. Changing the column order there means renumbering these calls.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    // The events, area, reference, board, job and FAQ adapters keep the same two-column shape, id
    // then name.
    this.__insertionAdapterOfEventsCategoryEntity = new EntityInsertionAdapter<EventsCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EventsCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, EventsCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfReferenceAreaEntity = new EntityInsertionAdapter<ReferenceAreaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ReferenceAreaEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, ReferenceAreaEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfReferenceCategoryEntity = new EntityInsertionAdapter<ReferenceCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ReferenceCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, ReferenceCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfBoardCategoryEntity = new EntityInsertionAdapter<BoardCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BoardCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, BoardCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfJobCategoryEntity = new EntityInsertionAdapter<JobCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `JobCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, JobCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfFaqCategoryEntity = new EntityInsertionAdapter<FaqCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FaqCategoryEntity`(`id`,`name`) VALUES (?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, FaqCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfCatalogCategoryEntity = new EntityInsertionAdapter<CatalogCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Catalog rows add image between id and name, so name is bound at index 3 here.
        return "INSERT OR REPLACE INTO `CatalogCategoryEntity`(`id`,`image`,`name`) VALUES (?,?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        // A null image is written as SQL NULL through bindNull; any other value is bound as text.
        if (value.getImage() == null) stmt.bindNull(2); else stmt.bindString(2, value.getImage());
        stmt.bindString(3, value.getName());
      }
    };
    this.__insertionAdapterOfCatalogSubCategoryEntity = new EntityInsertionAdapter<CatalogSubCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Sub-category rows store their parent's id in the second column, which
        // getCatalogSubCategories filters on.
        return "INSERT OR REPLACE INTO `CatalogSubCategoryEntity`(`id`,`parentId`,`name`) VALUES (?,?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogSubCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        stmt.bindString(3, value.getName());
      }
    };
    this.__insertionAdapterOfLeisureCategoryEntity = new EntityInsertionAdapter<LeisureCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Leisure categories have the catalog shape: id, optional image, name.
        return "INSERT OR REPLACE INTO `LeisureCategoryEntity`(`id`,`image`,`name`) VALUES (?,?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, LeisureCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getImage() == null) stmt.bindNull(2); else stmt.bindString(2, value.getImage());
        stmt.bindString(3, value.getName());
      }
    };
    this.__insertionAdapterOfLeisureSubCategoryEntity = new EntityInsertionAdapter<LeisureSubCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Leisure sub-categories have the catalog sub-category shape: id, parentId, name.
        return "INSERT OR REPLACE INTO `LeisureSubCategoryEntity`(`id`,`parentId`,`name`) VALUES (?,?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, LeisureSubCategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        stmt.bindString(3, value.getName());
      }
    };
    // Each delete statement takes no arguments and removes every row of its table.
    this.__preparedStmtOfDeleteNewsCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Table names here are lower case while the inserts quote mixed case. SQLite matches table
        // names without regard to case, so both reach the same table.
        return "DELETE FROM newscategoryentity";
      }
    };
    this.__preparedStmtOfDeleteEventsCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM eventscategoryentity";
      }
    };
    this.__preparedStmtOfDeleteAreas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the reference area table that addAreas fills and getAllReferenceArea reads.
        return "DELETE FROM referenceareaentity";
      }
    };
    this.__preparedStmtOfDeleteReferenceCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM referencecategoryentity";
      }
    };
    this.__preparedStmtOfDeleteBoardCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM boardcategoryentity";
      }
    };
    this.__preparedStmtOfDeleteJobCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM jobcategoryentity";
      }
    };
    this.__preparedStmtOfDeleteFaqCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM faqcategoryentity";
      }
    };
    this.__preparedStmtOfDeleteCatalogCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM catalogcategoryentity";
      }
    };
    this.__preparedStmtOfDeleteCatalogSubCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM catalogsubcategoryentity";
      }
    };
    this.__preparedStmtOfDeleteLeisureCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM leisurecategoryentity";
      }
    };
    this.__preparedStmtOfDeleteLeisureSubCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM leisuresubcategoryentity";
      }
    };
  }

  @Override
  protected void addNewsCategories(final List<NewsCategoryEntity> data) {
    // The whole list shares one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so a list of three whose second row fails stores none
    // of them.
    __db.beginTransaction();
    try {
      // Loops over the list with one acquired statement. An empty list runs no INSERT, and the
      // transaction commits with nothing changed.
      __insertionAdapterOfNewsCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed on every path, and committed only when
      // setTransactionSuccessful was reached first.
      __db.endTransaction();
    }
  }

  @Override
  protected void addEventsCategories(final List<EventsCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Each add call has its own transaction, so a failure here does not undo news categories
      // added by an earlier addNewsCategories call.
      __insertionAdapterOfEventsCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addAreas(final List<ReferenceAreaEntity> data) {
    __db.beginTransaction();
    try {
      // The same one-transaction rule holds for areas. Duplicate ids within the list collapse to
      // the last one, since each later insert replaces the earlier row.
      __insertionAdapterOfReferenceAreaEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addReferenceCategories(final List<ReferenceCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Reference categories commit separately from areas, so each of the two tables can be
      // refilled on its own.
      __insertionAdapterOfReferenceCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addBoardCategories(final List<BoardCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Board categories follow the same rule: a later call with the same ids replaces their
      // names.
      __insertionAdapterOfBoardCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addJobCategories(final List<JobCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Job categories use one transaction per list, committed only if every row inserts.
      __insertionAdapterOfJobCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addFaqCategories(final List<FaqCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // For FAQ categories, an exception from any row undoes the rows already inserted in this
      // call.
      __insertionAdapterOfFaqCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addCatalogCategories(final List<CatalogCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Rows with and without an image can be mixed in one list; the adapter picks NULL or text
      // for each row.
      __insertionAdapterOfCatalogCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addCatalogSubCategories(final List<CatalogSubCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Sub-categories are written as given. The insert takes parentId from each entity, and
      // nothing here looks up the parent row.
      __insertionAdapterOfCatalogSubCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addLeisureCategories(final List<LeisureCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Leisure categories bind image per row, NULL when absent, all inside this one transaction.
      __insertionAdapterOfLeisureCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addLeisureSubCategories(final List<LeisureSubCategoryEntity> data) {
    __db.beginTransaction();
    try {
      // Leisure sub-categories are stored with their parentId as given, in one transaction.
      __insertionAdapterOfLeisureSubCategoryEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void deleteNewsCategories() {
    // Acquired before the transaction opens and released in finally after it ends, so the shared
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewsCategories.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of removed rows, and that count is dropped. Emptying
      // an already empty table succeeds with nothing changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes last, after endTransaction, so no other caller can take this compiled
      // statement while it is still in use.
      __preparedStmtOfDeleteNewsCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteEventsCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsCategories.acquire();
    __db.beginTransaction();
    try {
      // Like deleteNewsCategories, this runs in its own transaction and leaves every other
      // category table untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteAreas() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAreas.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE, so every reference area row goes.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAreas.release(_stmt);
    }
  }

  @Override
  protected void deleteReferenceCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReferenceCategories.acquire();
    __db.beginTransaction();
    try {
      // Only the reference category table is emptied; areas stay until deleteAreas is called.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReferenceCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteBoardCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBoardCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBoardCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteJobCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJobCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteJobCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteFaqCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFaqCategories.acquire();
    __db.beginTransaction();
    try {
      // One statement per table means deleting FAQ categories leaves every other category table as
      // it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFaqCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteCatalogCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCatalogCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCatalogCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteCatalogSubCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCatalogSubCategories.acquire();
    __db.beginTransaction();
    try {
      // Empties catalog sub-categories of every parent at once; there is no per-parent delete
      // here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCatalogSubCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteLeisureCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLeisureCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLeisureCategories.release(_stmt);
    }
  }

  @Override
  protected void deleteLeisureSubCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLeisureSubCategories.acquire();
    __db.beginTransaction();
    try {
      // Clears leisure sub-categories of every parent in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLeisureSubCategories.release(_stmt);
    }
  }

  @Override
  public List<NewsCategoryEntity> getAllNewsCategories() {
    // No ORDER BY, so rows come back in whatever order SQLite reads the table.
    final String _sql = "SELECT * FROM newscategoryentity";
    // 0 is the number of bind arguments. acquire takes a query object from Room's pool, and
    // release in the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Everything that reads the returned cursor sits inside the try, so finally can close it on
    // any path.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their position in the table doesn't matter. A missing
      // column makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Presized from getCount; an empty table yields an empty list, never null.
      final List<NewsCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // moveToNext starts before the first row, so the loop visits each row once and stops when
        // it returns false.
        _result.add(new NewsCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      // Runs whether mapping finishes or throws, closing the cursor and returning the pooled
      // query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventsCategoryEntity> getAllEventsCategories() {
    final String _sql = "SELECT * FROM eventscategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<EventsCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Events rows become EventsCategoryEntity objects built from id and name, in cursor order.
        _result.add(new EventsCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<ReferenceAreaEntity> getAllReferenceArea() {
    // Reads the table addAreas writes; each row becomes one ReferenceAreaEntity of id and name.
    final String _sql = "SELECT * FROM referenceareaentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<ReferenceAreaEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ReferenceAreaEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<ReferenceCategoryEntity> getReferenceCategories() {
    final String _sql = "SELECT * FROM referencecategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<ReferenceCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ReferenceCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<BoardCategoryEntity> getBoardCategories() {
    final String _sql = "SELECT * FROM boardcategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<BoardCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      // Board rows are built from id and name only, the two values the entity's constructor takes
      // here.
      while (_cursor.moveToNext()) {
        _result.add(new BoardCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<JobCategoryEntity> getAllJobCategories() {
    final String _sql = "SELECT * FROM jobcategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<JobCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new JobCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<FaqCategoryEntity> getAllFaqCategories() {
    final String _sql = "SELECT * FROM faqcategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<FaqCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new FaqCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<CatalogCategoryEntity> getCatalogCategories() {
    final String _sql = "SELECT * FROM catalogcategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Catalog reads need the image column as well; with SELECT * its index is found by name like
      // the others.
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<CatalogCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // getString returns null for a NULL cell, so a category stored without an image comes back
        // with a null image.
        _result.add(new CatalogCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfImage), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<CatalogSubCategoryEntity> getCatalogSubCategories(final String parentId) {
    // The single ? takes parentId, hence the argument count of 1 in acquire.
    final String _sql = "SELECT * FROM catalogsubcategoryentity WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null parentId binds NULL, and in SQL parentId = NULL is never true, so a null argument
    // returns an empty list.
    if (parentId == null) _statement.bindNull(1); else _statement.bindString(1, parentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<CatalogSubCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each matching row's parentId is read back with getInt into the entity, alongside id and
        // name.
        _result.add(new CatalogSubCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfParentId), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      // Closing here also covers the case where getColumnIndexOrThrow fails before any row is
      // read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<LeisureCategoryEntity> getLeisureCategories() {
    final String _sql = "SELECT * FROM leisurecategoryentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<LeisureCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Leisure categories read image the same way, so a stored NULL stays null.
        _result.add(new LeisureCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfImage), _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<LeisureSubCategoryEntity> getLeisureSubCategories(final String parentId) {
    final String _sql = "SELECT * FROM leisuresubcategoryentity WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Same filter as the catalog sub-category query: with a null parentId no row matches and the
    // result is empty.
    if (parentId == null) _statement.bindNull(1); else _statement.bindString(1, parentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<LeisureSubCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new LeisureSubCategoryEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfParentId), _cursor.getString(_cursorIndexOfName)));
      }
      // Holds only the rows for the one requested parent; other parents' sub-categories are not
      // read.
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, so the pooled query is reused only once this read is
      // done.
      _statement.release();
    }
  }

}
