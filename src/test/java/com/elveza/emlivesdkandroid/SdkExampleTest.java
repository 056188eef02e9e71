package com.elveza.emlivesdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elveza.emlivesdkandroid.graph.EMAudioSegmentRecordManager;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.sydatro.mask.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The SDK as a library, on Robolectric's devices (plus TestDevices' frames): the old pusher records
 * the camera to a file, the player plays it, the edit player records what it plays, and the segment
 * recorder records speech, trims it and converts it to MP3. The pictures are blank (no real GL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevices.CameraFrames.class, TestDevices.PlayerFrames.class, TestDevices.ImagePlanes.class,
        TestDevices.ClosingReader.class})
public class SdkExampleTest {
    private final List<Integer> events = new ArrayList<>();

    @Test
    public void recordPlayReRecordAndVoice() throws Exception {
        TestDevices.codecs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        File dir = activity.getFilesDir();

        // 1. the old pusher records the camera to an MP4 file
        EMLivePushConfig push = new EMLivePushConfig();
        push.setPushType(1);
        push.mMuteVideoImg = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        EMLivePusherOld pusher = new EMLivePusherOld(activity);
        EMLivePushConfig big = new EMLivePushConfig();
        big.setVideoResolution(6); // 1920x1080 can't be recorded, but the config after it can
        pusher.setConfig(big);
        pusher.setConfig(push);
        pusher.setPushListener(new IEMLivePushListener() {
            public void onPushEvent(int event, Bundle param) { events.add(event); }
            public void onNetStatus(Bundle status) { }
            public void onPushStreamBitmap(Bitmap bitmap, int w, int h) { }
        });
        EMLiveVideoViewOld pushView = new EMLiveVideoViewOld(activity);
        screen.addView(pushView);
        pusher.startCameraPreview(pushView);
        pusher.muteVideo(true); // the picture replaces the camera, so face detection has no filter to hook
        pusher.enableFaceDetect(true);
        pusher.muteVideo(false);
        File recorded = new File(dir, "camera.mp4");
        assertEquals(0, pusher.startPusher(recorded.getPath()));
        assertTrue(TestApp.waitFor(() -> events.contains(1004) && recorded.length() > 0));
        pusher.stopPusher();
        pusher.destroy();

        // 2. the player plays it: begin (2004), then its first frame on the view (2003)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 50));
        EMLivePlayerOld player = new EMLivePlayerOld(activity);
        EMLiveVideoViewOld playView = new EMLiveVideoViewOld(activity);
        screen.addView(playView);
        player.setPlayerView(playView, 3);
        player.setPlayListener(playListener());
        events.clear();
        assertEquals(0, player.startPlay(recorded.getPath(), 5));
        TestDevices.showSurfaces(playView);
        assertTrue(TestApp.waitFor(() -> events.contains(2004) && events.contains(2003)));
        player.stopPlay(true);
        player.destroy();

        // 3. the edit player plays the file and records what it plays (its frames and the file's
        // audio, which Robolectric's extractor reads as given here: 2 s of silence) to a new file
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(recorded.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[176400]);
        EMLiveEditPlayer editor = new EMLiveEditPlayer(activity);
        EMLiveVideoViewOld editView = new EMLiveVideoViewOld(activity);
        screen.addView(editView);
        editor.setConfig(new EMLivePlayConfig());
        editor.setRecordConfig(new EMBaseConfig());
        editor.setPlayerView(editView);
        editor.setPlayListener(playListener());
        events.clear();
        assertEquals(0, editor.startPlay(recorded.getPath(), 5));
        TestDevices.showSurfaces(editView);
        assertTrue(TestApp.waitFor(() -> events.contains(2003)));
        File edited = new File(dir, "edited.mp4");
        assertEquals(0, editor.startRecord(edited.getPath()));
        assertTrue(TestApp.waitFor(() -> edited.length() > 0));
        editor.stopPlay(false); // ends the recording too, and a later start plays and records again
        events.clear();
        assertEquals(0, editor.startPlay(recorded.getPath(), 5));
        assertTrue(TestApp.waitFor(() -> events.contains(2004)));
        File again = new File(dir, "again.mp4");
        assertEquals(0, editor.startRecord(again.getPath()));
        assertTrue(TestApp.waitFor(() -> again.length() > 0));
        editor.stopRecord();
        editor.destroy();

        // 4. the segment recorder records, cuts 200..500 ms out, and converts to MP3
        File mp3 = new File(dir, "voice.mp3");
        EMAudioSegmentRecordManager voice = new EMAudioSegmentRecordManager(activity, mp3.getPath(),
                new File(dir, "voice.pcm").getPath());
        events.clear();
        voice.setListener((event, param) -> events.add(event));
        assertTrue(voice.start());
        assertTrue(TestApp.waitFor(() -> voice.getRecordTime() >= 1000));
        voice.pause(true);
        long before = TestApp.settled(voice::getRecordTime); // a frame being written when paused still lands
        voice.editorSaveBothSidesPartTimems(200, 500);
        assertTrue(TestApp.waitFor(() -> events.contains(8)));
        assertEquals(before - 300, voice.getRecordTime());
        voice.finish();
        assertTrue(TestApp.waitFor(() -> events.contains(4)));
        byte[] head = Files.readAllBytes(mp3.toPath());
        assertTrue(head.length > 0 && (head[0] & 0xFF) == 0xFF || new String(head, 0, 3).equals("ID3"));
        voice.destroy();
    }

    private IEMLivePlayListener playListener() {
        return new IEMLivePlayListener() {
            public void onPlayEvent(int event, Bundle param) { events.add(event); }
            public void onNetStatus(Bundle status) { }
        };
    }

}
