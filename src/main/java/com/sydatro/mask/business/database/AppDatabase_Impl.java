/*
 * Defines the schema of eight SQLite tables for a Room database and hands out one lazily built DAO
 * for each. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and checks those
 * tables, then builds the platform open helper through the configured factory. Room calls that
 * delegate when the file is created, opened or migrated. onOpen stores the live connection and
 * attaches the invalidation tracker, which watches the same eight tables named in
 * createInvalidationTracker. Each DAO getter builds its implementation at most once under a lock
 * on this instance, and clearAllTables empties every table inside one transaction.
 */
package com.sydatro.mask.business.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.sydatro.mask.business.database.dao.AppearancesDao;
import com.sydatro.mask.business.database.dao.AppearancesDaoImpl;
import com.sydatro.mask.business.database.dao.DatingProgramsDao;
import com.sydatro.mask.business.database.dao.DatingProgramsDaoImpl;
import com.sydatro.mask.business.database.dao.InComeDao;
import com.sydatro.mask.business.database.dao.InComeDaoImpl;
import com.sydatro.mask.business.database.dao.LikeImMsgDao;
import com.sydatro.mask.business.database.dao.LikeImMsgDaoImpl;
import com.sydatro.mask.business.database.dao.PresentsDao;
import com.sydatro.mask.business.database.dao.PresentsDaoImpl;
import com.sydatro.mask.business.database.dao.ProfessionsDao;
import com.sydatro.mask.business.database.dao.ProfessionsDaoImpl;
import com.sydatro.mask.business.database.dao.UnLockChatUserDao;
import com.sydatro.mask.business.database.dao.UnLockChatUserDaoImpl;
import com.sydatro.mask.business.database.dao.UserDao;
import com.sydatro.mask.business.database.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Fills in AppDatabase with the table schema, the open helper, the invalidation tracker and one
 * accessor per DAO; each accessor passes this database to the DAO it builds.
 */
