/*
 * Drives a signed-in user's dating-wish list and add-wish screens through Robolectric, and checks
 * each result twice: in the views and in the wishes the shared test server holds, read back
 * through MineScreens.api. Each test signs in its own phone number, so the first test can expect
 * exactly one wish after adding one and the second can expect none after deleting its one seeded
 * wish.
 */
package com.sydatro.mask.business.user.userInfo;

import static com.sydatro.mask.business.user.userInfo.MineScreens.api;
import static com.sydatro.mask.business.user.userInfo.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.world.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11 my dating wishes (list, delete) and J12 adding a wish. */
@RunWith(RobolectricTestRunner.class)
public class DateWishTest {
    /**
     * Runs once before both tests; they share this server for their users and wishes.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void addWishNeedsGiftAndProgramme() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000301", 0, "Amy");
        home.findViewById(R.id.rl_date_dream).performClick();
        TestApp.idle(500);
        // Confirming with nothing chosen must be refused with the 请补全信息 toast; the same toast
        // after a gift is chosen shows that the programme is required as well.
        tap(home, "添加");
        tap(home, "确定");
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        RecyclerView gifts = home.findViewById(R.id.rv_presents);
        // The gifts load asynchronously, so the test polls until all four rows exist; clicking a
        // child any earlier would find none.
        assertTrue(TestApp.waitFor(() -> gifts.getChildCount() == 4));
        // The second gift row, which the server check below expects as presentCode 2.
        gifts.getChildAt(1).performClick();
        TestApp.idle(100);
        tap(home, "确定");
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rl_choose_date_show).performClick();
        // Wheel index 2 is stored as datingProgram 3 and shown as 旅行, so both the gift row and the
        // wheel index sit one below the code the server stores.
        MineScreens.pick(home, 2);

        tap(home, "确定");
        assertTrue(TestApp.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        // Back on the list, the new wish shows; the server holds it.
        assertTrue(TestApp.waitFor(() -> TestApp.viewWithText(home.getWindow().getDecorView(), "想和你：旅行") != null));
        // presentCode 2 shows as 500 yuan here, while code 1 shows as 100 in the other test.
        assertTrue(TestApp.texts(home.findViewById(R.id.rv_date_wish)).contains("礼物 500 元"));
        JsonArray wishes = api("v1/account/datingWish/mine", null).getAsJsonArray();
        assertEquals(1, wishes.size());
        assertEquals(2, wishes.get(0).getAsJsonObject().get("presentCode").getAsInt());
        assertEquals(3, wishes.get(0).getAsJsonObject().get("datingProgram").getAsInt());
    }

    @Test
    public void listAndDeleteWish() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000302", 0, "Eve");
        // The wish is seeded over the API before the list opens, so the list loaded on opening
        // already contains it.
        api("v1/account/datingWish/add", "{\"presentCode\":1,\"datingProgram\":1}");
        home.findViewById(R.id.rl_date_dream).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.viewWithText(home.getWindow().getDecorView(), "想和你：吃饭") != null));
        assertTrue(TestApp.texts(home.findViewById(R.id.rv_date_wish)).contains("礼物 100 元"));

        // With a single wish, findViewById returns that row's delete button.
        home.findViewById(R.id.iv_delete).performClick();
        TestApp.idle(100);
        // Deleting asks first; only the positive answer to the dialog with delete_wish_hint sends
        // the delete.
        TestApp.answer(home.getString(R.string.delete_wish_hint), DialogAction.POSITIVE);
        // On success the row goes and the server no longer holds the wish.
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.iv_delete) == null));
        assertNull(TestApp.viewWithText(home.getWindow().getDecorView(), "想和你：吃饭"));
        assertEquals(0, api("v1/account/datingWish/mine", null).getAsJsonArray().size());
    }
}
