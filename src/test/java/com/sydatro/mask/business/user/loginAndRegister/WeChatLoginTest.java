package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.impl.CodeLoginOrRegisterFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.GenderFragment;
import com.sydatro.mask.business.values.ItemHolder;
import com.sydatro.mask.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2: WeChat sign-in. The WeChat stand-in answers "cancelled": nothing happens. An accepted sign-in (what
 * WXEntryActivity posts on an OK answer) for an unknown WeChat account leads to binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void cancelledSignInLeavesTheScreenAndAnUnknownAccountBindsAPhone() throws Exception {
        Activity login = Screens.start();
        Screens.click(login, R.id.iv_wechat_login);
        Activity wx = Screens.next(login, 100);
        assertTrue(wx instanceof WXEntryActivity && wx.isFinishing());
        TestApp.idle(300);
        assertTrue(Screens.top(login) instanceof GenderFragment);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(CurrentUser.getCurrentUser().isVisitor());

        ItemHolder accepted = new ItemHolder();
        accepted.setPosition(100);
        accepted.setInfo(new ItemHolder.ItemInfo("", "", "wx-open-id-1"));
        EventBus.getDefault().post(accepted);
        assertTrue(TestApp.waitFor(() -> Screens.top(login) instanceof CodeLoginOrRegisterFragment));
        assertTrue(TestApp.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.bind_phone_title)));
        Screens.submitWithSmsCode(login, "13600000001");
        // registered with the WeChat account bound, the gender is asked for before the profile
        Dialog gender = TestApp.dialog(R.id.ll_gender_man);
        String userId = CurrentUser.getCurrentUser().getUserId();
        gender.dismiss();
        // the same WeChat account now signs in to that user
        CurrentUser.setCurrentUser(null);
        EventBus.getDefault().post(accepted);
        assertTrue(TestApp.waitFor(() -> userId.equals(CurrentUser.getCurrentUser().getUserId())));
        assertEquals(false, CurrentUser.getCurrentUser().isVisitor());
    }
}
