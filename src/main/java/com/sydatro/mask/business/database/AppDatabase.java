/*
 * Holds the app's single Room database and offers static helpers that write, read and clear its
 * tables through the DAOs. getInstance builds the database on first call and returns the same
 * object after that, and every helper goes through it. Every helper except getUnLockChatUsers and
 * deleteUnLockChatUser hands its work to ThreadTasks in a Runnable. Those two run on the caller's
 * thread, which allowMainThreadQueries in the builder permits.
 */
package com.sydatro.mask.business.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.business.database.dao.AppearancesDao;
import com.sydatro.mask.business.database.dao.DatingProgramsDao;
import com.sydatro.mask.business.database.dao.InComeDao;
import com.sydatro.mask.business.database.dao.LikeImMsgDao;
import com.sydatro.mask.business.database.dao.PresentsDao;
import com.sydatro.mask.business.database.dao.ProfessionsDao;
import com.sydatro.mask.business.database.dao.UnLockChatUserDao;
import com.sydatro.mask.business.database.dao.UserDao;
import com.sydatro.mask.business.database.entity.Appearances;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.LikeImMsg;
import com.sydatro.mask.business.database.entity.Presents;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.business.database.entity.UnLockChatUser;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;

import java.util.List;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Room generates the bodies of these eight DAO accessors.
     */
    public abstract AppearancesDao appearancesDao();

    public abstract DatingProgramsDao datingProgramDao();

    public abstract PresentsDao presentsDao();

    public abstract ProfessionsDao professionsDao();

    public abstract InComeDao inComeDao();

    public abstract UserDao userDao();

    public abstract LikeImMsgDao likeImMsgDao();

    public abstract UnLockChatUserDao unLockChatUserDao();

    /**
     * Built once and then shared; only getInstance assigns it, under the class lock.
     */
    private static AppDatabase instance;

    /**
     * Synchronized so that two threads calling at once, such as the UI thread and a ThreadTasks
     * runnable, do not each build a database on mask.db.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            // Uses the application context so the database does not keep an Activity alive.
            // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing their
            // rows, when the schema version changes and no migration path is registered.
            instance = Room.databaseBuilder(AppContext.getContext().getApplicationContext(),
                    AppDatabase.class, "mask.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return instance;
    }

    /**
     * The list is captured by reference, so edits the caller makes before the Runnable runs can
     * change what is written; the same holds for the other list helpers.
     */
    public static void insertAppearances(final List<Appearances> appearances) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().appearancesDao().insertAppearances(appearances);
            }
        });
    }

    public static void insertDatingPrograms(final List<DatingPrograms> programs) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().datingProgramDao().insertDatingPrograms(programs);
            }
        });
    }

    public static void insertPresents(final List<Presents> presents) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().presentsDao().insertPresents(presents);
            }
        });
    }

    public static void insertProfessions(final List<Professions> professions) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().professionsDao().insertProfessions(professions);
            }
        });
    }

    public static void insertInCome(final List<InCome> inComes) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().inComeDao().insertInCome(inComes);
            }
        });
    }

    /**
     * The log line is written only after insertUser returns, so an insert that throws leaves no
     * log entry.
     */
    public static void insertUser(final User user) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().userDao().insertUser(user);
                FileLogger.log("@dev: insertUser");
            }
        });
    }

    public static void insertLikeImMsg(final LikeImMsg likeImMsg) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().likeImMsgDao().insertLikeImMsg(likeImMsg);
            }
        });
    }

    public static void clearLikeImMsg() {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().likeImMsgDao().deleteAll();
            }
        });
    }

    /**
     * Removes the current user's row: the user held when called, so clearing the held user at once
     * does not change which row goes.
     */
    public static void updateCurrentUser() {
        // Returns early when no user is held, so no task is queued at all.
        final User user = CurrentUser.getCurrentUser();
        if (user == null) return;
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().userDao().deleteUser(user);
            }
        });
    }

    /**
     * Runs the query on the caller's thread and returns its rows directly, unlike the queued
     * helpers.
     */
    public static List<UnLockChatUser> getUnLockChatUsers() {
        return AppDatabase.getInstance().unLockChatUserDao().getUnLockChatUsers();
    }

    public static void deleteUnLockChatUser(long timeStamp) {
        // Deletes on the caller's thread, so the rows older than timeStamp are gone when this
        // returns.
        AppDatabase.getInstance().unLockChatUserDao().deleteOlderThan(timeStamp);
    }

    /**
     * Unlike deleteUnLockChatUser, this clear goes through ThreadTasks, so the table may still
     * hold rows right after the call returns.
     */
    public static void clearUnLockChatUsers() {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().unLockChatUserDao().deleteAll();
            }
        });
    }

    // 版本 1 -> 2：新增 likeImMsg 表
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // userId is the non-null primary key, and timeIndex falls back to 0 when an insert
            // leaves it out.
            String LikeImMsg = "create table likeImMsg (userId TEXT primary key NOT NULL,timeIndex INTEGER DEFAULT 0)";

            database.execSQL(LikeImMsg);
        }
    };
}
