/*
 * Signs in through TestApp, starts the app to its home, then logs out from the settings screen. It
 * checks each place a session lives: the app returns to the gender screen, the local user row is
 * gone, the current user is a visitor and the server refuses the old token. A last start with no
 * user must route to login.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.impl.GenderFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.user.userInfo.impl.SettingFragment;
import com.sydatro.mask.business.world.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: logging out from the settings ends the session on the server and leaves no user for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheNextStartAsksToLogIn() throws Exception {
        TestApp.server.addUser("13500000001", 1, "Sam");
        // Signing in before the start makes the app open on home.
        User signedIn = TestApp.loginAs("13500000001");
        Activity home = Screens.start();
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.ll_mine).performClick();
        // The mine tab needs a moment before its settings row can be clicked.
        TestApp.idle(300);
        home.findViewById(R.id.rl_setting).performClick();
        assertTrue(Screens.top(home) instanceof SettingFragment);
        Screens.click(home, R.id.tv_quit);
        TestApp.answer(home.getString(R.string.quit_content), DialogAction.POSITIVE);

        Activity login = Screens.next(home, 500);
        // The home screen finishes as the login screen starts.
        assertTrue(login instanceof LoginOrRegisterActivity && home.isFinishing());
        assertTrue(Screens.top(login) instanceof GenderFragment);
        assertNull(AppDatabase.getInstance().userDao().getUser());
        assertTrue(CurrentUser.getCurrentUser().isVisitor());
        // the server ended the session: the old token is refused
        CurrentUser.setCurrentUser(signedIn);
        assertEquals(-3, TestApp.mine().getCode());
        // Cleared again so the next start finds no user.
        CurrentUser.setCurrentUser(null);
        assertTrue(Screens.start() instanceof LoginOrRegisterActivity);
    }
}
