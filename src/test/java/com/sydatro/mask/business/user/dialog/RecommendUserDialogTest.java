/*
 * Checks that a signed-in user's home shows the recommended users in a dialog tagged
 * "recommendUserDialog", and that its greet button messages each of them. The app is started
 * through WelcomeActivity, and the home activity is built from the intent that welcome screen
 * started, as a real start would be. Delivery is checked from outside the app by asking the
 * server's im/sessions endpoint, using the user's own IM signature. The same intent then builds a
 * second home, which must show no dialog.
 */
package com.sydatro.mask.business.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.welcome.WelcomeActivity;
import com.sydatro.mask.business.world.HomeActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended users shown once on a signed-in user's home screen, and their "greet all". */
@RunWith(RobolectricTestRunner.class)
public class RecommendUserDialogTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void homeShowsRecommendedUsersOnceAndGreetAllMessagesThem() throws Exception {
        TestApp.grantAllPermissions();
        String w1 = TestApp.server.addUser("13600000002", 0, "Wen");
        String w2 = TestApp.server.addUser("13600000003", 0, "Xia");
        TestApp.server.addUser("13600000001", 1, "Greeter");
        String me = TestApp.loginAs("13600000001").getUserId();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets three seconds of scheduler time pass so the welcome screen has started its next
        // activity before that intent is read.
        TestApp.idle(3000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("recommendUserDialog");
        // The names load asynchronously, so the first is awaited and the second checked once the
        // dialog is filled.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(dialog.getDialog().getWindow().getDecorView()).contains("Xia")));
        assertTrue(TestApp.texts(dialog.getDialog().getWindow().getDecorView()).contains("Wen"));

        dialog.getDialog().findViewById(R.id.mv_greet).performClick();
        // The IM signature arrives after the greet tap; it is needed below to read the sessions as
        // this user.
        assertTrue(TestApp.waitFor(() -> CurrentUser.getCurrentUser().getUserSig() != null));
        Map<String, String> ask = new HashMap<>();
        ask.put("identifier", me);
        ask.put("userSig", CurrentUser.getCurrentUser().getUserSig());
        TreeSet<String> greeted = new TreeSet<>();
        // Polls the server until exactly two sessions are present. The set is cleared on each
        // poll, so it holds only the latest answer.
        assertTrue(TestApp.waitFor(() -> {
            String answer = new OkHttpClient().newCall(new Request.Builder().url(TestApp.server.baseUrl() + "im/sessions")
                    .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(ask))).build())
                    .execute().body().string();
            greeted.clear();
            // Each session becomes "peer:lastText", for example the first recommended id, a colon
            // and the greeting. The TreeSet makes the comparison below independent of order.
            for (JsonElement session : new Gson().fromJson(answer, JsonObject.class).getAsJsonArray("data")) {
                greeted.add(session.getAsJsonObject().get("peer").getAsString() + ":"
                        + session.getAsJsonObject().get("lastText").getAsString());
            }
            return greeted.size() == 2;
        }));
        assertEquals(new TreeSet<>(Arrays.asList(w1 + ":你好，很高兴认识你", w2 + ":你好，很高兴认识你")), greeted);
        // Greeting all also removes the dialog.
        assertFalse(dialog.isAdded());

        // The next start of the home screen shows no recommendation.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A short idle gives the second home the time it would need to add a dialog.
        TestApp.idle(300);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("recommendUserDialog"));
    }
}
