/*
 * Tests the radio tab's my-radios screen for Roy, a VIP. Ann has a published radio that must not
 * appear there. Roy has one image radio and one video radio, listed newest first. An image opens
 * the preview activity, a video opens the player fragment, and deleting a radio from its row
 * dialog removes it from the screen and from the server.
 */
package com.sydatro.mask.business.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatro.mask.R;
import com.previewlibrary.GPreviewActivity;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.img.ZoomImg;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.world.WorldFlow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J7: my radios from the radio tab: the list, previewing an image, playing a video, deleting. */
@RunWith(RobolectricTestRunner.class)
public class MyRadioTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void myRadios() throws Exception {
        TestApp.server.addUser("13700000001", 0, "Ann");
        TestApp.server.addUser("13800000001", 1, "Roy");
        User ann = TestApp.loginAs("13700000001");
        User roy = TestApp.loginAs("13800000001");
        // VIP status lets Roy publish; Ann uploads a video below for the same purpose.
        TestApp.vip(roy);
        // The dating time is one day ahead: 86400000 ms = 24 h.
        long day = System.currentTimeMillis() + 86400000L;
        String image = TestApp.server.ossUrl() + "static/present_2.png";
        TestApp.as(ann, "v1/account/info/uploadVideo", "{\"videoUrl\":\"http://v/ann.mp4\"}");
        publish(ann, "Ann's", day, null);
        publish(roy, "first", day, image);
        String video = "http://127.0.0.1:1/v.mp4";
        publish(roy, "second", day, video);
        // Registers this data source with Robolectric's ShadowMediaPlayer, with a 1000 ms duration
        // and a 100 ms preparation delay, so playing the video does not fail on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 100));

        FragmentActivity home = WorldFlow.start("13800000001");
        home.findViewById(R.id.ll_radio).performClick();
        TestApp.idle(300);
        home.findViewById(R.id.tv_my_radio).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("MyRadioFragment")));
        RecyclerView list = home.findViewById(R.id.rv_my_radio);
        // "second" was published last, so it comes first.
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_date_intro, 9).equals(Arrays.asList("second", "first"))));
        // Row 1 is the image radio, which shows no video icon.
        assertEquals(View.GONE, WorldFlow.row(list, 1).findViewById(R.id.iv_video_icon).getVisibility());

        WorldFlow.row(list, 1).findViewById(R.id.rl_imp).performClick();
        // An image opens GPreviewActivity with a list of ZoomImg under "preview_infos", not a
        // fragment.
        Intent preview = shadowOf(home).getNextStartedActivity();
        List<ZoomImg> shown = preview.getParcelableArrayListExtra("preview_infos");
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image, shown.get(0).getUrl());
        WorldFlow.row(list, 0).findViewById(R.id.rl_imp).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("VideoPlayFragment")));
        home.onBackPressed();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("MyRadioFragment")));

        // A tap on the row itself opens the dialog that holds 删除.
        WorldFlow.row(list, 0).findViewById(R.id.root_radio).performClick();
        TestApp.idle(300);
        TestApp.tapDialog("删除");
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_date_intro, 9).equals(Collections.singletonList("first"))));
        // Asks the server directly, so the deletion is known to have left the device.
        String mine = TestApp.as(CurrentUser.getCurrentUser(), "v1/radio/mine", "{}");
        assertTrue(mine, mine.contains("first") && !mine.contains("second"));
    }

    /**
     * Builds the publish JSON by string concatenation, so text and impression must not contain
     * quotes or backslashes. The impression key is left out when impression is null, and programs
     * and city are fixed.
     */
    static void publish(User u, String text, long day, String impression) throws Exception {
        TestApp.as(u, "v1/radio/publish", "{\"datingPrograms\":[3],\"datingCity\":\"上海\",\"datingTime\":" + day
                + ",\"datingContent\":\"" + text + "\"" + (impression == null ? "" : ",\"datingImpression\":\"" + impression + "\"") + "}");
    }
}
