package com.sydatro.mask.basic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elveza.emlivesdkandroid.TestDevices;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.user.api.bean.ReqUploadAlbum;
import com.sydatro.mask.business.user.api.service.UserApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing a video: a woman opens the video on her photo wall; it plays, shows its first frame, loops, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevices.PlayerFrames.class, TestDevices.ImagePlanes.class, TestDevices.ClosingReader.class})
public class VideoPlayTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void playsAlbumVideoUntilTapped() throws Exception {
        TestApp.grantAllPermissions();
        TestApp.server.addUser("13800000022", 0, "Mia");
        TestApp.loginAs("13800000022");
        String url = TestApp.server.ossUrl() + "album/clip.mp4";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The storage must accept the upload before its URL is registered on the album.
        assertEquals(200, put.getResponseCode());
        ReqUploadAlbum album = new ReqUploadAlbum();
        album.setUrl(url);
        album.setIndex(2);
        // A code of 0 is the success reply; any other code stops the test here.
        assertEquals(0, ApiClientHolder.getRetrofit().create(UserApi.class).uploadAlbum(album).execute().body().getCode());
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 100 ms. The data source
        // must match the URL the player opens, or the shadow has no media for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 100));

        FragmentActivity home = VideoReviewTest.startHome();
        home.findViewById(R.id.ll_mine).performClick();
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.rl_wall_video) != null));
        home.findViewById(R.id.rl_wall_video).performClick();
        TestApp.tapDialog("查看");
        assertTrue(TestApp.waitFor(() -> VideoReviewTest.top(home) instanceof VideoPlayFragment));
        View root = VideoReviewTest.top(home).getView();
        TestDevices.showSurfaces(root);

        View spinner = root.findViewById(R.id.pb_video);
        assertTrue("first frame hides the spinner", TestApp.waitFor(() -> spinner.getVisibility() == View.GONE));
        // Follows the fields player, then mediaPlayer, then player. field reads only fields
        // declared on each object's own class, so renaming or moving any of them breaks this line.
        MediaPlayer player = (MediaPlayer) VideoReviewTest.field(VideoReviewTest.field(
                VideoReviewTest.field(VideoReviewTest.top(home), "player"), "mediaPlayer"), "player");
        TestApp.idle(1500); // longer than the 1 s clip
        // After 1.5 s a clip that did not loop would have finished, so it would no longer be
        // playing.
        assertTrue("loops", player.isLooping() && player.isPlaying());
        root.findViewById(R.id.rl_root_view).performClick();
        assertTrue(TestApp.waitFor(() -> !(VideoReviewTest.top(home) instanceof VideoPlayFragment)));
    }
}
