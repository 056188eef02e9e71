/*
 * Writes DatingPrograms objects to the datingPrograms table and loads them back, using the
 * RoomDatabase given to the constructor. A single insertion adapter, built up front, binds code,
 * desc and sort to three parameters in that order. insertDatingPrograms feeds a full list through
 * it in one transaction. getDatingPrograms selects the whole table and turns each row into a new
 * object through setters.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.DatingPrograms;

import java.util.ArrayList;
import java.util.List;

public class DatingProgramsDaoImpl implements DatingProgramsDao {
    private final RoomDatabase __db;
    /**
     * Shared by all inserts; pairs the INSERT OR REPLACE text with the bind rules for one object.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDatingPrograms;

    public DatingProgramsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDatingPrograms = new EntityInsertionAdapter<DatingPrograms>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, DatingPrograms value) {
                stmt.bindLong(1, value.getCode());
                // Only desc is null-checked; a null value binds SQL NULL, while code and sort go
                // in as integers.
                if (value.getDesc() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesc());
                }
                stmt.bindLong(3, value.getSort());
            }

            @Override
            public String createQuery() {
                // A row that clashes with an existing key replaces it instead of failing the list.
                return "INSERT OR REPLACE INTO `datingPrograms`(`code`,`desc`,`sort`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public void insertDatingPrograms(List<DatingPrograms> allDatingPrograms) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDatingPrograms.insert(allDatingPrograms);
            // Skipped if any insert throws, in which case endTransaction rolls back every row of
            // the list rather than keeping a partial batch.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DatingPrograms> getDatingPrograms() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM datingPrograms", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            List<DatingPrograms> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                DatingPrograms _item = new DatingPrograms();
                _item.setCode(_cursor.getInt(_cursorIndexOfCode));
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both releases sit in finally so a thrown mapping error still frees the cursor and
            // returns the pooled query.
            _cursor.close();
            _statement.release();
        }
    }
}
