/*
 * Persists Professions objects in the professions table and loads them all back over the
 * RoomDatabase supplied at construction. The table shape matches appearances: code, desc, gender
 * and sort. insertProfessions writes a list through one prebuilt insertion adapter inside a single
 * transaction. getProfessions reads every row by column name and rebuilds each object with
 * setters.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.Professions;

import java.util.ArrayList;
import java.util.List;

public class ProfessionsDaoImpl implements ProfessionsDao {
    private final RoomDatabase __db;
    /**
     * Built once and shared by all inserts; holds the insert text and how each field is bound.
     */
    private final EntityInsertionAdapter __insertionAdapterOfProfessions;

    public ProfessionsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProfessions = new EntityInsertionAdapter<Professions>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Professions value) {
                stmt.bindLong(1, value.getCode());
                // Only desc may be null, in which case SQL NULL is stored; the other three fields
                // are bound as integers.
                if (value.getDesc() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesc());
                }
                stmt.bindLong(3, value.getGender());
                stmt.bindLong(4, value.getSort());
            }

            @Override
            public String createQuery() {
                // Column list and placeholders follow the bind indexes 1 to 4; a clashing key
                // makes the new row replace the stored one.
                return "INSERT OR REPLACE INTO `professions`(`code`,`desc`,`gender`,`sort`) VALUES (?,?,?,?)";
            }
        };
    }

    @Override
    public void insertProfessions(List<Professions> allProfessions) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfProfessions.insert(allProfessions);
            // Without this call endTransaction would roll back, so it comes last, after every row
            // of the list has been inserted.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Professions> getProfessions() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM professions", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            // Capacity matches the row count; with no rows the loop never runs and an empty list
            // is returned.
            List<Professions> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Professions _item = new Professions();
                _item.setCode(_cursor.getInt(_cursorIndexOfCode));
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setGender(_cursor.getInt(_cursorIndexOfGender));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and releases the query to its pool whether the read finished or
            // threw.
            _cursor.close();
            _statement.release();
        }
    }
}
