/*
 * Keeps favorite reference entries in the ReferenceModelEntity table through Room, providing save,
 * delete and an id-ordered read. The constructor builds an insert-or-replace adapter that binds
 * six columns and a delete adapter keyed on primaryId. Each write runs in its own transaction,
 * which rolls back if the adapter throws. The read maps every row onto a new entity, decoding the
 * address map and phone list from the text columns the converter wrote, and closes the cursor and
 * releases the statement in finally.
 */
package com.quadelor.main.repository.databases.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadelor.main.repository.databases.UniversalConverter;
import com.quadelor.main.repository.databases.entities.ReferenceModelEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReferenceDataController_Impl extends ReferenceDataController {

    private final RoomDatabase db;
    private final UniversalConverter universalConverter = new UniversalConverter();
    private final EntityInsertionAdapter<ReferenceModelEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ReferenceModelEntity> deletionAdapter;

    public ReferenceDataController_Impl(RoomDatabase database) {
        this.db = database;
        // Bind positions follow the INSERT's column order: primaryId, workTime, id, name,
        // addressMap, phonesList. A primaryId of 0 becomes NULL through nullif, and a row with an
        // existing key is overwritten by OR REPLACE.
        this.insertionAdapter = new EntityInsertionAdapter<ReferenceModelEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ReferenceModelEntity`(`primaryId`,`workTime`,"
                        + "`id`,`name`,`addressMap`,`phonesList`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ReferenceModelEntity value) {
                stmt.bindLong(1, value.getPrimaryId());
                if (value.getWorkTime() == null) stmt.bindNull(2); else stmt.bindString(2, value.getWorkTime());
                // id is a numeric column, bound as a long here and read back with getInt.
                stmt.bindLong(3, value.getId());
                if (value.getName() == null) stmt.bindNull(4); else stmt.bindString(4, value.getName());
                // The map and the list of pairs are each serialized to one text column by the
                // shared converter; a null result is stored as NULL.
                final String tmp = universalConverter.fromMapStringStringPair(value.getAddressMap());
                if (tmp == null) stmt.bindNull(5); else stmt.bindString(5, tmp);
                final String tmp_1 = universalConverter.fromListStringPair(value.getPhonesList());
                if (tmp_1 == null) stmt.bindNull(6); else stmt.bindString(6, tmp_1);
            }
        };
        // Only primaryId identifies the row to remove; the other fields of the passed entity play
        // no part.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ReferenceModelEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ReferenceModelEntity` WHERE `primaryId` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ReferenceModelEntity value) {
                stmt.bindLong(1, value.getPrimaryId());
            }
        };
    }

    @Override
    protected void saveReferenceToFavorites(final ReferenceModelEntity referenceModel) {
        // The insert is committed only if it completes; an exception skips
        // setTransactionSuccessful, so endTransaction rolls back.
        this.db.beginTransaction();
        try {
            insertionAdapter.insert(referenceModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void deleteReferenceFromFavorites(final ReferenceModelEntity referenceModel) {
        this.db.beginTransaction();
        try {
            deletionAdapter.handle(referenceModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected List<ReferenceModelEntity> getFavoritesReference() {
        // Rows come back sorted ascending by the numeric id column, not by primaryId.
        final String _sql = "SELECT * FROM referencemodelentity ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfPrimaryId = _cursor.getColumnIndexOrThrow("primaryId");
            final int _cursorIndexOfWorkTime = _cursor.getColumnIndexOrThrow("workTime");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAddressMap = _cursor.getColumnIndexOrThrow("addressMap");
            final int _cursorIndexOfPhonesList = _cursor.getColumnIndexOrThrow("phonesList");
            // The list is presized to the row count, so having no favorites gives an empty list.
            final List<ReferenceModelEntity> _result = new ArrayList<>(_cursor.getCount());
            ReferenceModelEntity _item;
            while (_cursor.moveToNext()) {
                _item = new ReferenceModelEntity();
                _item.setPrimaryId(_cursor.getLong(_cursorIndexOfPrimaryId));
                _item.setWorkTime(_cursor.getString(_cursorIndexOfWorkTime));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                // The converter decodes the stored text back into the map and the list of pairs,
                // mirroring the encoding used on insert.
                final String _tmp = _cursor.getString(_cursorIndexOfAddressMap);
                _item.setAddressMap(universalConverter.toMapStringStringPair(_tmp));
                final String _tmp_1 = _cursor.getString(_cursorIndexOfPhonesList);
                _item.setPhonesList(universalConverter.toListStringPair(_tmp_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
