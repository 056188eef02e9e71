/*
 * Follows a man from the gender screen into visitor mode and back to registering. It first checks
 * that a recreated LoginOrRegisterActivity holds one back stack entry. It then checks that
 * declining the confirm dialog leaves the man choice unmarked, and that confirming opens
 * HomeActivity flagged as a visitor. From there the mine tab leads to registering, and the profile
 * screen reached after the SMS code must be the man's version.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.loginAndRegister.impl.CodeLoginOrRegisterFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.GenderFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.world.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 and J1b: the gender choice, visitor home for a man while visitor mode is on, and registering from there. */
@RunWith(RobolectricTestRunner.class)
public class GenderChoiceTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void manGoesToVisitorHomeAndRegistersFromThereAsAMan() throws Exception {
        Activity login = Screens.start();
        assertTrue(login instanceof LoginOrRegisterActivity && Screens.top(login) instanceof GenderFragment);
        // turned (recreated): the restored gender screen stays the only one
        FragmentActivity turned = Robolectric.buildActivity(LoginOrRegisterActivity.class, login.getIntent()).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getBackStackEntryCount());
        Screens.click(login, R.id.tv_man);
        // Declining keeps the man tab on its plain shape_kuang_white background.
        TestApp.answer(login.getString(R.string.gender_dailog_conten), DialogAction.NEGATIVE);
        assertEquals(R.drawable.shape_kuang_white,
                shadowOf(login.findViewById(R.id.tv_man).getBackground()).getCreatedFromResId());
        Screens.click(login, R.id.tv_man);
        TestApp.answer(login.getString(R.string.gender_dailog_conten), DialogAction.POSITIVE);

        // Half a second lets the confirmed choice start the home screen, whose visitor flag is
        // read next.
        Activity home = Screens.next(login, 500);
        assertTrue(home instanceof HomeActivity && home.getIntent().getBooleanExtra("is_visitor", false));
        home.findViewById(R.id.ll_mine).performClick();
        // In visitor mode the mine tab asks the user to register; accepting starts the register
        // screen.
        TestApp.answer(home.getString(R.string.visitor_dialog_content), DialogAction.POSITIVE);

        Activity register = Screens.next(home, 200);
        // The register screen still carries the visitor flag, and it shows the register button and
        // the agreement row.
        assertTrue(register.getIntent().getBooleanExtra("is_visitor", false));
        assertTrue(Screens.top(register) instanceof CodeLoginOrRegisterFragment);
        assertEquals(register.getString(R.string.register), ((TextView) register.findViewById(R.id.mv_login)).getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_agreement).getVisibility());
        Screens.submitWithSmsCode(register, "13700000001");
        // the profile screen is for a man: the income row, no height and weight
        assertTrue(TestApp.waitFor(() -> register.findViewById(R.id.rl_income) != null
                && register.findViewById(R.id.rl_income).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, register.findViewById(R.id.rl_height).getVisibility());
    }
}
