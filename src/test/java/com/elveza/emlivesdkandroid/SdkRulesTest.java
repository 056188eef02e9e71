/*
 * Exercises single rules of the SDK one at a time on Robolectric's application: the
 * size-expression evaluator and face sticker attributes, a shake effect's end after its replays,
 * audio segment trims keeping level-point times in step, the encoder's start and stop order, the
 * RTMP pusher's failure and retry handling, the old player on a source it can't open, and the
 * process queue's order after a restart. Each test builds its own objects and shares no fields
 * with the others. The helpers at the end turn short JSON text into objects and read a recorder's
 * point times.
 */
package com.elveza.emlivesdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.graph.EMAudioSegmentRecordManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydatro.mask.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import project.android.imageprocessing.filter.develop.FastImageShakeEffect;
import project.android.imageprocessing.filter.develop.face.FastImageFaceSticker;
import project.android.imageprocessing.filter.develop.face.FastImageTextureStickerCache;
import project.android.imageprocessing.helper.FastImageEvalEngine;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.output.FastImageEncoder;

/** The SDK's rules that can break on their own. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void stickerConfigAndSizeExpressions() throws Exception {
        // Traced: (1 + 2) is 3, negated to -3, then * 3 gives -9 and / 4 gives -2.25, so the unary
        // minus binds to the whole group and * and / run left to right.
        assertEquals(-2.25, FastImageEvalEngine.eval("-(1 + 2) * 3 / 4"), 1e-9);
        // 2e-1 must be read as the literal 0.2, not as 2, a name and a subtraction; times 10 it
        // gives 2.0.
        assertEquals(2.0, FastImageEvalEngine.eval("2e-1*10"), 1e-9);
        // A trailing operator, an unclosed bracket, two operands with no operator between them,
        // and an unresolved variable reference must each throw.
        for (String bad : new String[]{"1 +", "(2", "2 2", "@variable/eye"}) {
            try {
                FastImageEvalEngine.eval(bad);
                // fail throws an AssertionError, which is not a RuntimeException, so the catch
                // below lets it through and the test fails.
                fail(bad);
            } catch (RuntimeException expected) {
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "sticker");
        new File(dir, "ears").mkdirs();
        // Two 20x40 PNG frames, ears_0 and ears_1, so the frames' height is twice their width.
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "ears/ears_" + i + ".png"))) {
                Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        FastImageTextureStickerCache cache = new FastImageTextureStickerCache(app);
        // count 2 makes the cache load the two frames written above from the ears folder.
        assertTrue(cache.generateTextureCaches(json("{ears:{count:2}}"), dir.getPath()));
        FastImageFaceSticker sticker = new FastImageFaceSticker(app, "ears", dir.getPath(), cache);
        assertTrue(sticker.parseAttributes(json("{anchor:[1,3],pic_count:3,anchor_pt:[0.5,0.2],"
                + "size:{width:'@variable/eye*2+0.1'},res_folder:'ears'}")));
        // With eye = 0.2 the width expression gives 0.2 * 2 + 0.1 = 0.5; no height is given, so it
        // comes from the frames' 40/20 ratio: 0.5 * 2 = 1.0.
        assertTrue(sticker.setSizeWithVariables(Collections.singletonMap("eye", 0.2f)));
        assertEquals(0.5f, sticker.getCurStickerSize().x, 1e-6);
        assertEquals(1.0f, sticker.getCurStickerSize().y, 1e-6); // from the frames' 2:1 height/width
        // The expected 0.8 equals 1 minus the 0.2 given as anchor_pt's y.
        assertEquals(0.8f, sticker.getCanvasAnchor().y, 1e-6);
        // Each call moves to the next frame, so the second call differs and the third wraps back
        // to the first.
        int first = sticker.getCurStickerTexture();
        assertFalse(first == sticker.getCurStickerTexture());
        assertEquals(first, sticker.getCurStickerTexture()); // pic_count 3 is cut to the 2 frames loaded
        List<PointF> face = new ArrayList<>();
        // Point i sits at (i, 2i), so points 1 and 3 are (1, 2) and (3, 6).
        for (int i = 0; i < 90; i++) face.add(new PointF(i, 2 * i));
        sticker.feedPoints(face);
        // Anchor [1, 3] averages those two points: ((1 + 3) / 2, (2 + 6) / 2) = (2, 4).
        assertEquals(2f, sticker.getFaceAnchor().x, 1e-6);
        assertEquals(4f, sticker.getFaceAnchor().y, 1e-6);

        FastImageFaceSticker broken = new FastImageFaceSticker(app, "x", dir.getPath(), cache);
        // With one-value anchor and anchor_pt and an empty size, parsing is refused.
        assertFalse(broken.parseAttributes(json("{anchor:[1],pic_count:1,anchor_pt:[0.5],size:{},res_folder:'ears'}")));
        FastImageFaceSticker badSize = new FastImageFaceSticker(app, "y", dir.getPath(), cache);
        // The unclosed bracket in the height expression passes parsing; it is only found when the
        // expression is evaluated on the next line.
        assertTrue(badSize.parseAttributes(json("{anchor:[1],pic_count:1,anchor_pt:[0,0],size:{height:'(@variable/eye'},res_folder:'ears'}")));
        assertFalse(badSize.setSizeWithVariables(Collections.singletonMap("eye", 0.2f)));
    }

    @Test
    public void effectTimesOutAfterItsReplays() {
        // 300 is the duration matched by the timestamps below, which step in units where 300 ms is
        // 300000; the final 1 allows one replay.
        FastImageShakeEffect effect = new FastImageShakeEffect(300, 1.25f, 1);
        assertFalse(effect.timeout()); // not started
        effect.setCurTimestamp(1_000_000);
        effect.setCurTimestamp(1_300_000);
        // The first timestamp starts the effect, so 1300000 is exactly 300 ms later and still in
        // time.
        assertFalse(effect.timeout()); // exactly the duration
        effect.setCurTimestamp(1_301_000);
        assertFalse(effect.timeout()); // the replay starts here
        // The replay began at 1301000 and runs 300 ms to 1601000, which is still in time.
        effect.setCurTimestamp(1_601_000);
        assertFalse(effect.timeout());
        // 1 ms past the replay's end, so the effect has run out.
        effect.setCurTimestamp(1_602_000);
        assertTrue(effect.timeout());
    }

    @Test
    public void segmentTrimsKeepLevelPointsInStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EMAudioSegmentRecordManager voice = new EMAudioSegmentRecordManager(app,
                new File(app.getFilesDir(), "v.mp3").getPath(), new File(app.getFilesDir(), "v.pcm").getPath());
        List<Integer> events = new ArrayList<>();
        voice.setListener((event, param) -> events.add(event));
        // Called before anything is recorded; the later checks show it leaves no trim behind.
        voice.editorSaveMidPartTimems(0, 10); // nothing recorded: refused
        assertTrue(voice.start());
        assertTrue(TestApp.waitFor(() -> voice.getRecordTime() >= 1200));
        voice.pause(true);
        // settled waits until the point times stop changing, since a frame in flight at pause
        // still lands.
        ArrayList<Long> before = TestApp.settled(() -> times(voice)); // a frame being written when paused still lands

        // cut [256, 512): later points, and the one at 512 itself (points come every 128 ms), move back 256 ms
        assertTrue(before.contains(512L));
        voice.editorSaveBothSidesPartTimems(256, 512);
        // Event 8 arrives once the trim has been applied.
        assertTrue(TestApp.waitFor(() -> events.contains(8)));
        List<Long> expected = new ArrayList<>();
        // Example: a point at 128 stays, 256 and 384 are dropped, 512 becomes 256 and 640 becomes
        // 384.
        for (long t : before) if (t < 256 || t >= 512) expected.add(t < 512 ? t : t - 256);
        assertEquals(expected, times(voice));

        long total = voice.getRecordTime();
        // Both ends are kept: a point at 100 or 600 survives, and each kept time drops by 100, so
        // 128 becomes 28.
        voice.editorSaveMidPartTimems(100, 600); // keep [100, 600], shifted to start at 0
        List<Long> kept = new ArrayList<>();
        for (long t : expected) if (t >= 100 && t <= 600) kept.add(t - 100);
        assertEquals(kept, times(voice));
        assertTrue(voice.getRecordTime() < total);
        voice.destroy();
    }

    @Test
    public void bufferModeEncoderStartsOnItsFirstOutput() throws Exception {
        TestDevices.codecs();
        int yuv = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // Registers an AVC encoder that offers YUV420Planar, so the encoder can find one taking
        // raw byte frames.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true).setColorFormats(new int[]{yuv}).build()).build());
        FastImageEncoder encoder = new FastImageEncoder();
        encoder.setVideoParam(64, 64, 20, 500000, yuv);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "yuv.mp4");
        encoder.setRecVideoAndWritePath(file.getPath());
        // stopEncode before startEncode must throw.
        assertStopRefused(encoder); // not started
        encoder.startEncode();
        try {
            encoder.startEncode();
            fail("started twice");
        } catch (RuntimeException expected) {
        }
        // Even after startEncode, stop is refused until the codec has produced its first output.
        assertStopRefused(encoder); // started, but no output format yet
        // A YUV420 frame holds w*h luma bytes plus half that again for chroma: 64 * 64 * 3 / 2 =
        // 6144 bytes.
        byte[] frame = new byte[64 * 64 * 3 / 2];
        // Presentation times 1000, 51000 and 101000.
        for (int i = 0; i < 3; i++) encoder.encodeVideoFrame(i, frame, frame.length, 1000 + i * 50000L);
        encoder.stopEncode();
        // The codec from TestDevices copies its input, so the file holds exactly 3 * 6144 = 18432
        // bytes.
        assertEquals(3 * frame.length, file.length());
        encoder.destroy();
    }

    @Test
    public void rtmpPushEndsInItsConnectFailureEvent() throws Exception {
        EMLivePushConfig config = new EMLivePushConfig();
        config.mOnlyAudioLive = true;
        config.mConnectRetryInterval = 0;
        EMLivePusher2 pusher = new EMLivePusher2(RuntimeEnvironment.getApplication());
        EMLivePushConfig big = new EMLivePushConfig();
        // A 1920x1080 config is refused, and the supported one set next must still take effect.
        big.setVideoResolution(6); // 1920x1080: refused, until a supported config replaces it
        pusher.setConfig(big);
        pusher.setConfig(config);
        List<Integer> events = new ArrayList<>();
        pusher.setPushListener(new IEMLivePushListener() {
            public void onPushEvent(int event, Bundle param) { events.add(event); }
            public void onNetStatus(Bundle status) { }
            public void onPushStreamBitmap(Bitmap bitmap, int w, int h) { }
        });
        // startPusher returns 0 even though the connection to the local address fails, and the
        // failure event must follow on every one of five runs.
        for (int i = 0; i < 5; i++) { // the writer fails while startPusher still runs, each time
            events.clear();
            assertEquals(0, pusher.startPusher("rtmp://localhost/live/test"));
            assertTrue(TestApp.waitFor(() -> events.contains(-1307)));
        }

        // A retry waits out its interval without holding the pusher: a stop made meanwhile
        // returns at once and no reconnect follows it, and a destroy ends too.
        config.mConnectRetryCount = 1;
        config.mConnectRetryInterval = 2;
        pusher.setConfig(config);
        events.clear();
        assertEquals(0, pusher.startPusher("rtmp://localhost/live/test"));
        // Gives the first attempt time to fail so the retry is already waiting.
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        pusher.stopPusher();
        assertTrue(System.currentTimeMillis() - start < 1000);
        // Idles 2500 ms, longer than the wait before the retry; no failure event shows the stopped
        // retry never ran.
        TestApp.idle(2500);
        assertFalse(events.contains(-1307));

        assertEquals(0, pusher.startPusher("rtmp://localhost/live/test"));
        Thread.sleep(300);
        // destroy runs on its own thread so a hang shows up as a thread still alive after the 10 s
        // join instead of blocking the test.
        Thread destroying = new Thread(pusher::destroy); // while a retry waits
        destroying.start();
        destroying.join(10000);
        assertFalse(destroying.isAlive());
    }

    @Test
    public void playerThatCannotOpenItsSourceFailsAndMayStartAgain() {
        // Robolectric's player throws IOException for the missing path and reports a 1000 ms clip
        // for the other.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IOException("no file"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 50));
        EMLivePlayerOld player = new EMLivePlayerOld(RuntimeEnvironment.getApplication());
        // The failed start returns -1 and must leave the player able to start the next source with
        // 0.
        assertEquals(-1, player.startPlay("/sdcard/missing.mp4", 5));
        assertEquals(0, player.startPlay("/sdcard/clip.mp4", 5));
        player.stopPlay(true);
        player.destroy();
    }

    @Test
    public void queueStartedAgainAfterAStopRunsTheOldBlocksFirst() throws Exception {
        ProcessQueue queue = new ProcessQueue("restarted");
        queue.Start();
        // Synchronized because the blocks add to it on the queue's thread while the test reads it.
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch go = new CountDownLatch(1);
        queue.runAsync(() -> {
            // Block 1 holds the queue's thread until the latch opens, so it is still pending
            // across the stop and restart.
            try { go.await(); } catch (InterruptedException e) { }
            ran.add(1);
        });
        queue.Stop(false);
        queue.Start();
        queue.runAsync(() -> ran.add(2));
        // Gives block 2 time to run ahead of block 1 if the order were wrong.
        Thread.sleep(200);
        go.countDown();
        CountDownLatch done = new CountDownLatch(1);
        // Queued last, so its countdown means blocks 1 and 2 have both finished.
        queue.runAsync(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2), ran);
        queue.Stop();
    }

    /**
     * Refusal means a RuntimeException; fail's AssertionError is not caught here.
     */
    private static void assertStopRefused(FastImageEncoder encoder) {
        try {
            encoder.stopEncode();
            fail("stopped");
        } catch (RuntimeException expected) {
        }
    }

    /**
     * Only the time list is kept; the level list is discarded.
     */
    private static ArrayList<Long> times(EMAudioSegmentRecordManager voice) {
        ArrayList<Long> times = new ArrayList<>();
        voice.getRecordAudioTimeAndLevel(times, new ArrayList<Short>());
        return times;
    }

    /**
     * Gson's JsonParser reads leniently, which allows the unquoted keys and single-quoted strings
     * used above.
     */
    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }
}
