/*
 * Follows a viewer from the chat unlock dialog's VIP option into MyVipFragment. There it checks
 * the plan list and the running total, then fails payment by Alipay and by WeChat. After the
 * WeChat order is marked paid, the VIP header must appear. The user-info header is expected hidden
 * while the viewer is not VIP.
 */
package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.values.IntProperty;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J13: buying VIP membership from another user's page (the unlock dialog's "become VIP"). */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void unpaidPurchaseLeavesTheUserNonVipAndAPaidOneShowsTheVipHeader() throws Exception {
        FragmentActivity a = HostFlow.open("13800000003", 1);
        a.getWindow().getDecorView().findViewById(R.id.iv_host_chat).performClick();
        TestApp.dialog(R.id.rl_pay_vip).findViewById(R.id.rl_pay_vip).performClick();
        TestApp.waitFor(() -> "MyVipFragment".equals(TestApp.topName(a)));
        View vip = TestApp.top(a).getView();
        RecyclerView plans = vip.findViewById(R.id.rv_vip_price);
        // The plan list loads asynchronously, so the test waits for its three items before reading
        // any texts.
        TestApp.waitFor(() -> plans.getAdapter().getItemCount() == 3);
        TestApp.idle(300);
        List<String> shown = TestApp.texts(vip);
        // Before any tap, the selected plan gives a total of 30.
        assertTrue(shown.toString(), shown.contains("一个月会员") && shown.contains("30元/月") && shown.contains("45元")
                && shown.contains("三个月会员") && shown.contains("23元/月") && shown.contains("合计：30 元"));
        assertEquals(View.GONE, vip.findViewById(R.id.rl_vip_user_info).getVisibility());
        TestApp.click(TestApp.viewWithText(vip, "三个月会员"));
        // The total follows the plan that is tapped.
        assertEquals("合计：68 元", text(vip, R.id.tv_vip_total));

        vip.findViewById(R.id.rl_pay_ali).performClick();
        vip.findViewById(R.id.mv_vip_sure).performClick();
        assertTrue(TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        vip.findViewById(R.id.rl_pay_wechat).performClick();
        vip.findViewById(R.id.mv_vip_sure).performClick();
        HostFlow.runStartedActivity();
        TestApp.idle(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // TestApp.mine() reads the server's view of the signed-in user, which stays non-VIP after
        // both failures.
        assertFalse(TestApp.mine().getData().isVip());

        // The payment provider confirms the WeChat order and WeChat reports success: the VIP header shows.
        TestApp.server.markPaid(TestApp.server.lastOrderNo());
        // The VIP screen is expected to refresh from this event and show the header.
        EventBus.getDefault().post(new IntProperty());
        assertTrue(TestApp.waitFor(() -> vip.findViewById(R.id.rl_vip_user_info).getVisibility() == View.VISIBLE));
        // The nickname comes from HostFlow.viewer: "13800000003".substring(9) is "03", giving
        // Viewer03.
        assertEquals("Viewer03", text(vip, R.id.tv_nick_name));
        // Only the prefix is checked, because the expiry date depends on when the test runs.
        assertTrue(text(vip, R.id.vip_date).startsWith("会员到期："));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
