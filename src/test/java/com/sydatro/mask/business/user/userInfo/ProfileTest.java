/*
 * Edits a signed-in user's profile through its wheel pickers, date picker, programme screen and
 * nickname screen, then saves and compares both the shown texts and the server's stored profile.
 * The helpers choose and text work on the same HomeActivity: choose opens a row's picker and
 * submits an index through MineScreens.pick, and text reads a label back. Saves are polled by
 * toast because they go over the network; the server is then read directly to check the stored
 * fields.
 */
package com.sydatro.mask.business.user.userInfo;

import static com.sydatro.mask.business.user.userInfo.MineScreens.api;
import static com.sydatro.mask.business.user.userInfo.MineScreens.pick;
import static com.sydatro.mask.business.user.userInfo.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.world.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J9 editing the profile with its pickers and J10 changing the nickname. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Started once for the class; both tests sign in different phone numbers on it.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void editProfileWithPickersAndSave() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000201", 1, "Tom");
        View redDot = home.findViewById(R.id.view_user_info_red_dot);
        home.findViewById(R.id.rl_user_info).performClick();
        TestApp.idle(300);
        // The red dot was fetched before the click, so this shows that opening the profile hides
        // it.
        assertEquals(View.GONE, redDot.getVisibility());
        assertEquals("Tom", text(home, R.id.tv_name));
        // A new user starts with 企业主 as the job, which the job wheel then replaces.
        assertEquals("企业主", text(home, R.id.tv_job));

        // Each index is traced through the expected strings: job 2 shows 工程师 and is stored as
        // profession 3, height 50 shows 170cm, weight 35 shows 65kg, outward 1 shows 成熟 and is
        // stored as appearance 2, and income 2 shows 50-100万 and is stored as 50-100w.
        choose(home, R.id.rl_job, 2);
        choose(home, R.id.rl_height, 50);
        choose(home, R.id.rl_weight, 35);
        choose(home, R.id.rl_outward, 1);
        choose(home, R.id.rl_income, 2);
        // The date picker's wheels are set directly, so 1994, 3 and 5 must come back as 1994-03-05
        // on screen and on the server.
        home.findViewById(R.id.rl_age).performClick();
        ((NumberPicker) home.findViewById(R.id.year)).setValue(1994);
        ((NumberPicker) home.findViewById(R.id.month)).setValue(3);
        ((NumberPicker) home.findViewById(R.id.day)).setValue(5);
        home.findViewById(R.id.btnSubmit).performClick();
        home.findViewById(R.id.rl_date_range).performClick();
        // The first city is read from the second wheel before picking, so the expectation follows
        // the picker's data rather than a fixed name.
        String city = ((NumberPicker) home.findViewById(R.id.options2)).getDisplayedValues()[0];
        pick(home, 0);
        assertEquals("工程师 170cm 65kg 成熟 50-100万 1994-03-05 " + city, text(home, R.id.tv_job) + " "
                + text(home, R.id.tv_height) + " " + text(home, R.id.tv_weight) + " " + text(home, R.id.tv_outward)
                + " " + text(home, R.id.tv_income) + " " + text(home, R.id.tv_age) + " " + text(home, R.id.tv_date_range));
        // Programmes are checked on their own screen and come back to the profile.
        home.findViewById(R.id.rl_date_show).performClick();
        TestApp.idle(300);
        // Tapping 看电影 checks that programme; leaving through the title's back button returns it to
        // the profile.
        tap(home, "看电影");
        home.findViewById(R.id.iv_title_left).performClick();
        TestApp.idle(300);
        assertTrue(text(home, R.id.tv_date_show).contains("看电影"));
        ((EditText) home.findViewById(R.id.et_intro)).setText("喜欢旅行");

        tap(home, "保存");
        assertTrue(TestApp.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject me = api("v1/account/info/mine", null).getAsJsonObject();
        assertEquals(3, me.get("profession").getAsInt());
        // After the save the server holds datingPrograms as [1,2], written here as JSON text, next
        // to the other fields joined by spaces in one comparison.
        assertEquals("170cm 65kg 2 50-100w 1994-03-05 " + city + " [1,2] 喜欢旅行", me.get("height").getAsString() + " "
                + me.get("weight").getAsString() + " " + me.get("appearance").getAsInt() + " "
                + me.get("annualIcome").getAsString() + " " + me.get("birthday").getAsString() + " "
                + me.get("datingRange").getAsString() + " " + me.get("datingPrograms") + " "
                + me.get("introduction").getAsString());
    }

    @Test
    public void changeNicknameRefusesEmpty() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000202", 1, "Jack");
        home.findViewById(R.id.rl_user_info).performClick();
        TestApp.idle(300);
        home.findViewById(R.id.rl_nick_name).performClick();
        TestApp.idle(300);
        EditText nick = home.findViewById(R.id.et_new_nick_name);
        assertEquals("Jack", nick.getText().toString());

        // Whitespace-only input is refused like an empty name.
        nick.setText("   ");
        tap(home, "提交");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nick.setText("Jackie");
        tap(home, "提交");
        assertTrue(TestApp.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Jackie", api("v1/account/info/mine", null).getAsJsonObject().get("nickname").getAsString());
        // The nickname screen closes after success, which is seen when its edit box is gone.
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.et_new_nick_name) == null));
        // The profile shows the new name, and its next save keeps it.
        assertEquals("Jackie", text(home, R.id.tv_name));
        // A profile save made after the rename must send the new name and not the one the profile
        // first loaded.
        tap(home, "保存");
        assertTrue(TestApp.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Jackie", api("v1/account/info/mine", null).getAsJsonObject().get("nickname").getAsString());
    }

    /**
     * Clicks the row, then picks and submits the wheel entry at that index; MineScreens.pick waits
     * 100 ms afterwards.
     */
    private static void choose(HomeActivity home, int row, int index) throws Exception {
        home.findViewById(row).performClick();
        pick(home, index);
    }

    /**
     * If the id is not in the current layout, findViewById returns null and this throws a
     * NullPointerException.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
