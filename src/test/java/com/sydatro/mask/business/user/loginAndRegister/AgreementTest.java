/*
 * Walks from the gender choice to the register screen and taps the agreement link. It checks that
 * AgreementFragment is on top with its title, and that its WebView was asked to load the agreement
 * page with JavaScript on.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.loginAndRegister.impl.AgreementFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the agreement link of the register screen opens the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void registerScreenOpensTheAgreementPage() throws Exception {
        Activity login = Screens.start();
        Screens.click(login, R.id.tv_female);
        // Confirming the female choice leads on to the register screen, where the link is.
        TestApp.answer(login.getString(R.string.gender_dailog_conten), DialogAction.POSITIVE);
        Screens.click(login, R.id.tv_agreement);
        assertTrue(Screens.top(login) instanceof AgreementFragment);
        assertTrue(TestApp.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.agreement_title)));
        WebView page = login.findViewById(R.id.mv_agree);
        // Robolectric's shadow records the last URL the WebView was asked to load; nothing is
        // fetched.
        assertEquals("https://static.host.example/agreement.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
