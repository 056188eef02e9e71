/*
 * Tests the likes tab for a user who follows 21 others through the API before the app starts. The
 * first page holds 20 users, newest first, and scrolling to the end loads the remaining one, the
 * oldest follow. A like made in the world tab then reloads the list with the new user on top, and
 * tapping that row opens the profile.
 */
package com.sydatro.mask.business.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.userInfo.impl.HostHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the likes list: the users followed, newest first, paged by the last record id; reloaded on a new like. */
@RunWith(RobolectricTestRunner.class)
public class LikesListTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void followingPagedAndReloadedOnLike() throws Exception {
        TestApp.server.addUser("13900000001", 1, "Tom");
        User tom = TestApp.loginAs("13900000001");
        String first = null;
        // i runs from 10 to 30, which gives 21 users; each i has two digits, so every phone has
        // the same length, e.g. 13900000110 to 13900000130, named U10 to U30.
        for (int i = 10; i < 31; i++) {
            String id = TestApp.server.addUser("139000001" + i, 0, "U" + i);
            // Keeps only the first id, U10's: it was followed earliest, so it should be last in
            // the list.
            first = first == null ? id : first;
            TestApp.as(tom, "v1/account/follow", "{\"userId\":\"" + id + "\"}");
        }
        TestApp.server.addUser("13900000002", 0, "Lily");
        Activity home = ChatScreens.chatTab("13900000001");
        ChatScreens.tab(home, "喜欢");

        RecyclerView rv = home.findViewById(R.id.rv_follow);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertTrue(TestApp.waitFor(() -> adapter.getData().size() == 20));
        assertEquals("U30", ((User) adapter.getData().get(0)).getNickname());
        // Reaching the last row triggers the next page; 20 + 1 remaining = 21 rows.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(TestApp.waitFor(() -> adapter.getData().size() == 21));
        assertEquals(first, ((User) adapter.getData().get(20)).getUserId());

        ChatScreens.likeInWorld(home, "Lily");
        // The reload after the like puts Lily, the newest follow, first.
        assertTrue(TestApp.waitFor(() -> "Lily".equals(((User) adapter.getData().get(0)).getNickname())));
        rv.scrollToPosition(0);
        TestApp.idle(300);
        // Scrolling and idling first make sure row 0 has a bound view holder; otherwise
        // findViewHolderForAdapterPosition can return null.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.top(home) instanceof HostHomeFragment));
    }
}
