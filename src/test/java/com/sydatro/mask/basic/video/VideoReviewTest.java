/*
 * Signs a user in, starts the app to its home screen and opens the verification-video screen from
 * Mine. It opens and closes the explanation dialog. It then records once with the storage URL on a
 * closed port, expecting a toast and a fresh start. After deleting that recording it records again
 * until the hint reads "完成". Last, it reads the stored videoUrl out of the server's private users
 * map and compares the bytes served there with the single recorded file. startHome, top and field
 * are also used by VideoPlayTest.
 */
package com.sydatro.mask.basic.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlivesdkandroid.TestDevices;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.user.loginAndRegister.impl.VideoReviewFragment;
import com.sydatro.mask.business.welcome.WelcomeActivity;
import com.sydatro.mask.common.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import okio.Okio;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J7: a signed-in woman records her verification video from Mine; it is uploaded and the server holds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevices.CameraFrames.class)
public class VideoReviewTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void recordsUploadsAndSendsVerificationVideo() throws Exception {
        TestApp.grantAllPermissions();
        TestDevices.codecs();
        TestDevices.microphone();
        // The returned id is the key of this user's entry in the server's users map, which is read
        // later.
        String userId = TestApp.server.addUser("13800000021", 0, "Lily");
        TestApp.loginAs("13800000021");
        FragmentActivity home = startHome();
        home.findViewById(R.id.ll_mine).performClick();
        TestApp.idle(500);
        home.findViewById(R.id.rl_my_video).performClick();
        assertTrue(TestApp.waitFor(() -> top(home) instanceof VideoReviewFragment));
        TextView hint = home.findViewById(R.id.tv_video_hint);
        // The "认证说明" link shows the explanation; its button closes it.
        TestApp.tap(home.getWindow().getDecorView(), "认证说明");
        MaterialDialog explanation = (MaterialDialog) TestApp.dialog(home.getString(R.string.review_hint_content));
        explanation.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(!explanation.isShowing());

        // With the storage out of reach the upload fails: the user is told and may record again.
        System.setProperty("mask.oss.url", "http://127.0.0.1:1/");
        home.findViewById(R.id.rl_video_review).performClick();
        boolean told = TestApp.waitFor(() -> "视频上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The URL is restored before the asserts, so a failed assert does not leave later steps
        // pointed at the closed port.
        System.setProperty("mask.oss.url", TestApp.server.ossUrl());
        assertTrue(told);
        assertTrue(home.findViewById(R.id.rl_video_review).isEnabled());
        assertEquals("点击录制", hint.getText().toString());
        // Removes the failed recording, so exactly one file is left to compare with the upload at
        // the end.
        for (File failed : new File(StorageUtil.getVideoDir()).listFiles()) failed.delete();

        home.findViewById(R.id.rl_video_review).performClick();
        // The hint goes from a text starting "录制中" to "完成"; each step has 10 s.
        assertTrue(TestApp.waitFor(() -> hint.getText().toString().startsWith("录制中")));
        assertTrue(TestApp.waitFor(() -> "完成".equals(hint.getText().toString())));

        // users maps each user id to an entry whose videoUrl field holds the uploaded video's
        // address.
        String url = (String) field(((Map<?, ?>) field(TestApp.server, "users")).get(userId), "videoUrl");
        assertTrue(url, url.startsWith(TestApp.server.ossUrl()) && StringUtil.isMp4File(url));
        File[] recorded = new File(StorageUtil.getVideoDir()).listFiles();
        // Exactly one file is expected: the recording made after the failed one was deleted.
        assertEquals(1, recorded.length);
        byte[] uploaded = Okio.buffer(Okio.source(new URL(url).openStream())).readByteArray();
        assertTrue(uploaded.length > 0);
        // Byte equality shows that the server holds this recording, not just some file.
        assertArrayEquals(Files.readAllBytes(recorded[0].toPath()), uploaded);
    }

    /**
     * Waits 3 s on WelcomeActivity so its delay passes, then builds the activity it started, using
     * that intent. It fails with a NullPointerException if the welcome screen started nothing. The
     * cast fails if the started screen is not a FragmentActivity.
     */
    static FragmentActivity startHome() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestApp.idle(3000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static Fragment top(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mp_fragment_container_id);
    }

    /** The stand-in server keeps a user's video URL to itself; tests read it directly. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, so inherited
        // fields cannot be read this way.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
