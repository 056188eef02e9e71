/*
 * Walks the three start routes in order. A fresh install lands on the login screen's gender
 * choice. The visitor_mode flag lands on HomeActivity as a visitor. A stored user routes to
 * HomeActivity, signed in to IM. Each stage leaves the state that the next launch reads, so the
 * steps depend on their order.
 */
package com.sydatro.mask.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.world.HomeActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void freshInstallGoesToGenderVisitorModeToVisitorHomeStoredUserToHome() throws Exception {
        Activity login = TestApp.launch();
        assertEquals(LoginOrRegisterActivity.class, login.getClass());
        assertTrue(TestApp.texts(login.getWindow().getDecorView()).contains("选择性别"));
        // the welcome screen's config load: codes into the cache and the database, the visitor switch
        assertTrue(TestApp.waitFor(() -> AppDatabase.getInstance().professionsDao().getProfessions().size() == 8));
        assertEquals("工程师", ConfigCache.getProfessionDesc(3));
        assertTrue(ConfigCache.isVisitorOpen());

        // Launching again with this preference set takes the visitor route.
        SpUtils.putBoolean("visitor_mode", true);
        Activity visitorHome = TestApp.launch();
        assertEquals(HomeActivity.class, visitorHome.getClass());
        // In visitor mode the Mine tab asks the user to register. Confirming starts
        // LoginOrRegisterActivity with is_visitor set to true.
        visitorHome.findViewById(R.id.ll_mine).performClick();
        TestApp.answer(visitorHome.getString(R.string.visitor_dialog_content), DialogAction.POSITIVE);
        Intent register = shadowOf(visitorHome).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("is_visitor", false));

        String userId = TestApp.server.addUser("13800000011", 1, "Tom");
        TestApp.loginAs("13800000011");
        // Runs the start routing with the stored user and returns the intent it chose.
        Intent home = TestApp.route();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("is_visitor", false));
        // The default here is true, so the check passes only if routing stored false for the
        // visitor flag.
        assertFalse(SpUtils.getBoolean("visitor_mode", true));
        // the stored user is signed in to IM
        assertTrue(TestApp.waitFor(() -> userId.equals(TIMManager.getInstance().getLoginUser())));
        assertEquals(userId, CurrentUser.getCurrentUser().getUserId());
    }
}
