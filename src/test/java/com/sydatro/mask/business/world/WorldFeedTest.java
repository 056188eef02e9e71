/*
 * Drives the world feed through WorldFlow against a test server that is filled once for the class,
 * so users and follows added in one method are still present in the next. A woman gets a hot tab
 * and a latest tab with paging, a footer at the end, pull-to-refresh and a profile on tap. A man
 * without VIP gets only the latest tab, where he can follow and unfollow from a card, and gets two
 * tabs once he is VIP. A visitor gets a list whose footer and filter button both ask them to log
 * in.
 */
package com.sydatro.mask.business.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the world feed from the app's start, against the stand-in server with other users on it. */
@RunWith(RobolectricTestRunner.class)
public class WorldFeedTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
        TestApp.server.addUser("13800000001", 0, "Lily");
        TestApp.server.addUser("13800000002", 1, "Mike");
        // For i from 1 to 21 this adds phones 13900000011 to 13900000031 named M11 to M31, for
        // example i = 5 gives "13900000015" and "M15". With Mike these make 22 men, which is the
        // 20 + 2 the paging check expects.
        for (int i = 1; i <= 21; i++) TestApp.server.addUser("139000000" + (10 + i), 1, "M" + (10 + i));
        TestApp.server.addUser("13700000001", 0, "Fan1");
        TestApp.server.addUser("13700000002", 0, "Fan2");
    }

    /** A woman: two tabs, hot (most followed first) and latest (newest first); paging, pull-to-refresh, a profile. */
    @Test
    public void femaleFeedByTabOrder() throws Exception {
        // f1 follows M15 and M20, and f2 follows only M15, so M15 has two followers and M20 has
        // one, which gives the hot order M15, M20.
        User f1 = TestApp.loginAs("13700000001"), f2 = TestApp.loginAs("13700000002");
        // idOf logs in as each man to read his id, so the feed is started afterwards and logs in
        // as the viewer again.
        String m15 = idOf("13900000015"), m20 = idOf("13900000020");
        TestApp.as(f1, "v1/account/follow", "{\"userId\":\"" + m15 + "\"}");
        TestApp.as(f1, "v1/account/follow", "{\"userId\":\"" + m20 + "\"}");
        TestApp.as(f2, "v1/account/follow", "{\"userId\":\"" + m15 + "\"}");
        FragmentActivity home = WorldFlow.start("13800000001");
        assertEquals(2, WorldFlow.tabs(home).getChildCount());

        RecyclerView hot = WorldFlow.tab(home, 0);
        // The result of waitFor is not checked here; the assertEquals below fails if the rows
        // never arrive.
        TestApp.waitFor(() -> !WorldFlow.rows(hot, R.id.tv_name, 1).isEmpty());
        assertEquals(Arrays.asList("M15", "M20"), WorldFlow.rows(hot, R.id.tv_name, 2));

        RecyclerView latest = WorldFlow.tab(home, 1);
        TestApp.waitFor(() -> !WorldFlow.rows(latest, R.id.tv_name, 1).isEmpty());
        assertEquals(Arrays.asList("M31", "M30", "M29"), WorldFlow.rows(latest, R.id.tv_name, 3));
        // The first page holds 20 rows; 99 only means "every loaded row".
        assertEquals(20, WorldFlow.rows(latest, R.id.tv_name, 99).size());
        // load-more brings the last rows, the next one ends the list
        WorldFlow.row(latest, 20);
        TestApp.waitFor(() -> WorldFlow.rows(latest, R.id.tv_name, 99).size() == 22);
        // Mike was added before the M users, so he comes last in newest-first order, after M11.
        assertEquals(Arrays.asList("M11", "Mike"), WorldFlow.rows(latest, R.id.tv_name, 99).subList(20, 22));
        // Position 22 is the footer after the 22 men, and it must show the end-of-list text.
        assertTrue(TestApp.waitFor(() -> TestApp.viewWithText(WorldFlow.row(latest, 22), "没有更多了") != null));
        assertEquals(22, WorldFlow.rows(latest, R.id.tv_name, 99).size());

        TestApp.server.addUser("13900000032", 1, "M32");
        // The refresh layout is the list's direct parent, and WorldFlow.pull calls its listener
        // directly.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) latest.getParent();
        WorldFlow.pull(pull);
        // The wait covers both the new first row and the end of refreshing, so the assertFalse
        // below checks that the layout was reset after the reload.
        TestApp.waitFor(() -> "M32".equals(WorldFlow.rows(latest, R.id.tv_name, 1).get(0)) && !pull.isRefreshing());
        assertEquals(Arrays.asList("M32", "M31"), WorldFlow.rows(latest, R.id.tv_name, 2));
        assertFalse(pull.isRefreshing());

        WorldFlow.row(latest, 0).findViewById(R.id.rl_item_world_female_style).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.topName(home).equals("HostHomeFragment")));
    }

    /** A man without VIP: the latest tab alone; following and unfollowing from the card; with VIP, two tabs. */
    @Test
    public void maleFeedFollowAndVipTabs() throws Exception {
        FragmentActivity home = WorldFlow.start("13800000002");
        User mike = CurrentUser.getCurrentUser();
        assertEquals(1, WorldFlow.tabs(home).getChildCount());
        RecyclerView latest = WorldFlow.tab(home, 0);
        TestApp.waitFor(() -> !WorldFlow.rows(latest, R.id.tv_name, 1).isEmpty());
        // Only women appear, newest first, and the limit of 9 shows there are exactly these three.
        assertEquals(Arrays.asList("Fan2", "Fan1", "Lily"), WorldFlow.rows(latest, R.id.tv_name, 9));

        WorldFlow.row(latest, 0).findViewById(R.id.iv_like).performClick();
        assertTrue(TestApp.waitFor(() -> likeIcon(latest) == R.mipmap.like_chosen));
        assertTrue(TestApp.as(mike, "v1/account/following", "{}").contains("Fan2"));
        TestApp.idle(1100);
        WorldFlow.row(latest, 0).findViewById(R.id.iv_like).performClick();
        assertTrue(TestApp.waitFor(() -> likeIcon(latest) == R.mipmap.like_default));
        assertFalse(TestApp.as(mike, "v1/account/following", "{}").contains("Fan2"));

        TestApp.vip(mike);
        home = WorldFlow.start("13800000002");
        assertEquals(2, WorldFlow.tabs(home).getChildCount());
    }

    /** A returning visitor: the women near by, the login footer; the footer and the filter ask to log in. */
    @Test
    public void visitorList() throws Exception {
        // With null, every stored user is removed and visitor mode is set before the app starts.
        FragmentActivity home = WorldFlow.start(null);
        RecyclerView list = WorldFlow.tab(home, 0);
        assertTrue(TestApp.waitFor(() -> WorldFlow.rows(list, R.id.tv_name, 9).contains("Fan1")));
        // The last adapter item is the login footer, not a user row.
        WorldFlow.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_login_look_all).performClick();
        Dialog dialog = TestApp.dialog(home.getString(R.string.visitor_dialog_content));
        dialog.dismiss();
        home.findViewById(R.id.mv_filter).performClick();
        Dialog again = TestApp.dialog(home.getString(R.string.visitor_dialog_content));
        // The filter button opens a new dialog rather than showing the dismissed one again.
        assertTrue(again != dialog);
    }

    static int likeIcon(RecyclerView list) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with the R.mipmap values.
        return shadowOf(((ImageView) WorldFlow.row(list, 0).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    static String idOf(String phone) throws Exception {
        return TestApp.loginAs(phone).getUserId();
    }
}
