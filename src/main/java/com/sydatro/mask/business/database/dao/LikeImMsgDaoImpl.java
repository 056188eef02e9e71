/*
 * Keeps LikeImMsg entries, each a userId with a long timeIndex, in the likeImMsg table. The
 * constructor prepares two reusable statements on the given RoomDatabase: an insertion adapter for
 * one object at a time and a shared DELETE that empties the table. insertLikeImMsg and deleteAll
 * each run their statement inside a transaction. getLikeImMsgs reads every row back into new
 * objects. None of the methods depends on another having run first.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.LikeImMsg;

import java.util.ArrayList;
import java.util.List;

public class LikeImMsgDaoImpl implements LikeImMsgDao {
    private final RoomDatabase __db;
    /**
     * Reused by each insertLikeImMsg call; binds userId then timeIndex.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLikeImMsg;
    /**
     * A pooled statement: acquire hands out the compiled DELETE, and release must follow so later
     * calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LikeImMsgDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLikeImMsg = new EntityInsertionAdapter<LikeImMsg>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, LikeImMsg value) {
                // A null userId binds SQL NULL rather than failing the bind.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                stmt.bindLong(2, value.getTimeIndex());
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, inserting an entry whose key already exists overwrites the
                // stored row.
                return "INSERT OR REPLACE INTO `likeImMsg`(`userId`,`timeIndex`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM likeImMsg";
            }
        };
    }

    @Override
    public void insertLikeImMsg(LikeImMsg likeImMsg) {
        // Even one row goes through a transaction, so a failed insert is rolled back by
        // endTransaction.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLikeImMsg.insert(likeImMsg);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction opens, and released in finally after it ends, whether or
        // not the delete succeeded.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row with no condition; on an empty table it deletes nothing and still
            // commits.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<LikeImMsg> getLikeImMsgs() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM likeImMsg", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfTimeIndex = _cursor.getColumnIndexOrThrow("timeIndex");
            List<LikeImMsg> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LikeImMsg _item = new LikeImMsg();
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                // timeIndex is read as a long, matching the bindLong used on insert, so large
                // values keep their full range.
                _item.setTimeIndex(_cursor.getLong(_cursorIndexOfTimeIndex));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query to its pool on every exit path.
            _cursor.close();
            _statement.release();
        }
    }
}
