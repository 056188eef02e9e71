/*
 * Maps User objects to the user table. insertUser writes the stored columns, getUser reads one row
 * back into a new User, and deleteUser removes a row by userId. The constructor prepares two
 * statement adapters on the shared RoomDatabase, and both write paths run them inside explicit
 * transactions. The bind order, the INSERT column list and the getUser setters must stay in step
 * with each other.
 */
package com.sydatro.mask.business.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sydatro.mask.business.database.entity.User;

public class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;
    /**
     * Built once per DAO; it fills the statement from createQuery with one User per insert call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUser;
    /**
     * Only userId from the passed User is bound; every other field is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

    public UserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The bind positions follow the 24 columns of the INSERT in order.
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Each nullable String column follows this pattern, so a null field is stored as
                // SQL NULL instead of being passed to bindString.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getToken());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAvatar());
                }
                // Primitive ints need no null check; an unset field is stored as 0.
                stmt.bindLong(4, value.getGender());
                if (value.getPhone() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPhone());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNickname());
                }
                // Booleans are stored as 1 or 0; getUser turns them back with != 0.
                stmt.bindLong(7, value.isVip() ? 1 : 0);
                stmt.bindLong(8, value.isVideoAuthenticated() ? 1 : 0);
                if (value.getHeight() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getHeight());
                }
                if (value.getWeight() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWeight());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCity());
                }
                stmt.bindLong(12, value.getProfession());
                stmt.bindLong(13, value.getAge());
                if (value.getBust() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getBust());
                }
                stmt.bindLong(15, value.getAppearance());
                if (value.getIntroduction() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getIntroduction());
                }
                if (value.getQq() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getQq());
                }
                if (value.getWechat() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getWechat());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getBirthday());
                }
                stmt.bindLong(20, value.getRemaining());
                if (value.getUserSig() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getUserSig());
                }
                if (value.getAnnualIcome() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getAnnualIcome());
                }
                // This is the one long column, so values beyond the int range survive the round
                // trip.
                stmt.bindLong(23, value.getVipExpiryDate());
                stmt.bindLong(24, value.isVideoNeedUploading() ? 1 : 0);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing unique key overwrite it
                // instead of failing.
                return "INSERT OR REPLACE INTO `user`(`userId`,`token`,`avatar`,`gender`,`phone`,`nickname`,`vip`,`videoAuthenticated`,`height`,`weight`,`city`,`profession`,`age`,`bust`,`appearance`,`introduction`,`qq`,`wechat`,`birthday`,`remaining`,`userSig`,`annualIcome`,`vipExpiryDate`,`videoNeedUploading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
            }

            @Override
            public String createQuery() {
                // A null userId binds NULL, and `userId = NULL` is never true in SQL, so no row is
                // deleted.
                return "DELETE FROM `user` WHERE `userId` = ?";
            }
        };
    }

    @Override
    public void insertUser(User user) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from insert rolls the write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfUser.insert(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public User getUser() {
        // Without ORDER BY, SQLite decides which row comes back when there are several; the query
        // takes zero arguments, so nothing is bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            User _result = null;
            // An empty table leaves _result null, so callers receive null rather than an empty
            // User.
            if (_cursor.moveToFirst()) {
                _result = new User();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so
                // a table missing any of these columns fails here rather than returning a partial
                // User.
                _result.setUserId(_cursor.getString(_cursor.getColumnIndexOrThrow("userId")));
                _result.setToken(_cursor.getString(_cursor.getColumnIndexOrThrow("token")));
                _result.setAvatar(_cursor.getString(_cursor.getColumnIndexOrThrow("avatar")));
                _result.setGender(_cursor.getInt(_cursor.getColumnIndexOrThrow("gender")));
                _result.setPhone(_cursor.getString(_cursor.getColumnIndexOrThrow("phone")));
                _result.setNickname(_cursor.getString(_cursor.getColumnIndexOrThrow("nickname")));
                _result.setVip(_cursor.getInt(_cursor.getColumnIndexOrThrow("vip")) != 0);
                _result.setVideoAuthenticated(_cursor.getInt(_cursor.getColumnIndexOrThrow("videoAuthenticated")) != 0);
                _result.setHeight(_cursor.getString(_cursor.getColumnIndexOrThrow("height")));
                _result.setWeight(_cursor.getString(_cursor.getColumnIndexOrThrow("weight")));
                _result.setCity(_cursor.getString(_cursor.getColumnIndexOrThrow("city")));
                _result.setProfession(_cursor.getInt(_cursor.getColumnIndexOrThrow("profession")));
                _result.setAge(_cursor.getInt(_cursor.getColumnIndexOrThrow("age")));
                _result.setBust(_cursor.getString(_cursor.getColumnIndexOrThrow("bust")));
                _result.setAppearance(_cursor.getInt(_cursor.getColumnIndexOrThrow("appearance")));
                _result.setIntroduction(_cursor.getString(_cursor.getColumnIndexOrThrow("introduction")));
                _result.setQq(_cursor.getString(_cursor.getColumnIndexOrThrow("qq")));
                _result.setWechat(_cursor.getString(_cursor.getColumnIndexOrThrow("wechat")));
                _result.setBirthday(_cursor.getString(_cursor.getColumnIndexOrThrow("birthday")));
                _result.setRemaining(_cursor.getInt(_cursor.getColumnIndexOrThrow("remaining")));
                _result.setUserSig(_cursor.getString(_cursor.getColumnIndexOrThrow("userSig")));
                _result.setAnnualIcome(_cursor.getString(_cursor.getColumnIndexOrThrow("annualIcome")));
                // Read with getLong to match the bindLong in insert.
                _result.setVipExpiryDate(_cursor.getLong(_cursor.getColumnIndexOrThrow("vipExpiryDate")));
                _result.setVideoNeedUploading(_cursor.getInt(_cursor.getColumnIndexOrThrow("videoNeedUploading")) != 0);
            }
            return _result;
        } finally {
            // These run even if a lookup throws; the statement goes back to its pool and must not
            // be used after release().
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteUser(User user) {
        this.__db.beginTransaction();
        try {
            // Runs the DELETE for this one entity; as in insertUser, the change commits only if no
            // exception comes first.
            this.__deletionAdapterOfUser.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
