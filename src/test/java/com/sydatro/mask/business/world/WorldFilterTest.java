/*
 * Checks that FilterDialog's city choice and its two switches narrow the world list the server
 * sends. A man sees four women at first; video-auth only leaves Cat, online only leaves Dee, and
 * Shanghai leaves Bea. For a woman looking at men, the same switch means VIP only and applies to
 * the tab shown. apply sets both switches on every call, so each step turns off the switch the
 * previous step turned on.
 */
package com.sydatro.mask.business.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the world filter, set in FilterDialog, narrows the list the server sends. */
@RunWith(RobolectricTestRunner.class)
public class WorldFilterTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** A man: video-auth only, then online only, then a city; a woman: VIP only. */
    @Test
    public void filters() throws Exception {
        TestApp.server.addUser("13700000001", 0, "Amy");
        TestApp.server.addUser("13700000002", 0, "Bea");
        TestApp.server.addUser("13700000003", 0, "Cat");
        TestApp.server.addUser("13700000004", 0, "Dee");
        TestApp.server.addUser("13800000001", 1, "Max");
        // Bea reports a Shanghai location and Cat uploads a video, and both log out, so only Dee,
        // who stays logged in, counts as online.
        User bea = TestApp.loginAs("13700000002");
        TestApp.as(bea, "v1/system/uploadLocation", "{\"city\":\"上海\"}");
        TestApp.as(bea, "v1/account/logout", "{}");
        User cat = TestApp.loginAs("13700000003");
        TestApp.as(cat, "v1/account/info/uploadVideo", "{\"videoUrl\":\"http://v/cat.mp4\"}");
        TestApp.as(cat, "v1/account/logout", "{}");
        TestApp.loginAs("13700000004");
        FragmentActivity home = WorldFlow.start("13800000001");
        RecyclerView list = WorldFlow.tab(home, 0);
        // The man's list holds exactly the four women.
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_name, 9).size() == 4));

        Dialog filter = open(home);
        assertEquals("视频认证", ((TextView) filter.findViewById(R.id.tv_vip_auth_title)).getText().toString());
        apply(filter, list, null, true, false, "Cat");
        // Once a filter is applied, the filter button shows "已筛选" in place of its default text.
        assertEquals("已筛选", ((TextView) home.findViewById(R.id.mv_filter)).getText().toString());
        apply(open(home), list, null, false, true, "Dee");
        // The city list names "上海市", while Bea uploaded "上海", and the server still matches her.
        apply(open(home), list, "上海市", false, false, "Bea");

        // a woman: the same switch means VIP only; the filter goes to the tab shown
        TestApp.server.addUser("13900000001", 1, "Ken");
        TestApp.server.addUser("13800000002", 0, "Fay");
        User ken = TestApp.loginAs("13900000001");
        TestApp.vip(ken);
        home = WorldFlow.start("13800000002");
        // Tab 1 is the one opened before filtering, and it lists Ken, the newer user, before Max.
        RecyclerView men = WorldFlow.tab(home, 1);
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(men, R.id.tv_name, 9).equals(Arrays.asList("Ken", "Max"))));
        filter = open(home);
        assertEquals("会员", ((TextView) filter.findViewById(R.id.tv_vip_auth_title)).getText().toString());
        // Only Ken was made VIP, so the VIP switch leaves him alone.
        apply(filter, men, null, true, false, "Ken");
    }

    static Dialog open(FragmentActivity home) throws Exception {
        home.findViewById(R.id.mv_filter).performClick();
        // Gives the dialog time to show before TestApp.dialog looks for it by its confirm button's
        // id.
        TestApp.idle(200);
        return TestApp.dialog(R.id.mv_sure);
    }

    /** Sets the dialog's city (picked from the city list), switches, confirms and waits for the list to show only these names. */
    static void apply(Dialog filter, RecyclerView list, String city, boolean vip, boolean online, String... shown) throws Exception {
        if (city != null) {
            filter.findViewById(R.id.rl_choose_city).performClick();
            TestApp.idle(200);
            ListView cities = ((AlertDialog) TestApp.dialog(TestApp.alertList())).getListView();
            for (int i = 0; i < cities.getCount(); i++) {
                // The city is picked by its position in the list; the row view is not needed, so
                // null is passed.
                if (city.equals(cities.getItemAtPosition(i))) cities.performItemClick(null, i, i);
            }
            TestApp.idle(200);
            assertEquals(city, ((TextView) filter.findViewById(R.id.tv_city_content)).getText().toString());
        }
        ((android.widget.Switch) filter.findViewById(R.id.sb_vip)).setChecked(vip);
        ((android.widget.Switch) filter.findViewById(R.id.sb_status)).setChecked(online);
        filter.findViewById(R.id.mv_sure).performClick();
        List<String> want = Arrays.asList(shown);
        // The result of waitFor is not checked here; the assertEquals below reports what was
        // actually shown.
        TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_name, 9).equals(want));
        assertEquals(want, WorldFlow.rows(list, R.id.tv_name, 9));
        // Confirming must also close the dialog.
        assertTrue(!filter.isShowing());
    }
}
