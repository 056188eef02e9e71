/*
 * Tests the message hub's badges after one greeting: the chat tab and the home tab bar both show
 * 1, and the likes dot stays hidden. A like made in the world tab then shows the dot, and opening
 * the likes tab, page 1 of the pager, hides it again.
 */
package com.sydatro.mask.business.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the messages hub's tabs with the unread number (also on the home tab bar) and the new-like dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageHubTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void unreadNumberAndLikeDot() throws Exception {
        String tom = TestApp.server.addUser("13900000001", 1, "Tom");
        TestApp.server.addUser("13900000002", 0, "Lily");
        ChatScreens.greet(TestApp.loginAs("13900000002"), tom);
        Activity home = ChatScreens.chatTab("13900000001");

        TextView unread = (TextView) ChatScreens.badge(home, "聊天");
        // The unread count arrives after the IM login, so the badge is polled.
        TestApp.waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
        TextView homeBadge = home.findViewById(R.id.view_red_dot);
        assertEquals(View.VISIBLE, homeBadge.getVisibility());
        // The home bar badge carries the same count as the chat tab.
        assertEquals("1", homeBadge.getText().toString());
        assertEquals(View.GONE, ChatScreens.badge(home, "喜欢").getVisibility());

        ChatScreens.likeInWorld(home, "Lily");
        assertEquals(View.VISIBLE, ChatScreens.badge(home, "喜欢").getVisibility());
        ChatScreens.tab(home, "喜欢");
        // The likes tab is page index 1 of vp_message.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_message)).getCurrentItem());
        assertEquals(View.GONE, ChatScreens.badge(home, "喜欢").getVisibility());
    }
}
