package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.welcome.WelcomeActivity;
import com.sydatro.mask.business.world.HomeActivity;

import org.robolectric.Robolectric;

/** Walking the account screens from the app's start, as a user would. */
final class Screens {
    private Screens() {
    }

    /** Starts the app (WelcomeActivity) and opens the activity it routes to. */
    static Activity start() throws Exception {
        TestApp.grantAllPermissions();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestApp.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return next(welcome, 300);
    }

    /** Lets the given time pass, then creates the activity the given one started last. */
    static Activity next(Activity from, long wait) throws Exception {
        TestApp.idle(wait);
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (Intent later; (later = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = later;
        }
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        return TestApp.open(intent);
    }

    static Fragment top(Activity activity) throws Exception {
        TestApp.idle(100);
        return TestApp.top(activity);
    }

    static void click(Activity activity, int id) throws Exception {
        View view = top(activity).getView().findViewById(id);
        assertTrue(TestApp.waitFor(view::isEnabled));
        view.performClick();
        TestApp.idle(100);
    }

    static void type(Activity activity, int id, String text) throws Exception {
        ((EditText) top(activity).getView().findViewById(id)).setText(text);
    }

    /** Types the phone, has the code sent, types the code the server sent and submits. */
    static void submitWithSmsCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.mv_send_code);
        assertTrue(TestApp.waitFor(() -> TestApp.server.lastSmsCode(phone) != null));
        type(activity, R.id.et_code, TestApp.server.lastSmsCode(phone));
        click(activity, R.id.mv_login);
    }

    /** Whether the given activity goes on to start the home screen. */
    static boolean startsHome(Activity activity) throws Exception {
        return TestApp.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
