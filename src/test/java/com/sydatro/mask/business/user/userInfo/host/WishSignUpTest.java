/*
 * Checks that signing up for Host's wish needs VIP, and that the sign-up form refuses to submit
 * until both city and time are chosen. After a successful sign-up, it asks the server's
 * im/messages endpoint for Host's messages from peer 10000, using her identifier and signature. It
 * expects the notice to quote the wish, city and time.
 */
package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15f sign up for a wish (VIP only) and J17 the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class WishSignUpTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void onlyAVipSignsUpAndEveryFieldIsRequired() throws Exception {
        FragmentActivity a = HostFlow.open("13800000001", 1);
        // For a non-VIP viewer, the sign-up button opens the VIP dialog instead of the form.
        signUp(a);
        Dialog vipDialog = TestApp.dialog(R.id.iv_vip_tobe);
        assertTrue(vipDialog.findViewById(R.id.iv_vip_tobe).isShown());
        vipDialog.findViewById(R.id.iv_vip_dialog_close).performClick();
        assertEquals("HostHomeFragment", TestApp.topName(a));

        // After becoming VIP, the app is started again so the stored user it loads is VIP.
        HostFlow.becomeVip("13800000001");
        FragmentActivity b = HostFlow.start("Host");
        signUp(b);
        TestApp.waitFor(() -> "SignUpFragment".equals(TestApp.topName(b)));
        View form = TestApp.top(b).getView();
        // The form comes filled in with Host's nickname and her wish.
        assertEquals("Host", text(form, R.id.tv_sign_name));
        assertEquals("旅行", text(form, R.id.tv_sign_up_show));
        form.findViewById(R.id.sign_up_sure).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.rl_sign_up_city).performClick();
        // The city picker is an AlertDialog list, and the first item is chosen.
        shadowOf((AlertDialog) TestApp.dialog(TestApp.alertList())).clickOnItem(0);
        String city = text(form, R.id.tv_sign_up_city);
        form.findViewById(R.id.sign_up_sure).performClick();
        // With a city but no time, submitting keeps the form open.
        assertEquals("SignUpFragment", TestApp.topName(b));
        form.findViewById(R.id.rl_sign_up_time).performClick();
        // The time picker's confirm button is looked up in the activity window, not in the form's
        // view.
        b.getWindow().getDecorView().findViewById(R.id.btnSubmit).performClick();
        String time = text(form, R.id.tv_sign_up_time);
        // Both values must be non-empty for the message check below to be meaningful.
        assertFalse(city.isEmpty() || time.isEmpty());
        form.findViewById(R.id.sign_up_sure).performClick();
        TestApp.waitFor(() -> "HostHomeFragment".equals(TestApp.topName(b)));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The server tells the host through the system account.
        String body = "{\"identifier\":\"" + HostFlow.hostId + "\",\"userSig\":\"" + HostFlow.hostSig + "\",\"peer\":\"10000\"}";
        // A plain OkHttpClient posts the JSON body straight to the server, outside the app's own
        // API client, and reads back the reply as a string.
        String inbox = new OkHttpClient().newCall(new Request.Builder().url(TestApp.server.baseUrl() + "im/messages")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body().string();
        assertTrue(inbox, inbox.contains("报名了你的约会心愿：旅行，" + city + "，" + time));
    }

    /**
     * Row 1 of the page list holds the wish and its sign-up button, so it is scrolled into layout
     * before the tap.
     */
    private static void signUp(FragmentActivity a) throws Exception {
        RecyclerView list = a.getWindow().getDecorView().findViewById(R.id.rv_host_dream);
        list.scrollToPosition(1);
        TestApp.idle(300);
        a.getWindow().getDecorView().findViewById(R.id.mv_sign_up).performClick();
        TestApp.idle(300);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
