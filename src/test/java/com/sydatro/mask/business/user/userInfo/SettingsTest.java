/*
 * Walks the settings screens reached from the Mine tab, namely settings itself, privacy, feedback
 * and about us, against the shared test server. The test of the settings screen sets up the
 * process-wide network cache itself; the other two enter through openSettings, which signs in a
 * fresh user and opens settings. Results are checked in the views, in singletons such as IMManager
 * and NetworkCacheDataManager, through MineScreens.api, and for feedback in what the server prints
 * to System.out while the submission runs.
 */
package com.sydatro.mask.business.user.userInfo;

import static com.sydatro.mask.business.user.userInfo.MineScreens.api;
import static com.sydatro.mask.business.user.userInfo.MineScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.cache.NetworkCacheDataManager;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.world.HomeActivity;
import com.sydatro.mask.im.IMManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J18 settings, J19 privacy, J20 feedback and J21 about us, each opened from the Mine tab's settings row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Started once; all three tests share it and each uses its own phone number.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void settingsPushSwitchCacheAndAboutUs() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000401", 1, "Ben");
        // The cache manager outlives a test method; it is reopened in this test's app dir first.
        NetworkCacheDataManager.getInstance().clear();
        // An 8 × 1024 = 8192-byte entry makes the cache non-empty, so the settings screen shows a
        // KB size; the check below tests only its format, not the exact figure.
        NetworkCacheDataManager.getInstance().put("answer", new byte[8 * 1024]);
        home.findViewById(R.id.rl_setting).performClick();
        TestApp.idle(300);
        CompoundButton push = home.findViewById(R.id.switch_msg_notification);
        // Push starts on for a new user; one click must switch IMManager's push state off right
        // away.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(IMManager.isPushEnabled());

        // The cached answers' size is shown; clearing empties the cache.
        TextView size = home.findViewById(R.id.tv_clear);
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+\\.\\d\\dKB"));
        home.findViewById(R.id.rl_clear).performClick();
        // Both the 已清除 text and its visibility are polled together, since the clearing may finish
        // after the click returns.
        assertTrue(TestApp.waitFor(() -> "已清除".equals(size.getText().toString()) && size.getVisibility() == View.VISIBLE));
        assertTrue(TestApp.waitFor(() -> NetworkCacheDataManager.getInstance().get("answer") == null));

        // J21: about us shows the version.
        home.findViewById(R.id.rl_about_us).performClick();
        TestApp.idle(300);
        // The about screen's version text is compared as a literal string.
        assertEquals("1.1.0", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void privacyLoadsAndSaves() throws Exception {
        HomeActivity home = openSettings("13800000402");
        home.findViewById(R.id.rl_personal).performClick();
        // The server's settings (city and distance, contacts public) are marked.
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.iv_city_dis).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_sns_public).getVisibility());

        // Choosing none shows the hint and removes the city-and-distance mark, so the location
        // options exclude each other.
        home.findViewById(R.id.rl_none).performClick();
        home.findViewById(R.id.rl_sns_vip).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_personal_hint).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_city_dis).getVisibility());
        tap(home, "保存");
        assertTrue(TestApp.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject privacy = api("v1/account/privacy", null).getAsJsonObject();
        // The none option is stored as locationVisibility 0 and the VIP-only contact option as
        // snsAccount 2.
        assertEquals(0, privacy.get("locationVisibility").getAsInt());
        assertEquals(2, privacy.get("snsAccount").getAsInt());
    }

    @Test
    public void feedbackNeedsTextAndSendsPicture() throws Exception {
        HomeActivity home = openSettings("13800000403");
        home.findViewById(R.id.rl_suggestion).performClick();
        TestApp.idle(300);
        // Submitting with no text is refused with a toast before anything is sent.
        tap(home, "提交");
        assertEquals("完善意见信息", ShadowToast.getTextOfLatestToast());

        // The picture is picked, uploaded and shown.
        File picture = MineScreens.jpeg(home, "shot.jpg", 0xFF8E24AA);
        home.findViewById(R.id.rl_img).performClick();
        TestApp.idle(100);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker is answered with the JPEG's file Uri as its result data.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView shown = home.findViewById(R.id.iv_img);
        assertTrue(TestApp.waitFor(() -> MineScreens.shows(shown, 0xFF8E24AA)));

        // The server logs what it receives (it keeps no other record of feedback).
        ((EditText) home.findViewById(R.id.et_question)).setText("希望增加夜间模式");
        // System.out is swapped for a UTF-8 buffer with autoflush so that the server's printed
        // line can be read; the finally block restores it even when the wait fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            tap(home, "提交");
            assertTrue(TestApp.waitFor(() -> "感谢你的建议".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setOut(out);
        }
        // The expected line is "feedback from <user id>: <text> " followed by the uploaded
        // picture's URL under the storage's upload/ path.
        String line = "feedback from " + CurrentUser.getCurrentUser().getUserId() + ": 希望增加夜间模式 ";
        String received = log.toString("UTF-8");
        assertTrue(received, received.contains(line + TestApp.server.ossUrl() + "upload/"));
        // Takes the text after the expected line, trims it and keeps the first
        // whitespace-separated token, which is the URL itself without the line break that follows
        // it.
        String url = received.substring(received.indexOf(line) + line.length()).trim().split("\\s")[0];
        // The stored bytes must equal the picked file's bytes, so the picture is uploaded
        // unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), MineScreens.download(url));
        // After a successful submission the feedback screen closes, which is seen when its text
        // box is gone.
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.et_question) == null));
    }

    /**
     * Signs in a gender-1 user named from the phone's last two digits, so "13800000402" becomes
     * User02, and opens settings.
     */
    private static HomeActivity openSettings(String phone) throws Exception {
        HomeActivity home = MineScreens.openMine(phone, 1, "User" + phone.substring(9));
        home.findViewById(R.id.rl_setting).performClick();
        TestApp.idle(300);
        return home;
    }
}
