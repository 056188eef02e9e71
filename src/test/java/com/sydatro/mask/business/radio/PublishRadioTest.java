/*
 * Tests publishing a radio through the form from my radios. An empty submit only shows a hint that
 * hides itself. Two programs, a city, a date, text and a gallery image are then filled in, and the
 * image is uploaded behind a wait dialog. The server refuses a user who is neither VIP nor
 * video-verified. After a video upload the same form is published, and its stored fields and image
 * bytes are checked on the server, in my radios and in the radio list after a pull.
 */
package com.sydatro.mask.business.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.world.WorldFlow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6: publishing a radio from my radios: required fields, pickers, an image, the server's refusal, success. */
@RunWith(RobolectricTestRunner.class)
public class PublishRadioTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void publish() throws Exception {
        TestApp.server.addUser("13700000001", 0, "Wen");
        FragmentActivity home = WorldFlow.start("13700000001");
        User wen = CurrentUser.getCurrentUser();
        home.findViewById(R.id.ll_radio).performClick();
        TestApp.idle(300);
        home.findViewById(R.id.tv_my_radio).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("MyRadioFragment")));
        TestApp.tap(TestApp.top(home).getView(), "发布");
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("PublishRadioFragment")));
        View form = TestApp.top(home).getView();

        // nothing chosen: the hint shows for a while, nothing is sent
        TestApp.tap(form, "发布");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_publish_hint).getVisibility());
        // The hint is gone within 2100 ms of idling.
        TestApp.idle(2100);
        assertEquals(View.GONE, form.findViewById(R.id.rl_publish_hint).getVisibility());

        RecyclerView programs = form.findViewById(R.id.rv_dating_type);
        // Selecting rows 0 and 1 is expected to send datingPrograms [1,2], as asserted after
        // publishing.
        WorldFlow.row(programs, 0).findViewById(R.id.mv_dating_type).performClick();
        WorldFlow.row(programs, 1).findViewById(R.id.mv_dating_type).performClick();
        // each picker stays until its button is tapped
        form.findViewById(R.id.rl_date_city).performClick();
        TestApp.idle(500);
        // The picker's confirm button belongs to the activity's window, not the form view, so it
        // is found on home.
        home.findViewById(R.id.btnSubmit).performClick();
        String city = ((TextView) form.findViewById(R.id.tv_date_city)).getText().toString();
        assertFalse(city.isEmpty());
        form.findViewById(R.id.rl_date_time).performClick();
        TestApp.idle(500);
        home.findViewById(R.id.btnSubmit).performClick();
        String date = ((TextView) form.findViewById(R.id.tv_date_time)).getText().toString();
        // The chosen date is shown as yyyy-MM-dd.
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
        ((EditText) form.findViewById(R.id.et_date_des)).setText("周末见");

        File image = new File(home.getCacheDir(), "imp.jpg");
        // A few fixed bytes are enough; the stored copy is later compared byte for byte with this
        // file.
        Files.write(image.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        form.findViewById(R.id.rl_add_imp).performClick();
        TestApp.idle(300);
        TestApp.tapDialog("相册");
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Answers the gallery request with the file's Uri, as a picker would.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // uploading: the wait dialog shows until the file is stored
        Dialog wait = TestApp.dialog("请稍后...");
        assertTrue(TestApp.waitFor(() -> !wait.isShowing()));

        // neither VIP nor video-verified: the server refuses and the verify-or-VIP dialog opens
        TestApp.tap(form, "发布");
        // The refusal dialog is found by its rl_pay_ten view and cancelled through rl_cancel.
        TestApp.dialog(R.id.rl_pay_ten).findViewById(R.id.rl_cancel).performClick();
        // The regex keeps only the "data" array, so "[]" means nothing was published.
        assertEquals("[]", TestApp.as(wen, "v1/radio/mine", "{}").replaceAll("(?s).*\"data\":(\\[.*\\]).*", "$1"));

        TestApp.as(wen, "v1/account/info/uploadVideo", "{\"videoUrl\":\"http://v/wen.mp4\"}");
        TestApp.tap(form, "发布");
        assertTrue(TestApp.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && TestApp.topName(home).equals("MyRadioFragment")));
        String mine = TestApp.as(wen, "v1/radio/mine", "{}");
        assertTrue(mine, mine.contains("\"datingPrograms\":[1,2],\"datingCity\":\"" + city + "\"") && mine.contains("周末见"));
        // Pulls the stored image URL out of the reply to download it.
        String url = mine.replaceAll("(?s).*\"datingImpression\":\"([^\"]+)\".*", "$1");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), readAll(in));
        }

        // it is under my radios, and in the radio list after a pull
        RecyclerView my = home.findViewById(R.id.rv_my_radio);
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(my, R.id.tv_date_intro, 9).equals(Collections.singletonList("周末见"))));
        // Back leaves my radios for the home fragment, whose radio list is refreshed by a pull.
        home.onBackPressed();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("HomeFragment")));
        RecyclerView list = home.findViewById(R.id.rv_radio);
        WorldFlow.pull(home.findViewById(R.id.srl_radio));
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_name, 9).equals(Collections.singletonList("Wen"))));
        assertEquals("周末见", ((TextView) WorldFlow.row(list, 0).findViewById(R.id.tv_date_intro)).getText().toString());
        assertEquals(View.VISIBLE, WorldFlow.row(list, 0).findViewById(R.id.rl_imp).getVisibility());
    }

    /**
     * Reads until read returns -1 at end of stream; with a 4096-byte buffer, read never returns 0.
     */
    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
