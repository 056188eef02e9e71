/*
 * Tests what the app keeps in its Room database across simulated restarts: the logged-in user, the
 * like and unlock caches, and the config lists loaded from the server. Each test and each mid-test
 * restart go through reopen, which closes the database and clears the static singleton and the
 * held user. The next access must therefore rebuild both from storage. The first test also drives
 * logout through the home screen's login-needed dialog and checks that memory and storage are
 * emptied.
 */
package com.sydatro.mask.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.business.cache.UnlockChatCache;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.business.database.entity.UnLockChatUser;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.values.IntValue;
import com.sydatro.mask.business.world.HomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stored user, the like/unlock caches and the config lists in the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserStoreTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** Each test has its own app data dir: the statics left by the one before must let go of theirs. */
    @Before
    public void freshProcess() throws Exception {
        reopen();
    }

    /** Closes the database and forgets the held user, as a new process would start. */
    private static void reopen() throws Exception {
        // Closes the current database before the singleton is dropped, so no open handle stays on
        // the old files.
        AppDatabase.getInstance().close();
        // The static field is cleared by reflection so the next getInstance builds a new database
        // for the current data dir.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CurrentUser.setCurrentUser(null);
    }

    @Test
    public void savedUserComesBackAfterReopenAndLogoutClearsItAndTheCaches() throws Exception {
        TestApp.server.addUser("13700000001", 1, "Stored");
        User saved = TestApp.loginAs("13700000001");
        LikeMsgCache.getInstance().addLike("42");
        UnlockChatCache.getInstance().addUnlockUser(new UnLockChatUser("43", System.currentTimeMillis()));
        // Database writes happen off the test thread, so the test waits for the user row and the
        // single like row before it simulates the restart.
        assertTrue(TestApp.waitFor(() -> AppDatabase.getInstance().userDao().getUser() != null
                && AppDatabase.getInstance().likeImMsgDao().getLikeImMsgs().size() == 1));
        reopen();
        User back = CurrentUser.getCurrentUser();
        // A stored account, not a visitor, must come back after the restart.
        assertFalse(back.isVisitor());
        assertEquals(saved.getUserId(), back.getUserId());
        assertEquals(saved.getToken(), back.getToken());
        assertEquals("Stored", back.getNickname());

        // The server's "login needed" answer ends in the home screen's dialog, whose OK logs out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.idle(500);
        // Posts the event straight to the default EventBus instead of through a server reply, then
        // confirms the dialog.
        EventBus.getDefault().post(new IntValue(100));
        TestApp.answer(home.getString(R.string.need_login), DialogAction.POSITIVE);
        assertEquals(LoginOrRegisterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The in-memory caches are empty at once after logout.
        assertNull(LikeMsgCache.getInstance().findByUserId("42"));
        assertFalse(UnlockChatCache.getInstance().isUnlocked("43"));
        // The stored rows are removed asynchronously, so they are polled.
        assertTrue(TestApp.waitFor(() -> AppDatabase.getInstance().userDao().getUser() == null
                && AppDatabase.getInstance().likeImMsgDao().getLikeImMsgs().isEmpty()));
        assertTrue(CurrentUser.getCurrentUser().isVisitor());
        // Still a visitor after another restart, which proves the stored user was removed and not
        // only the in-memory one.
        reopen();
        assertTrue(CurrentUser.getCurrentUser().isVisitor());
    }

    @Test
    public void configListsSavedFromTheServerComeBackInTheirOrderAfterReopen() throws Exception {
        // loadConfig saves each list in the background; the test waits until every table has the
        // test server's count.
        ConfigCache.loadConfig();
        AppDatabase db = AppDatabase.getInstance();
        assertTrue(TestApp.waitFor(() -> db.presentsDao().getPresents().size() == 4 && db.inComeDao().getInCome().size() == 4
                && db.professionsDao().getProfessions().size() == 8 && db.appearancesDao().getAppearances().size() == 6
                && db.datingProgramDao().getDatingPrograms().size() == 6));
        reopen();
        // Concatenates professions, then programs, then incomes, so the single string checks both
        // each table's contents and the order in which it returns them.
        List<String> descs = new ArrayList<>();
        for (Professions p : AppDatabase.getInstance().professionsDao().getProfessions()) descs.add(p.getDesc());
        for (DatingPrograms p : AppDatabase.getInstance().datingProgramDao().getDatingPrograms()) descs.add(p.getDesc());
        for (InCome p : AppDatabase.getInstance().inComeDao().getInCome()) descs.add(p.getDesc());
        assertEquals("[企业主, 高管, 工程师, 医生, 学生, 模特, 白领, 教师, 吃饭, 看电影, 旅行, 运动, 唱歌, 逛街, "
                + "10-20万, 20-50万, 50-100万, 100万以上]", descs.toString());
    }
}
