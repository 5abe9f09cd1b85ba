/*
 * Stores favorite news entities in the FavoriteNewsEntity table through a Room database, providing
 * the data controller's add, delete, list and count operations. The constructor builds two
 * adapters once: an insert-or-replace adapter that binds all 25 columns and a delete adapter that
 * binds only primaryId. Each write runs inside its own transaction. Reads run raw SQL, map cursor
 * rows back onto new entities, and close the cursor and release the pooled statement in finally.
 * The shared converter turns nested objects, lists and the source-quality value into column values
 * on write and back again on read.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.UniversalConverter;
import com.quadelor.main.repository.databases.entities.FavoriteNewsEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteNewsDataController_Impl extends FavoriteNewsDataController {

    // Database whose transactions wrap every write here and whose query method serves every read.
    private final RoomDatabase db;
    private final EntityInsertionAdapter<FavoriteNewsEntity> insertionAdapter;
    // One converter instance is shared by the insert adapter and getAll, so encoding on write and
    // decoding on read follow the same rules.
    private final UniversalConverter universalConverter = new UniversalConverter();
    private final EntityDeletionOrUpdateAdapter<FavoriteNewsEntity> deletionAdapter;

    public FavoriteNewsDataController_Impl(RoomDatabase database) {
        this.db = database;
        // The statement text is compiled once and reused; bind fills its 25 placeholders in
        // exactly the column order of the INSERT, so adding or reordering a column means changing
        // both in step.
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteNewsEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns a primaryId of 0 into NULL, leaving the key to the column's own
                // generation, and writes any other value as given. OR REPLACE then overwrites a
                // stored row that clashes on a unique key, so re-adding an entity with primaryId 7
                // replaces row 7 instead of failing.
                return "INSERT OR REPLACE INTO `FavoriteNewsEntity`(`primaryId`,`id`,"
                        + "`palma`,`author`,`categoryId`,`formattedDate`,`name`,`isCommented`,`fishka`,`isTopNews`,`categoryName`,`description`,`icon`,`commentsCount`,`dateUnix`,`videoId`,`url`,`isAdvertising`,`isCompanyNews`,`isDeleted`,`content`,`subjectsList`,`isNeedToViewInBrowser`,`authorId`,`sourceQuality`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteNewsEntity value) {
                stmt.bindLong(1, value.getPrimaryId());
                // Each nullable string is checked and bound as SQL NULL, so a missing field stays
                // NULL in the row and comes back as null from getAll.
                if (value.getId() == null) stmt.bindNull(2); else stmt.bindString(2, value.getId());
                if (value.getPalma() == null) stmt.bindNull(3); else stmt.bindString(3, value.getPalma());
                // The author object is stored as one text column produced by the converter; a null
                // result is kept as NULL.
                final String tmp = universalConverter.fromAuthor(value.getAuthor());
                if (tmp == null) stmt.bindNull(4); else stmt.bindString(4, tmp);
                if (value.getCategoryId() == null) stmt.bindNull(5); else stmt.bindString(5, value.getCategoryId());
                if (value.getFormattedDate() == null) stmt.bindNull(6); else stmt.bindString(6, value.getFormattedDate());
                if (value.getName() == null) stmt.bindNull(7); else stmt.bindString(7, value.getName());
                // Booleans are stored as 1 or 0; getAll reads them back as true for any nonzero
                // value.
                final int tmp_1 = value.isCommented() ? 1 : 0;
                stmt.bindLong(8, tmp_1);
                if (value.getFishka() == null) stmt.bindNull(9); else stmt.bindString(9, value.getFishka());
                final int tmp_2 = value.isTopNews() ? 1 : 0;
                stmt.bindLong(10, tmp_2);
                if (value.getCategoryName() == null) stmt.bindNull(11); else stmt.bindString(11, value.getCategoryName());
                if (value.getDescription() == null) stmt.bindNull(12); else stmt.bindString(12, value.getDescription());
                if (value.getIcon() == null) stmt.bindNull(13); else stmt.bindString(13, value.getIcon());
                stmt.bindLong(14, value.getCommentsCount());
                stmt.bindLong(15, value.getDateUnix());
                if (value.getVideoId() == null) stmt.bindNull(16); else stmt.bindString(16, value.getVideoId());
                if (value.getUrl() == null) stmt.bindNull(17); else stmt.bindString(17, value.getUrl());
                final int tmp_3 = value.isAdvertising() ? 1 : 0;
                stmt.bindLong(18, tmp_3);
                final int tmp_4 = value.isCompanyNews() ? 1 : 0;
                stmt.bindLong(19, tmp_4);
                final int tmp_5 = value.isDeleted() ? 1 : 0;
                stmt.bindLong(20, tmp_5);
                // Content and the subjects list are each serialized to a single text column, to be
                // decoded by the matching converter methods in getAll.
                final String tmp_6 = universalConverter.fromNewsContenContainer(value.getContent());
                if (tmp_6 == null) stmt.bindNull(21); else stmt.bindString(21, tmp_6);
                final String tmp_7 = universalConverter.fromStringList(value.getSubjectsList());
                if (tmp_7 == null) stmt.bindNull(22); else stmt.bindString(22, tmp_7);
                final int tmp_8 = value.isNeedToViewInBrowser() ? 1 : 0;
                stmt.bindLong(23, tmp_8);
                if (value.getAuthorId() == null) stmt.bindNull(24); else stmt.bindString(24, value.getAuthorId());
                // Source quality is bound as the number the converter returns and is read back
                // with getInt, so that number must fit in an int to round-trip.
                stmt.bindLong(25, universalConverter.fromSourceQuality(value.getSourceQuality()));
            }
        };
        // Deletion matches on primaryId alone, and every other field of the passed entity is
        // ignored. An entity whose key matches no row deletes nothing and raises no error.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FavoriteNewsEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FavoriteNewsEntity` WHERE `primaryId` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteNewsEntity value) {
                stmt.bindLong(1, value.getPrimaryId());
            }
        };
    }

    @Override
    protected void add(final FavoriteNewsEntity favoriteNew) {
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the write back.
        this.db.beginTransaction();
        try {
            insertionAdapter.insert(favoriteNew);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void add(final List<FavoriteNewsEntity> favoriteNews) {
        this.db.beginTransaction();
        try {
            // All entities are inserted in one transaction, so a failure on any element leaves
            // none of the list written; each row still follows the statement's replace rule.
            insertionAdapter.insert(favoriteNews);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void delete(final FavoriteNewsEntity favoriteNews) {
        this.db.beginTransaction();
        try {
            // handle runs the DELETE for this entity inside the transaction, which commits only if
            // it returns normally.
            deletionAdapter.handle(favoriteNews);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected List<FavoriteNewsEntity> getAll() {
        final String _sql = "SELECT * FROM favoritenewsentity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Column indexes are resolved by name once, before the loop; getColumnIndexOrThrow fails
        // at once if the table lacks a column the entity expects.
        final Cursor _cursor = db.query(_statement);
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
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfSubjectsList = _cursor.getColumnIndexOrThrow("subjectsList");
            final int _cursorIndexOfIsNeedToViewInBrowser = _cursor.getColumnIndexOrThrow("isNeedToViewInBrowser");
            final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
            final int _cursorIndexOfSourceQuality = _cursor.getColumnIndexOrThrow("sourceQuality");
            // The list is presized to the row count, so an empty table yields an empty list rather
            // than null.
            final List<FavoriteNewsEntity> _result = new ArrayList<>(_cursor.getCount());
            FavoriteNewsEntity _item;
            // Each row becomes a fresh entity, with columns read in the shape the insert wrote
            // them: text through the converter, and 1/0 integers back to booleans.
            while (_cursor.moveToNext()) {
                _item = new FavoriteNewsEntity();
                _item.setPrimaryId(_cursor.getLong(_cursorIndexOfPrimaryId));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setPalma(_cursor.getString(_cursorIndexOfPalma));
                final String _tmp = _cursor.getString(_cursorIndexOfAuthor);
                _item.setAuthor(universalConverter.toAuthor(_tmp));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setFormattedDate(_cursor.getString(_cursorIndexOfFormattedDate));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                final int _tmp_1 = _cursor.getInt(_cursorIndexOfIsCommented);
                _item.setCommented(_tmp_1 != 0);
                _item.setFishka(_cursor.getString(_cursorIndexOfFishka));
                final int _tmp_2 = _cursor.getInt(_cursorIndexOfIsTopNews);
                _item.setTopNews(_tmp_2 != 0);
                _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
                _item.setCommentsCount(_cursor.getInt(_cursorIndexOfCommentsCount));
                _item.setDateUnix(_cursor.getLong(_cursorIndexOfDateUnix));
                _item.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                final int _tmp_3 = _cursor.getInt(_cursorIndexOfIsAdvertising);
                _item.setAdvertising(_tmp_3 != 0);
                final int _tmp_4 = _cursor.getInt(_cursorIndexOfIsCompanyNews);
                _item.setCompanyNews(_tmp_4 != 0);
                final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _item.setDeleted(_tmp_5 != 0);
                final String _tmp_6 = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(universalConverter.toNewsContentContainer(_tmp_6));
                final String _tmp_7 = _cursor.getString(_cursorIndexOfSubjectsList);
                _item.setSubjectsList(universalConverter.toStringList(_tmp_7));
                final int _tmp_8 = _cursor.getInt(_cursorIndexOfIsNeedToViewInBrowser);
                _item.setNeedToViewInBrowser(_tmp_8 != 0);
                _item.setAuthorId(_cursor.getString(_cursorIndexOfAuthorId));
                final int _tmp_9 = _cursor.getInt(_cursorIndexOfSourceQuality);
                _item.setSourceQuality(universalConverter.toSourceQuality(_tmp_9));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally returns the pooled query
            // object even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected int getCount(final String id) {
        final String _sql = "SELECT count(*) FROM favoritenewsentity WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, and because id = NULL is never true in SQL, the count is then 0
        // even if rows have a NULL id.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            // count(*) returns one row; the 0 fallback applies only to a cursor with no rows.
            if (_cursor.moveToFirst()) {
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

    @Override
    protected int getCount() {
        // Counts every favorite row regardless of id, including rows whose id is NULL.
        final String _sql = "SELECT count(*) FROM favoritenewsentity ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
