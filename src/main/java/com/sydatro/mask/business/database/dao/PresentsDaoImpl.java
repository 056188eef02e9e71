/*
 * Stores Presents objects, each a code, desc, price, url and sort, in the presents table and reads
 * them back through the RoomDatabase passed in. One insertion adapter, prepared in the
 * constructor, maps the five getters onto five parameters in that order. insertPresents sends a
 * whole list through the adapter inside one transaction. getPresents selects all rows and fills a
 * new object per row by column name, so the select order of columns does not matter.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.Presents;

import java.util.ArrayList;
import java.util.List;

public class PresentsDaoImpl implements PresentsDao {
    private final RoomDatabase __db;
    /**
     * Single reusable adapter that owns the insert SQL and the per-object binding below.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPresents;

    public PresentsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPresents = new EntityInsertionAdapter<Presents>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Presents value) {
                stmt.bindLong(1, value.getCode());
                // desc and url are the two text fields and each is null-checked, so either may be
                // absent and is stored as SQL NULL.
                if (value.getDesc() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesc());
                }
                // price, like code and sort, is bound as an integer without a null check.
                stmt.bindLong(3, value.getPrice());
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                stmt.bindLong(5, value.getSort());
            }

            @Override
            public String createQuery() {
                // Parameter order must match the bind indexes above: 1 code, 2 desc, 3 price, 4
                // url, 5 sort; reordering either side would store values in the wrong columns.
                return "INSERT OR REPLACE INTO `presents`(`code`,`desc`,`price`,`url`,`sort`) VALUES (?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insertPresents(List<Presents> allPresents) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPresents.insert(allPresents);
            // Set only after the whole list inserts; on any failure endTransaction rolls
            // everything back, leaving no partial set of presents.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Presents> getPresents() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM presents", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indexes are looked up by name once before the loop, and a missing column throws here
            // instead of later.
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            List<Presents> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Presents _item = new Presents();
                _item.setCode(_cursor.getInt(_cursorIndexOfCode));
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every exit, closing the cursor and releasing the pooled query even if a row
            // fails to map.
            _cursor.close();
            _statement.release();
        }
    }
}
