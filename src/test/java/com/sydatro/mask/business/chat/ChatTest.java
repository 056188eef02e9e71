/*
 * Tests one-to-one chat in three cases, each with its own phone numbers so the shared test
 * server's users do not collide. The first case is a man answering a woman who greeted first: his
 * like shows in the chat, the message reaches the server, and the more menu opens the profile and
 * then clears the chat. The second is a man writing to a woman who never answered: each send opens
 * a paid unlock dialog, both payment options fail and leave the message unsent, and sending works
 * once the server marks the order paid. The third is a woman writing first, who gets the auth/VIP
 * dialog.
 */
package com.sydatro.mask.business.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.userInfo.impl.HostHomeFragment;
import com.sydatro.mask.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J10: one-to-one chat: the peer's card, sending, the local like message, the more menu, and the send gate. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /**
     * The chat's ListView is looked up anew on each call, since the panel's views can be replaced
     * while a test polls.
     */
    private static List<String> chatTexts(Activity home) {
        return TestApp.texts(ChatScreens.first(home.findViewById(R.id.chat_panel), ListView.class));
    }

    /** Looked up each time: a pop runs later and may bring back another view. */
    private static ListView sessions(Activity home) {
        return ChatScreens.first(home.findViewById(R.id.session_panel), ListView.class);
    }

    /**
     * Types into the first EditText of the chat panel and taps the button labelled 发送, then idles
     * so the send, and any refusal dialog, has run before the caller asserts.
     */
    private static void send(Activity home, String text) throws Exception {
        View panel = home.findViewById(R.id.chat_panel);
        ChatScreens.first(panel, EditText.class).setText(text);
        TestApp.viewWithText(panel, "发送").performClick();
        TestApp.idle(300);
    }

    @Test
    public void sendToAllowedPeerThenMoreMenu() throws Exception {
        String tom = TestApp.server.addUser("13900000001", 1, "Tom");
        TestApp.server.addUser("13900000002", 0, "Lily");
        User lily = TestApp.loginAs("13900000002");
        ChatScreens.greet(lily, tom); // she wrote first, so he may answer
        Activity home = ChatScreens.chatTab("13900000001");
        // Tom's like of Lily in the world tab is what produces the "Tom 喜欢了TA" entry checked in
        // the chat below.
        ChatScreens.likeInWorld(home, "Lily");
        ChatScreens.openSession(home, "Lily");

        assertTrue(TestApp.waitFor(() -> chatTexts(home).contains("Tom 喜欢了TA")));
        // The chat panel's first text is the peer's card, which starts with her nickname, height
        // and weight.
        assertTrue(TestApp.texts(home.findViewById(R.id.chat_panel)).get(0).startsWith("Lily  ·  165cm  ·  48kg"));
        assertTrue(chatTexts(home).contains("你好，很高兴认识你"));
        send(home, "Hi Lily");
        assertTrue(TestApp.waitFor(() -> chatTexts(home).contains("Hi Lily")));
        // Reads the conversation from the server as Lily, with Tom as peer, to prove the message
        // left the device and did not only reach the local list.
        assertTrue(ChatScreens.im(lily, "im/messages", tom).get("data").toString().contains("Hi Lily"));

        home.onBackPressed();
        // Back to the session list, where Lily's row now shows the message just sent as its last
        // text.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(sessions(home)).contains("Lily\nHi Lily")));

        ChatScreens.openSession(home, "Lily");
        TestApp.viewWithText(ChatScreens.root(home), "更多").performClick();
        TestApp.tapDialog("查看个人主页");
        assertTrue(TestApp.waitFor(() -> TestApp.top(home) instanceof HostHomeFragment));
        home.onBackPressed();
        TestApp.idle(300);
        TestApp.viewWithText(ChatScreens.root(home), "更多").performClick();
        TestApp.tapDialog("清空聊天消息");
        TestApp.answer(home.getString(R.string.clear_message), DialogAction.POSITIVE);
        // Clearing must both drop Lily's session row and leave the chat screen, and sessions() is
        // called again on each poll.
        assertTrue(TestApp.waitFor(() -> ChatScreens.row(sessions(home), "Lily") < 0 && !(TestApp.top(home) instanceof ChatFragment)));
        // The server's session list for Tom is empty too; loginAs supplies the user whose IM sig
        // the request needs.
        assertEquals(0, ChatScreens.im(TestApp.loginAs("13900000001"), "im/sessions", null).getAsJsonArray("data").size());
    }

    @Test
    public void refusedSendOffersUnlockToMan() throws Exception {
        TestApp.server.addUser("13900000011", 1, "Tim");
        String rose = TestApp.server.addUser("13900000003", 0, "Rose");
        ChatScreens.greet(TestApp.loginAs("13900000011"), rose); // his greeting: no answer yet, no unlock
        Activity home = ChatScreens.chatTab("13900000011");
        ChatScreens.openSession(home, "Rose");

        send(home, "Hi Rose");
        assertNotNull(TestApp.dialog("支付 10.00 元解锁"));
        TestApp.tapDialog("支付 10.00 元解锁");
        TestApp.tapDialog("支付宝支付");
        // The first payment option ends in the failure toast here, and the refused message must
        // not appear in the chat.
        assertTrue(TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(chatTexts(home).contains("Hi Rose"));
        // The order number is kept to prove that the next attempt creates a new order.
        String alipayOrder = TestApp.server.lastOrderNo();
        assertNotNull(alipayOrder);

        // Clears the earlier failure toast so the next wait cannot match it.
        ShadowToast.reset();
        send(home, "Hi Rose");
        assertNotNull(TestApp.dialog("支付 10.00 元解锁"));
        TestApp.tapDialog("支付 10.00 元解锁");
        TestApp.tapDialog("微信支付");
        Intent[] wechat = new Intent[1];
        // A one-element array lets the lambda keep the intent. getNextStartedActivity consumes one
        // started intent per call, so polling passes other intents until the payment entry
        // activity's own appears.
        assertTrue(TestApp.waitFor(() -> (wechat[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && wechat[0].getComponent().getClassName().equals(WXPayEntryActivity.class.getName())));
        // Every unlock attempt creates a fresh order on the server.
        assertNotEquals(alipayOrder, TestApp.server.lastOrderNo());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0]).setup(); // WeChat's answer: the user left
        assertTrue(TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(chatTexts(home).contains("Hi Rose"));

        TestApp.server.markPaid(TestApp.server.lastOrderNo()); // the payment provider's notification
        // With the order paid, the same send goes through with no dialog.
        send(home, "Hi Rose");
        assertTrue(TestApp.waitFor(() -> chatTexts(home).contains("Hi Rose")));
    }

    @Test
    public void refusedSendOffersAuthToWoman() throws Exception {
        String tom = TestApp.server.addUser("13900000021", 1, "Tom");
        TestApp.server.addUser("13900000022", 0, "Lily");
        ChatScreens.greet(TestApp.loginAs("13900000022"), tom);
        Activity home = ChatScreens.chatTab("13900000022");
        ChatScreens.openSession(home, "Tom");

        send(home, "Hi Tom");
        // Both strings must be found in open dialogs; the message stays unsent.
        assertNotNull(TestApp.dialog(home.getString(R.string.dialog_auth_content)));
        assertNotNull(TestApp.dialog(home.getString(R.string.be_vip_chat)));
        assertFalse(chatTexts(home).contains("Hi Tom"));
    }
}
