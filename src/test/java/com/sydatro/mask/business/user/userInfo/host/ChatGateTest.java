/*
 * Drives the contact and chat unlock paths of Host's page end to end against the test server,
 * through HostFlow and TestApp. The first test cancels the contacts dialog and fails payment by
 * both Alipay and WeChat. It then asks the server directly whether chat is still gated, marks the
 * last order paid, and expects WeChat, QQ and chat to open. The second test makes the viewer VIP
 * and spends free unlocks through the API, so the app's quota prompt shows known counts, then
 * meets the used-up dialog. The static counter others gives every extra user a new phone number
 * across both tests.
 */
package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.constant.STATUS_CODE;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15c chat gate, J15d contacts and J15e pay to unlock, from another user's home page. */
@RunWith(RobolectricTestRunner.class)
public class ChatGateTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void unpaidUnlockKeepsTheGateAndAPaidOneOpensChatAndContacts() throws Exception {
        // HostFlow registers Host on first use, signs in this male viewer (gender 1) and returns
        // with Host's page on top.
        FragmentActivity a = HostFlow.open("13800000001", 1);
        View root = a.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.rv_host_dream);
        // Row 2 of the page list is the footer that holds mv_sns and mv_qq, and it has to be laid
        // out before findViewById can reach those buttons.
        list.scrollToPosition(2);
        TestApp.idle(300);
        root.findViewById(R.id.mv_sns).performClick();
        // An unpaid viewer's contact tap shows the unlock dialog. It is found by its title view,
        // and cancelling it places no order.
        assertEquals("解锁联系方式", title(TestApp.dialog(R.id.tv_host_title)));
        click(TestApp.dialog(R.id.rl_cancel), R.id.rl_cancel);

        // Alipay and WeChat both answer unpaid: the app says so and the server keeps the chat gated.
        payBy(root, R.id.rl_pay_ali);
        // waitFor polls until the Alipay failure toast arrives, because the payment answer comes
        // back asynchronously.
        assertTrue(TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // Clearing the toast keeps the WeChat check below from passing on the Alipay toast.
        ShadowToast.reset();
        payBy(root, R.id.rl_pay_wx);
        // WeChat answers through a started activity, and its result only reaches the app once that
        // activity is run.
        HostFlow.runStartedActivity();
        TestApp.idle(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Map<String, Object> q = new HashMap<>();
        q.put("targetId", HostFlow.hostId);
        // Asking the server directly shows that the gate is enforced there as well as in the app:
        // with no paid order, the chat identifier call still returns NO_PERMISSION.
        assertEquals(STATUS_CODE.NO_PERMISSION, HostFlow.api().getChatUserIdentifier(q).execute().body().getCode());

        // The payment provider confirms the last order: contacts and chat open.
        TestApp.server.markPaid(TestApp.server.lastOrderNo());
        // The same tap as before now opens the contacts without a dialog, because an order has
        // been paid.
        root.findViewById(R.id.mv_sns).performClick();
        // text() gives null while tv_wechat is hidden, so the wait ends only once the view is both
        // visible and filled.
        assertTrue(TestApp.waitFor(() -> "host_wx".equals(text(root, R.id.tv_wechat))));
        root.findViewById(R.id.mv_qq).performClick();
        assertTrue(TestApp.waitFor(() -> "12345".equals(text(root, R.id.tv_qq))));
        root.findViewById(R.id.iv_host_chat).performClick();
        assertTrue(TestApp.waitFor(() -> "ChatFragment".equals(TestApp.topName(a))));
    }

    @Test
    public void aVipSpendsTheDailyQuotaWithConfirmThenMeetsTheUnlockDialog() throws Exception {
        // Only the viewer is signed in here, and the app is not started yet, so becomeVip's fresh
        // login becomes the stored user for the start below.
        HostFlow.viewer("13800000002", 1);
        HostFlow.becomeVip("13800000002");
        // Eight unlocks through the API leave 2 of the daily 10, which is the count the confirm
        // text below must quote.
        useUnlocks(8);
        FragmentActivity a = HostFlow.start("Host");
        View root = a.getWindow().getDecorView();
        ((RecyclerView) root.findViewById(R.id.rv_host_dream)).scrollToPosition(2);
        TestApp.idle(300);
        root.findViewById(R.id.mv_qq).performClick();
        // Confirming spends the ninth unlock, on Host's QQ.
        TestApp.answer("今日共 10 次，还剩 2 次，确定使用吗？", DialogAction.POSITIVE);
        assertTrue(TestApp.waitFor(() -> "12345".equals(text(root, R.id.tv_qq))));

        // The tenth unlock is spent on another user, so the next contact tap meets the used-up
        // dialog.
        useUnlocks(1);
        root.findViewById(R.id.mv_qq).performClick();
        TestApp.dialog("今日免费次数已用完").dismiss();
        // Host was unlocked today: chat opens without asking.
        root.findViewById(R.id.iv_host_chat).performClick();
        assertTrue(TestApp.waitFor(() -> "ChatFragment".equals(TestApp.topName(a))));
    }

    /**
     * Keeps its count across both tests, so phone numbers and names never repeat between calls.
     */
    private static int others;

    private static void useUnlocks(int n) throws Exception {
        for (int k = 0; k < n; k++) {
            Map<String, Object> q = new HashMap<>();
            // With others at 0, this builds the phone 13600000010 and then, after the increment,
            // the name Other1. The phone keeps 11 digits while others is below 90.
            q.put("targetId", TestApp.server.addUser("136000000" + (10 + others++), 0, "Other" + others));
            // The response is ignored; the test relies on each call using one of the signed-in
            // user's daily unlocks.
            HostFlow.api().getChatUserIdentifier(q).execute();
        }
    }

    /**
     * Opens the chat unlock dialog, checks its title, picks the rl_pay_ten option and then the
     * given channel, and waits 1000 ms for the order round trip.
     */
    private static void payBy(View root, int channel) throws Exception {
        root.findViewById(R.id.iv_host_chat).performClick();
        assertEquals("解锁私聊", title(TestApp.dialog(R.id.tv_host_title)));
        click(TestApp.dialog(R.id.rl_pay_ten), R.id.rl_pay_ten);
        click(TestApp.dialog(channel), channel);
        TestApp.idle(1000);
    }


    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_host_title)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * Returns null for a missing or non-visible view, so equals checks in waitFor predicates stay
     * false instead of throwing.
     */
    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null || v.getVisibility() != View.VISIBLE ? null : v.getText().toString();
    }
}
