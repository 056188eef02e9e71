/*
 * Tests the chat list as seen by the receiver of a greeting, run under Robolectric against the
 * test server that is started once for the class. Users are created and the greeting is sent
 * before the app starts. Push is also turned off before that point, because the hint is checked on
 * the first screen. The test then checks the session row's unread count and last text, follows the
 * push hint into settings and back, and opens the chat from the row.
 */
package com.sydatro.mask.business.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.user.userInfo.impl.SettingFragment;
import com.sydatro.mask.im.IMManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the chat list after the IM login: conversations with unread counts, a tap opening the chat, the push hint. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void sessionsListedAndOpened() throws Exception {
        String tom = TestApp.server.addUser("13900000001", 1, "Tom");
        TestApp.server.addUser("13900000002", 0, "Lily");
        // The greeting is sent as Lily, since greet uses the user returned by loginAs, so Tom's
        // session with her has exactly one unread message.
        ChatScreens.greet(TestApp.loginAs("13900000002"), tom);
        IMManager.setPushEnabled(false); // turned off earlier in the settings
        Activity home = ChatScreens.chatTab("13900000001");

        ListView list = ChatScreens.first(home.findViewById(R.id.session_panel), ListView.class);
        // The session adapter fills only after the IM login, so the row index is polled rather
        // than read once.
        assertTrue(TestApp.waitFor(() -> ChatScreens.row(list, "Lily") >= 0));
        SessionInfo lily = (SessionInfo) list.getAdapter().getItem(ChatScreens.row(list, "Lily"));
        assertEquals(1, lily.getUnRead());
        assertEquals("你好，很高兴认识你", lily.getLastText());
        // Adapter data can exist before the ListView lays out child views, and texts reads views,
        // so this waits for rows to be drawn.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        assertTrue(TestApp.texts(list).contains("Lily\n你好，很高兴认识你"));
        assertEquals(View.GONE, home.findViewById(R.id.rl_chat_empty).getVisibility());

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_push_hint).getVisibility());
        home.findViewById(R.id.mv_open_push).performClick();
        TestApp.idle(300);
        assertTrue(TestApp.top(home) instanceof SettingFragment);
        // Back pops the settings screen so the session panel is on top again for openSession.
        home.onBackPressed();
        TestApp.idle(300);

        ChatScreens.openSession(home, "Lily");
        assertTrue(TestApp.top(home) instanceof ChatFragment);
        assertTrue(TestApp.texts(home.findViewById(R.id.chat_panel)).contains("你好，很高兴认识你"));
    }
}
