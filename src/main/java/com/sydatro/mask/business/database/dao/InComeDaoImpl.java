/*
 * Saves InCome objects into the income table and reads them all back over the RoomDatabase passed
 * in. Unlike the numeric-code tables, code here is text, so both code and desc are bound with null
 * checks and read with getString. insertInCome runs a whole list through one reusable insertion
 * adapter inside a transaction. getInCome selects the whole table and fills a fresh object per
 * row.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.InCome;

import java.util.ArrayList;
import java.util.List;

public class InComeDaoImpl implements InComeDao {
    private final RoomDatabase __db;
    /**
     * Created once in the constructor and reused; holds the insert statement text and its
     * parameter binding.
     */
    private final EntityInsertionAdapter __insertionAdapterOfInCome;

    public InComeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInCome = new EntityInsertionAdapter<InCome>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, InCome value) {
                // A null code is written as SQL NULL instead of throwing; desc gets the same
                // treatment, while sort is bound directly as an integer.
                if (value.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCode());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesc());
                }
                stmt.bindLong(3, value.getSort());
            }

            @Override
            public String createQuery() {
                // OR REPLACE overwrites any stored row with a clashing key, so reinserting the
                // same entries does not raise a constraint error.
                return "INSERT OR REPLACE INTO `income`(`code`,`desc`,`sort`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public void insertInCome(List<InCome> allInIncome) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfInCome.insert(allInIncome);
            // Reached only when every item inserted; a failure part-way makes endTransaction roll
            // back, so the list is stored all or nothing.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<InCome> getInCome() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM income", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            List<InCome> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                InCome _item = new InCome();
                // code is read as a string to match how it was bound; a stored NULL comes back as
                // a null code.
                _item.setCode(_cursor.getString(_cursorIndexOfCode));
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs on both normal return and exception, closing the cursor and handing the
            // query object back to its pool.
            _cursor.close();
            _statement.release();
        }
    }
}
