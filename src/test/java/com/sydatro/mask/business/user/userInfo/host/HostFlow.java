package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.api.bean.ReqAddWish;
import com.sydatro.mask.business.user.api.bean.ReqMemberShip;
import com.sydatro.mask.business.user.api.bean.ReqUpdateInfo;
import com.sydatro.mask.business.user.api.service.OrderApi;
import com.sydatro.mask.business.user.api.service.UserApi;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Two users on the stand-in server: "Host" (a woman with a wish and WeChat/QQ contacts, set up through the
 * server's own endpoints) and a man viewing her; the app starts signed in and its world list opens her page.
 */
final class HostFlow {
    static String hostId, hostSig;

    private HostFlow() {
    }

    static UserApi api() {
        return ApiClientHolder.getRetrofit().create(UserApi.class);
    }

    /** Registers Host once (and the viewer), signs the viewer in, starts the app and opens Host's page. */
    static FragmentActivity open(String viewerPhone, int viewerGender) throws Exception {
        viewer(viewerPhone, viewerGender);
        return start("Host");
    }

    /** Registers Host once and the viewer, and signs the viewer in (the stored user of the next start). */
    static void viewer(String viewerPhone, int viewerGender) throws Exception {
        TestApp.grantAllPermissions();
        if (hostId == null) {
            hostId = TestApp.server.addUser("13900000001", 0, "Host");
            hostSig = TestApp.loginAs("13900000001").getUserSig();
            ReqUpdateInfo info = new ReqUpdateInfo();
            info.setWechat("host_wx");
            info.setQq("12345");
            info.setIntroduction("Hello there");
            api().updateInfo(info).execute();
            ReqAddWish wish = new ReqAddWish();
            wish.setPresentCode(2);
            wish.setDatingProgram(3);
            api().addDatingWish(wish).execute();
        }
        TestApp.server.addUser(viewerPhone, viewerGender, "Viewer" + viewerPhone.substring(9));
        TestApp.loginAs(viewerPhone);
    }

    /** Starts the app with the stored user and taps the named user's card in the world list. */
    static FragmentActivity start(String name) throws Exception {
        return start(name, null);
    }

    /** The same, in the list of the given home tab (e.g. "消息": the followed users). */
    static FragmentActivity start(String name, String tab) throws Exception {
        FragmentActivity home = (FragmentActivity) TestApp.startApp();
        View root = home.getWindow().getDecorView();
        if (tab != null) TestApp.click(TestApp.viewWithText(root, tab));
        int[] row = {0};
        TestApp.waitFor(() -> {
            RecyclerView world = root.findViewById(R.id.rv_world);
            if (tab == null && world.getAdapter() != null && row[0] < world.getAdapter().getItemCount()) world.scrollToPosition(row[0]++);
            return TestApp.viewWithText(root, name) != null;
        });
        assertNotNull(name + " in the list: " + TestApp.texts(root), TestApp.viewWithText(root, name));
        TestApp.click(TestApp.viewWithText(root, name));
        TestApp.waitFor(() -> TestApp.top(home) != null && !TestApp.topName(home).equals("HomeFragment"));
        TestApp.idle(500);
        return home;
    }

    /** Makes the signed-in user VIP as a paid order would, and signs in again so the stored user says so. */
    static void becomeVip(String phone) throws Exception {
        ReqMemberShip order = new ReqMemberShip();
        order.setProductId("vip1");
        order.setPaymentChannel("wechat_app");
        ApiClientHolder.getRetrofit().create(OrderApi.class).createMembershipOrder(order).execute();
        TestApp.server.markPaid(TestApp.server.lastOrderNo());
        TestApp.loginAs(phone);
    }

    /** The host as the server now shows her to the signed-in user. */
    static User hostOnServer() throws Exception {
        Map<String, Object> q = new HashMap<>();
        q.put("userId", hostId);
        return api().getOthersInfo(q).execute().body().getData();
    }

    /** The activity the app asked Android to start last (e.g. WeChat's answer), built and run as Android would. */
    static void runStartedActivity() throws Exception {
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        TestApp.open(next);
    }
}
