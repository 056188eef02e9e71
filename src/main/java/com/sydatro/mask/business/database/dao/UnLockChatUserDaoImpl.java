/*
 * Manages UnLockChatUser entries, a userId with a long insertTime, in the unlockChatUsers table
 * through the RoomDatabase passed in. The constructor prepares two pooled DELETE statements, one
 * filtered by age and one unconditional. deleteOlderThan and deleteAll each acquire their
 * statement, run it in a transaction and release it in finally. getUnLockChatUsers reads every row
 * and builds each object through its two-argument constructor instead of setters.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.UnLockChatUser;

import java.util.ArrayList;
import java.util.List;

public class UnLockChatUserDaoImpl implements UnLockChatUserDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfUnLockChatUser;
    /**
     * Pooled statement that empties the table; acquire and release must be paired on every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Pooled statement holding one placeholder for the age cut-off.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public UnLockChatUserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUnLockChatUser = new EntityInsertionAdapter<UnLockChatUser>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, UnLockChatUser value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                stmt.bindLong(2, value.getInsertTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `unlockChatUsers`(`userId`,`insertTime`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict: with time 1000, a row stored at 999 is deleted but one
                // stored at exactly 1000 is kept.
                return "DELETE FROM unlockChatUsers WHERE insertTime < (?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM unlockChatUsers";
            }
        };
    }

    @Override
    public void deleteOlderThan(long time) {
        // Acquired outside the transaction and released in finally, so a failed delete still
        // returns the statement to the pool.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOlderThan.acquire();
        this.__db.beginTransaction();
        try {
            // The cut-off is bound anew on each call, so a value left over from an earlier call
            // never leaks into this one.
            _stmt.bindLong(1, time);
            // If the delete throws, success is never marked and endTransaction rolls the deletion
            // back.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Same acquire, transaction and release pattern as the age-based delete, but with no
        // parameter to bind.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Deletes every row without condition; an empty table simply commits with nothing
            // removed.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<UnLockChatUser> getUnLockChatUsers() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unlockChatUsers", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
            List<UnLockChatUser> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The userId is read first and then passed with insertTime to the constructor,
                // since this type is built by constructor rather than by setters.
                String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _result.add(new UnLockChatUser(_tmpUserId, _cursor.getLong(_cursorIndexOfInsertTime)));
            }
            return _result;
        } finally {
            // Always closes the cursor and releases the pooled query, even when building a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
