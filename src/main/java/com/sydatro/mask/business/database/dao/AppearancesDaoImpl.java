/*
 * Stores Appearances objects in the appearances table and reads them back through the RoomDatabase
 * given to the constructor. The constructor builds a single insertion adapter that maps each
 * object's getters onto four statement parameters in column order. insertAppearances pushes a
 * whole list through that adapter inside one transaction. getAppearances selects every row and
 * rebuilds each object through its setters.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.Appearances;

import java.util.ArrayList;
import java.util.List;

public class AppearancesDaoImpl implements AppearancesDao {
    private final RoomDatabase __db;
    /**
     * Built once and reused by every insertAppearances call; it holds both the insert SQL and the
     * binding rules below.
     */
    private final EntityInsertionAdapter __insertionAdapterOfAppearances;

    public AppearancesDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppearances = new EntityInsertionAdapter<Appearances>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Appearances value) {
                stmt.bindLong(1, value.getCode());
                // desc is the only field bound here with a null check, so a null description is
                // stored as SQL NULL; code, gender and sort are bound straight as integers.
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
                // With OR REPLACE, a row whose key clashes with a stored row overwrites that row
                // instead of aborting the batch.
                return "INSERT OR REPLACE INTO `appearances`(`code`,`desc`,`gender`,`sort`) VALUES (?,?,?,?)";
            }
        };
    }

    @Override
    public void insertAppearances(List<Appearances> allAppearances) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAppearances.insert(allAppearances);
            // Success is marked only after every row is inserted; if insert throws, endTransaction
            // rolls back the whole list, so a failed batch leaves the table as it was.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Appearances> getAppearances() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM appearances", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if the table lacks a column, so a schema mismatch fails
            // here rather than yielding half-filled objects.
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            List<Appearances> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Appearances _item = new Appearances();
                _item.setCode(_cursor.getInt(_cursorIndexOfCode));
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setGender(_cursor.getInt(_cursorIndexOfGender));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query object goes
            // back to Room's pool for reuse.
            _cursor.close();
            _statement.release();
        }
    }
}
