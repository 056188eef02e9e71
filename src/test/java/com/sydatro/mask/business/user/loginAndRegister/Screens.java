package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.api.service.UserApi;
import com.sydatro.mask.business.welcome.WelcomeActivity;
import com.sydatro.mask.business.world.HomeActivity;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static Fragment top(Activity activity) throws Exception {
        TestApp.idle(100);
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mp_fragment_container_id);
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

    /** What the server now holds for the signed-in user (v1/account/info/mine through the app's client). */
    static RespUserInfo mine() throws Exception {
        return ApiClientHolder.getRetrofit().create(UserApi.class).getMyInfo(new HashMap<>()).execute().body();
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

    /** Taps the given button of the dialog on top. */
    static void answer(DialogAction action) throws Exception {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        TestApp.idle(100);
    }
}
