package com.sydatro.mask;

import android.app.Activity;
import android.content.Intent;

import com.sydatro.mask.business.welcome.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host: runs the app as Android would (the manifest's application, then the
 * launcher activity) against the stand-in server, lets the welcome delay pass, then writes the
 * screen it reaches to target/start.png and its texts to the console. With -Dmask.start.phone=N
 * a user with that phone is registered on the server and signed in first, as a stored user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the screenshot's size: the window is laid out to the display
public class AppStart {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void start() throws Exception {
        TestApp.grantAllPermissions();
        String phone = System.getProperty("mask.start.phone", "");
        if (!phone.isEmpty()) {
            TestApp.server.addUser(phone, 1, "Visitor" + phone.substring(phone.length() - 4));
            TestApp.loginAs(phone);
        }
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestApp.idle(3000);
        Intent next = Shadows.shadowOf(welcome.get()).getNextStartedActivity();
        Activity shown = next == null ? welcome.get() : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TestApp.idle(Long.getLong("mask.start.wait", 2000));
        TestApp.screenshot(shown, "target/start.png");
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        System.out.println("Texts: " + TestApp.texts(shown.getWindow().getDecorView()));
        TestApp.server.stop();
    }
}
