/*
 * Registers a new phone with the code the server sends, with visitor mode switched off on the
 * server first. It then fills each required field of CompleteUserInfoFragment through its pickers,
 * uploads an avatar through the album choice and completes. The app must then go home. The profile
 * read back from the server must hold each chosen value, and the avatar URL must serve back
 * exactly the bytes the picker returned.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.userInfo.impl.CompleteUserInfoFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: a new phone registers with the code from the server, fills the required profile and lands on home. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void newPhoneRegistersCompletesItsProfileAndLandsOnHome() throws Exception {
        TestApp.server.visitorOpen = false;
        Activity login = Screens.start();
        Screens.click(login, R.id.tv_female);
        TestApp.answer(login.getString(R.string.gender_dailog_conten), DialogAction.POSITIVE);
        Screens.submitWithSmsCode(login, "13800000002");
        assertTrue(TestApp.waitFor(() -> Screens.top(login) instanceof CompleteUserInfoFragment));

        // Completing with the fields still empty shows the hint instead of going on.
        Screens.click(login, R.id.mv_complete);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_complete_hint).getVisibility());

        // The avatar: the album is chosen and the picker hands back a file, which goes up to OSS.
        Screens.click(login, R.id.rl_upload_avatar);
        TestApp.tapDialog("相册");
        TestApp.idle(100);
        // Several activities may have been started for a result. The loop drops each one until it
        // reaches the ACTION_GET_CONTENT intent.
        Intent pick;
        do {
            pick = shadowOf(login).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // Seven known bytes are written to a cache file; they are later compared byte for byte
        // with what the avatar URL serves.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        File photo = new File(login.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), jpeg);
        // The result is delivered for the same intent the app started, with the file's URI as its
        // data.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Screens.type(login, R.id.et_nick_name, "Lily");
        // Each row opens a picker whose submit button is pressed at once, so each of these fields
        // takes the picker's default value.
        for (int row : new int[]{R.id.rl_job, R.id.rl_height, R.id.rl_weight, R.id.rl_age, R.id.rl_date_range}) {
            Screens.click(login, row);
            login.getWindow().getDecorView().findViewById(R.id.btnSubmit).performClick();
        }
        Screens.click(login, R.id.rl_date_show);
        // The first dating program is checked, and the screen is left with the title's back arrow.
        RecyclerView programs = Screens.top(login).getView().findViewById(R.id.rv_item_check);
        programs.getChildAt(0).performClick();
        Screens.click(login, R.id.iv_title_left);
        // The profile screen now shows the typed nickname and the picked values.
        assertTrue(TestApp.texts(login.getWindow().getDecorView()).containsAll(
                Arrays.asList("Lily", "学生", "170cm", "50kg", "吃饭")));

        Screens.click(login, R.id.mv_complete);
        assertTrue(Screens.startsHome(login));
        RespUserInfo mine = TestApp.mine();
        assertEquals(0, mine.getCode());
        User me = mine.getData();
        assertEquals("Lily", me.getNickname());
        assertEquals(0, me.getGender());
        assertEquals(11, me.getProfession());
        assertEquals("170cm", me.getHeight());
        assertEquals("50kg", me.getWeight());
        // Only the first program was checked, and the server stores it as 1.
        assertEquals(Collections.singletonList(1), me.getDatingPrograms());
        // Birthday and date range come from the pickers' defaults, so only their presence is
        // checked.
        assertTrue(me.getBirthday().length() > 0 && me.getDatingRange().length() > 0);
        // The avatar URL is opened, and one read must return the seven bytes written above.
        try (InputStream in = new URL(me.getAvatar()).openStream()) {
            byte[] stored = new byte[jpeg.length];
            assertEquals(jpeg.length, in.read(stored));
            assertArrayEquals(jpeg, stored);
        }
    }
}