@SuppressWarnings( "unchecked" )
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances stay null until their getter first runs. They are volatile so that a
     * thread reading a non-null value outside the lock also sees a fully constructed object.
     */
    private volatile AppearancesDao appearancesDao;

    /**
     * Backs unLockChatUserDao(); the field and the getter are spelled differently.
     */
    private volatile UnLockChatUserDao unlockChatUsersDao;

    private volatile LikeImMsgDao likeImMsgDao;

    private volatile UserDao userDao;

    /**
     * Backs inComeDao().
     */
    private volatile InComeDao incomeDao;

    private volatile PresentsDao presentsDao;

    private volatile ProfessionsDao professionsDao;

    /**
     * Backs datingProgramDao(), whose name is singular while this field is plural.
     */
    private volatile DatingProgramsDao datingProgramsDao;

    /**
     * Room calls this with the builder's configuration to get the helper that opens the database
     * file. The delegate below carries everything this schema needs, and the rest only wires it
     * into the platform helper.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(3) declares schema version 3. RoomOpenHelper compares it with the version
        // stored in the file to choose between onCreate, a migration followed by
        // validateMigration, or a destructive rebuild that runs dropAllTables and then
        // createAllTables.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS turns each statement into a no-op for a table that is already
                // present. Each table has a single-column primary key: appearances,
                // datingPrograms, presents and professions key on an INTEGER code, while income
                // keys on a TEXT code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `appearances` (`code` INTEGER NOT NULL, `desc` TEXT, `gender` INTEGER NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `datingPrograms` (`code` INTEGER NOT NULL, `desc` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `presents` (`code` INTEGER NOT NULL, `desc` TEXT, `price` INTEGER NOT NULL, `url` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                // Every INTEGER column here is NOT NULL, while every TEXT column except the userId
                // key accepts null. validateMigration repeats this exact shape, so any change to
                // this statement must be mirrored there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` TEXT NOT NULL, `token` TEXT, `avatar` TEXT, `gender` INTEGER NOT NULL, `phone` TEXT, `nickname` TEXT, `vip` INTEGER NOT NULL, `videoAuthenticated` INTEGER NOT NULL, `height` TEXT, `weight` TEXT, `city` TEXT, `profession` INTEGER NOT NULL, `age` INTEGER NOT NULL, `bust` TEXT, `appearance` INTEGER NOT NULL, `introduction` TEXT, `qq` TEXT, `wechat` TEXT, `birthday` TEXT, `remaining` INTEGER NOT NULL, `userSig` TEXT, `annualIcome` TEXT, `vipExpiryDate` INTEGER NOT NULL, `videoNeedUploading` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `professions` (`code` INTEGER NOT NULL, `desc` TEXT, `gender` INTEGER NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `income` (`code` TEXT NOT NULL, `desc` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `likeImMsg` (`userId` TEXT NOT NULL, `timeIndex` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `unlockChatUsers` (`userId` TEXT NOT NULL, `insertTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                // room_master_table holds a single row with id 42. Its identity_hash is the same
                // string passed to RoomOpenHelper below, and on later opens the stored value is
                // compared with it to detect a schema that changed without a version bump. INSERT
                // OR REPLACE keeps that row unique if this runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1b60814de2645ef6990b92d10a522674\")");
            }

            // Used for destructive rebuilds. It drops the same eight tables but leaves
            // room_master_table alone, because the following createAllTables replaces its row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `appearances`");
                _db.execSQL("DROP TABLE IF EXISTS `datingPrograms`");
                _db.execSQL("DROP TABLE IF EXISTS `presents`");
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `professions`");
                _db.execSQL("DROP TABLE IF EXISTS `income`");
                _db.execSQL("DROP TABLE IF EXISTS `likeImMsg`");
                _db.execSQL("DROP TABLE IF EXISTS `unlockChatUsers`");
            }

            // Runs only for a brand-new file, after createAllTables, and forwards to each callback
            // registered on the builder in the order they were added. mCallbacks is null when none
            // were registered, so the loop is skipped.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Order matters here. The base class's connection field is set first, then the
            // invalidation tracker is attached to this same connection. Registered callbacks see
            // onOpen only after that.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations are applied and before onOpen. For each table it builds the
            // expected TableInfo from hard-coded columns, reads the actual one from the file with
            // TableInfo.read and compares the two. The first mismatch throws IllegalStateException
            // showing both shapes, so a database with an unexpected layout stops the open instead
            // of being queried.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsAppearances = new HashMap<String, TableInfo.Column>(4);
                // Column takes a name, a declared type, a notNull flag and a primary-key position.
                // Position 1 marks the only key column and 0 marks a column outside the key.
                _columnsAppearances.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
                _columnsAppearances.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsAppearances.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
                _columnsAppearances.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                // Both sets are empty because the CREATE statements declare no foreign keys and no
                // indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysAppearances = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesAppearances = new HashSet<TableInfo.Index>(0);
                TableInfo _infoAppearances = new TableInfo("appearances", _columnsAppearances, _foreignKeysAppearances, _indicesAppearances);
                TableInfo _existingAppearances = TableInfo.read(_db, "appearances");
                // Suppose a migration created appearances without the sort column. The map read
                // from the file then holds three columns against the expected four, equals is
                // false, and this branch throws.
                if (!_infoAppearances.equals(_existingAppearances)) {
                    throw new IllegalStateException("Migration didn't properly handle appearances(com.sydatro.mask.business.database.entity.Appearances).\n"
                            + " Expected:\n" + _infoAppearances + "\n"
                            + " Found:\n" + _existingAppearances);
                }
                // datingPrograms has the same shape as appearances minus gender, so three columns
                // are expected.
                HashMap<String, TableInfo.Column> _columnsDatingPrograms = new HashMap<String, TableInfo.Column>(3);
                _columnsDatingPrograms.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
                _columnsDatingPrograms.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsDatingPrograms.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysDatingPrograms = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesDatingPrograms = new HashSet<TableInfo.Index>(0);
                TableInfo _infoDatingPrograms = new TableInfo("datingPrograms", _columnsDatingPrograms, _foreignKeysDatingPrograms, _indicesDatingPrograms);
                TableInfo _existingDatingPrograms = TableInfo.read(_db, "datingPrograms");
                if (!_infoDatingPrograms.equals(_existingDatingPrograms)) {
                    throw new IllegalStateException("Migration didn't properly handle datingPrograms(com.sydatro.mask.business.database.entity.DatingPrograms).\n"
                            + " Expected:\n" + _infoDatingPrograms + "\n"
                            + " Found:\n" + _existingDatingPrograms);
                }
                // presents adds price and url. Price is NOT NULL, and url, like desc, may be null.
                HashMap<String, TableInfo.Column> _columnsPresents = new HashMap<String, TableInfo.Column>(5);
                _columnsPresents.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
                _columnsPresents.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsPresents.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
                _columnsPresents.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsPresents.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysPresents = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesPresents = new HashSet<TableInfo.Index>(0);
                TableInfo _infoPresents = new TableInfo("presents", _columnsPresents, _foreignKeysPresents, _indicesPresents);
                TableInfo _existingPresents = TableInfo.read(_db, "presents");
                if (!_infoPresents.equals(_existingPresents)) {
                    throw new IllegalStateException("Migration didn't properly handle presents(com.sydatro.mask.business.database.entity.Presents).\n"
                            + " Expected:\n" + _infoPresents + "\n"
                            + " Found:\n" + _existingPresents);
                }
                // The capacity of 24 matches the 24 columns put below. This table is by far the
                // widest, so a column added to the CREATE statement is easiest to miss here, and
                // that causes every migrated database to fail the check.
                HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(24);
                _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
                _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsUser.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
                _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
                _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsUser.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0));
                _columnsUser.put("videoAuthenticated", new TableInfo.Column("videoAuthenticated", "INTEGER", true, 0));
                _columnsUser.put("height", new TableInfo.Column("height", "TEXT", false, 0));
                _columnsUser.put("weight", new TableInfo.Column("weight", "TEXT", false, 0));
                _columnsUser.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsUser.put("profession", new TableInfo.Column("profession", "INTEGER", true, 0));
                _columnsUser.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
                _columnsUser.put("bust", new TableInfo.Column("bust", "TEXT", false, 0));
                _columnsUser.put("appearance", new TableInfo.Column("appearance", "INTEGER", true, 0));
                _columnsUser.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0));
                _columnsUser.put("qq", new TableInfo.Column("qq", "TEXT", false, 0));
                _columnsUser.put("wechat", new TableInfo.Column("wechat", "TEXT", false, 0));
                _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
                _columnsUser.put("remaining", new TableInfo.Column("remaining", "INTEGER", true, 0));
                _columnsUser.put("userSig", new TableInfo.Column("userSig", "TEXT", false, 0));
                _columnsUser.put("annualIcome", new TableInfo.Column("annualIcome", "TEXT", false, 0));
                _columnsUser.put("vipExpiryDate", new TableInfo.Column("vipExpiryDate", "INTEGER", true, 0));
                _columnsUser.put("videoNeedUploading", new TableInfo.Column("videoNeedUploading", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                TableInfo _existingUser = TableInfo.read(_db, "user");
                // The check runs table by table, so a broken user table throws before professions,
                // income and the later tables are even read.
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle user(com.sydatro.mask.business.database.entity.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                // professions has the same four columns as appearances, including gender.
                HashMap<String, TableInfo.Column> _columnsProfessions = new HashMap<String, TableInfo.Column>(4);
                _columnsProfessions.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
                _columnsProfessions.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsProfessions.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
                _columnsProfessions.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysProfessions = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesProfessions = new HashSet<TableInfo.Index>(0);
                TableInfo _infoProfessions = new TableInfo("professions", _columnsProfessions, _foreignKeysProfessions, _indicesProfessions);
                TableInfo _existingProfessions = TableInfo.read(_db, "professions");
                if (!_infoProfessions.equals(_existingProfessions)) {
                    throw new IllegalStateException("Migration didn't properly handle professions(com.sydatro.mask.business.database.entity.Professions).\n"
                            + " Expected:\n" + _infoProfessions + "\n"
                            + " Found:\n" + _existingProfessions);
                }
                HashMap<String, TableInfo.Column> _columnsIncome = new HashMap<String, TableInfo.Column>(3);
                // code is TEXT here, unlike the INTEGER code of the other code-keyed tables. A
                // migration that creates it as INTEGER fails this comparison.
                _columnsIncome.put("code", new TableInfo.Column("code", "TEXT", true, 1));
                _columnsIncome.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsIncome.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysIncome = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesIncome = new HashSet<TableInfo.Index>(0);
                TableInfo _infoIncome = new TableInfo("income", _columnsIncome, _foreignKeysIncome, _indicesIncome);
                TableInfo _existingIncome = TableInfo.read(_db, "income");
                if (!_infoIncome.equals(_existingIncome)) {
                    throw new IllegalStateException("Migration didn't properly handle income(com.sydatro.mask.business.database.entity.InCome).\n"
                            + " Expected:\n" + _infoIncome + "\n"
                            + " Found:\n" + _existingIncome);
                }
                // likeImMsg and unlockChatUsers each hold a TEXT userId key and one NOT NULL
                // INTEGER column.
                HashMap<String, TableInfo.Column> _columnsLikeImMsg = new HashMap<String, TableInfo.Column>(2);
                _columnsLikeImMsg.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsLikeImMsg.put("timeIndex", new TableInfo.Column("timeIndex", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysLikeImMsg = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesLikeImMsg = new HashSet<TableInfo.Index>(0);
                TableInfo _infoLikeImMsg = new TableInfo("likeImMsg", _columnsLikeImMsg, _foreignKeysLikeImMsg, _indicesLikeImMsg);
                TableInfo _existingLikeImMsg = TableInfo.read(_db, "likeImMsg");
                if (!_infoLikeImMsg.equals(_existingLikeImMsg)) {
                    throw new IllegalStateException("Migration didn't properly handle likeImMsg(com.sydatro.mask.business.database.entity.LikeImMsg).\n"
                            + " Expected:\n" + _infoLikeImMsg + "\n"
                            + " Found:\n" + _existingLikeImMsg);
                }
                // This is the last table checked; if it matches, validateMigration returns
                // normally and opening continues.
                HashMap<String, TableInfo.Column> _columnsUnlockChatUsers = new HashMap<String, TableInfo.Column>(2);
                _columnsUnlockChatUsers.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsUnlockChatUsers.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysUnlockChatUsers = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesUnlockChatUsers = new HashSet<TableInfo.Index>(0);
                TableInfo _infoUnlockChatUsers = new TableInfo("unlockChatUsers", _columnsUnlockChatUsers, _foreignKeysUnlockChatUsers, _indicesUnlockChatUsers);
                TableInfo _existingUnlockChatUsers = TableInfo.read(_db, "unlockChatUsers");
                if (!_infoUnlockChatUsers.equals(_existingUnlockChatUsers)) {
                    throw new IllegalStateException("Migration didn't properly handle unlockChatUsers(com.sydatro.mask.business.database.entity.UnLockChatUser).\n"
                            + " Expected:\n" + _infoUnlockChatUsers + "\n"
                            + " Found:\n" + _existingUnlockChatUsers);
                }
            }
        }, "1b60814de2645ef6990b92d10a522674", "9766087d4d444d9bab1da5764fcd6fd8");
        // The RoomOpenHelper becomes the callback of the platform helper, so its version and hash
        // checks run on every open. The file name comes from the builder's configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        // The factory chosen on the builder builds the actual helper. No file is opened yet; that
        // happens on the first request for a readable or writable database.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Deletes every row from the eight tables but keeps their structure and the master table. The
     * writable database is fetched first so the file is open before beginTransaction. If any
     * DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally rolls back
     * all of the deletions.
     */
    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        super.beginTransaction();
        try {
            // This list must stay in step with createAllTables, because any table left out keeps
            // its rows. DELETE without WHERE empties a table without dropping it.
            for (String _table : new String[]{"appearances", "datingPrograms", "presents", "user", "professions", "income", "likeImMsg", "unlockChatUsers"}) {
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * Names the tables whose writes the tracker watches, so observers of queries on them are told
     * about changes. A new table must be added here as well, or writes to it go unnoticed.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "appearances","datingPrograms","presents","user","professions","income","likeImMsg","unlockChatUsers");
    }

    /**
     * Double-checked lazy creation. The unsynchronized read returns the cached DAO on the fast
     * path, and the second check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    @Override
    public AppearancesDao appearancesDao() {
        if (appearancesDao != null) {
            return appearancesDao;
        } else {
            synchronized(this) {
                if(appearancesDao == null) {
                    // The DAO receives this database, so every DAO shares its open helper and
                    // invalidation tracker.
                    appearancesDao = new AppearancesDaoImpl(this);
                }
                return appearancesDao;
            }
        }
    }

    @Override
    public DatingProgramsDao datingProgramDao() {
        // Same double-checked pattern as appearancesDao. The lock is the database instance
        // itself.
        if (datingProgramsDao != null) {
            return datingProgramsDao;
        } else {
            synchronized(this) {
                if(datingProgramsDao == null) {
                    datingProgramsDao = new DatingProgramsDaoImpl(this);
                }
                return datingProgramsDao;
            }
        }
    }

    @Override
    public PresentsDao presentsDao() {
        // Once set, the volatile field is never reset here, so every later call takes this
        // lock-free branch.
        if (presentsDao != null) {
            return presentsDao;
        } else {
            synchronized(this) {
                if(presentsDao == null) {
                    // Built only while holding the lock on this instance. All eight getters
                    // contend for the same monitor, but only on first use.
                    presentsDao = new PresentsDaoImpl(this);
                }
                return presentsDao;
            }
        }
    }

    @Override
    public ProfessionsDao professionsDao() {
        // Returns the single ProfessionsDaoImpl once it exists.
        if (professionsDao != null) {
            return professionsDao;
        } else {
            synchronized(this) {
                if(professionsDao == null) {
                    professionsDao = new ProfessionsDaoImpl(this);
                }
                return professionsDao;
            }
        }
    }

    @Override
    public InComeDao inComeDao() {
        // Backed by incomeDao, while the getter is spelled inComeDao.
        if (incomeDao != null) {
            return incomeDao;
        } else {
            synchronized(this) {
                if(incomeDao == null) {
                    // Only the first caller to reach this line with the lock held creates the
                    // instance; later callers return it.
                    incomeDao = new InComeDaoImpl(this);
                }
                return incomeDao;
            }
        }
    }

    @Override
    public UserDao userDao() {
        // Same lazy pattern for the user table's DAO.
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    // The constructor receives this database, so it runs against the connection
                    // that onOpen stored.
                    userDao = new UserDaoImpl(this);
                }
                return userDao;
            }
        }
    }

    @Override
    public LikeImMsgDao likeImMsgDao() {
        // Returns the cached likeImMsg DAO without locking once it has been built.
        if (likeImMsgDao != null) {
            return likeImMsgDao;
        } else {
            synchronized(this) {
                if(likeImMsgDao == null) {
                    // Built once, under the same lock used by the other getters.
                    likeImMsgDao = new LikeImMsgDaoImpl(this);
                }
                return likeImMsgDao;
            }
        }
    }

    @Override
    public UnLockChatUserDao unLockChatUserDao() {
        // The field is named unlockChatUsersDao while the getter is unLockChatUserDao, so keep
        // both in mind when searching.
        if (unlockChatUsersDao != null) {
            return unlockChatUsersDao;
        } else {
            synchronized(this) {
                if(unlockChatUsersDao == null) {
                    // The last of the eight DAOs, built on first request like the rest.
                    unlockChatUsersDao = new UnLockChatUserDaoImpl(this);
                }
                return unlockChatUsersDao;
            }
        }
    }
}
