/*
 * Exercises the phone and SMS code screen in both its modes against the server. It covers the
 * client-side checks on the phone and code fields, and the server's answers for wrong, expired and
 * already-registered codes. In login mode it registers an unregistered phone and logs in a
 * registered one. Each step relies on the screen state the step before left, and the server's SMS
 * lifetime changes in between, so the order of steps matters.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.CurrentUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: phone + SMS code register and login: the field checks, the server codes the screen handles, a login. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void checksAndServerCodesShowTheAppsMessagesAndARegisteredPhoneLogsIn() throws Exception {
        String annId = TestApp.server.addUser("13900000002", 0, "Ann");
        Activity login = Screens.start();
        Screens.click(login, R.id.tv_female);
        TestApp.answer(login.getString(R.string.gender_dailog_conten), DialogAction.POSITIVE);
        // register mode: the phone and code fields are checked first
        Screens.type(login, R.id.et_phone, "1390000");
        Screens.click(login, R.id.mv_send_code);
        assertEquals(login.getString(R.string.phone_unvalid), ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.et_phone, "13900000002");
        // With a valid phone but no code, submitting asks for the code.
        Screens.click(login, R.id.mv_login);
        assertEquals(login.getString(R.string.phone_uncode), ShadowToast.getTextOfLatestToast());
        Screens.click(login, R.id.mv_send_code);
        assertTrue(TestApp.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        TextView sendCode = login.findViewById(R.id.mv_send_code);
        // After 1.1 s the send button shows a countdown between 50 and 59 seconds, which shows the
        // resend lock has started.
        TestApp.idle(1100);
        assertTrue(sendCode.getText().toString().matches("5\\d秒"));
        // a wrong code, an expired one, then a phone already registered
        String annCode = TestApp.server.lastSmsCode("13900000002");
        // Picks a code sure to be wrong: 111111 if the real code is 000000, otherwise 000000.
        Screens.type(login, R.id.et_code, annCode.equals("000000") ? "111111" : "000000");
        Screens.click(login, R.id.mv_login);
        assertTrue(TestApp.waitFor(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast())));
        // A lifetime of zero makes the real code count as expired when it is submitted.
        TestApp.server.smsTtlMillis = 0;
        Screens.type(login, R.id.et_code, annCode);
        Screens.click(login, R.id.mv_login);
        assertTrue(TestApp.waitFor(() -> "验证码过期".equals(ShadowToast.getTextOfLatestToast())));
        // Restoring 600000 ms, ten minutes, lets the same code pass, so the next submit reaches
        // the already-registered dialog, which is declined.
        TestApp.server.smsTtlMillis = 600000;
        Screens.click(login, R.id.mv_login);
        TestApp.answer(login.getString(R.string.dialog_have_register_title), DialogAction.NEGATIVE);

        // login mode: a phone not registered is registered on confirming, and the gender is asked for
        login.onBackPressed();
        Screens.click(login, R.id.mv_has_login);
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.mv_login)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.ll_agreement).getVisibility());
        Screens.submitWithSmsCode(login, "13900000003");
        TestApp.answer(login.getString(R.string.dialog_no_register_title), DialogAction.POSITIVE);
        // The gender dialog that follows registration is dismissed without a choice.
        TestApp.dialog(R.id.ll_gender_man).dismiss();
        // registered, but the profile is incomplete
        Screens.click(login, R.id.mv_login);
        TestApp.answer(login.getString(R.string.dialog_complete_user_info), DialogAction.NEGATIVE);
        // a registered phone logs in with its code and goes home
        Screens.type(login, R.id.et_phone, "13900000002");
        Screens.type(login, R.id.et_code, annCode);
        // The first seeded phone logs in with the code it was sent earlier.
        Screens.click(login, R.id.mv_login);
        assertTrue(Screens.startsHome(login));
        // The session now belongs to the seeded user, by both id and nickname.
        assertEquals(annId, CurrentUser.getCurrentUser().getUserId());
        assertEquals("Ann", CurrentUser.getCurrentUser().getNickname());
    }
}
