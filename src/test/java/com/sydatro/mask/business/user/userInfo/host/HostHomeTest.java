/*
 * Checks what Host's page shows a male viewer, and how the app reacts when the server refuses a
 * profile view for the day. The first test reads the header, album, wish row and footer after
 * scrolling the list. The second spends three views through the API with seeThreeOthers before
 * opening a page. It does this once as a man, who gets the VIP dialog, and once as a woman, who
 * gets the video verification dialog.
 */
package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: another user's home page, and the server's daily profile-view limit. */
@RunWith(RobolectricTestRunner.class)
public class HostHomeTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void showsHeaderAlbumFooterAndWishes() throws Exception {
        FragmentActivity a = HostFlow.open("13800000001", 1);
        assertEquals("HostHomeFragment", TestApp.topName(a));
        View root = a.getWindow().getDecorView();
        List<String> head = TestApp.texts(root);
        // Header texts come from the views: the nickname and age match exactly, while the city
        // only needs to appear in some text.
        assertTrue(head.toString(), head.contains("Host") && head.contains("31") && head.toString().contains("北京"));
        assertEquals(1, ((ViewPager) root.findViewById(R.id.vp_host_home)).getAdapter().getCount());
        // Opening Host is one of the three daily views, so 2 are left.
        assertEquals("今日还可查看 2 位用户", ShadowToast.getTextOfLatestToast());
        RecyclerView list = root.findViewById(R.id.rv_host_dream);
        // Row 1 of the list holds the wish and row 2 the footer; each needs scrolling and idling
        // before its texts exist.
        list.scrollToPosition(1);
        TestApp.idle(300);
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).contains("想和你：旅行"));
        list.scrollToPosition(2);
        TestApp.idle(300);
        List<String> foot = TestApp.texts(root);
        assertTrue(foot.toString(), foot.contains("165cm  ·  48kg") && foot.contains("吃饭") && foot.contains("Hello there"));
    }

    @Test
    public void usedUpViewsOpenThePermissionDialogs() throws Exception {
        // A man who has seen 3 other profiles today gets -100006: the VIP dialog, whose button opens the VIP screen.
        HostFlow.viewer("13800000002", 1);
        // Gender 0 adds women for the male viewer; three views use up his day.
        seeThreeOthers(0);
        FragmentActivity a = HostFlow.start("Host");
        // The server's -100006 answer shows the dialog under the tag noPermission. Its tv_be_vip
        // button leads to MyVipFragment.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("noPermission");
        View be = dialog.getDialog().findViewById(R.id.tv_be_vip);
        be.performClick();
        assertTrue(TestApp.waitFor(() -> "MyVipFragment".equals(TestApp.topName(a))));

        // A woman without video verification gets -100008: the verification dialog.
        TestApp.server.addUser("13900000009", 1, "Man");
        HostFlow.viewer("13800000003", 0);
        seeThreeOthers(1);
        HostFlow.start("Man");
        assertNotNull(TestApp.dialog("今日查看次数已用完，视频认证后每日可查看 3 位用户"));
    }

    private static void seeThreeOthers(int gender) throws Exception {
        for (int k = 0; k < 3; k++) {
            Map<String, Object> q = new HashMap<>();
            // The phone joins k and gender, for example k 2 and gender 1 give 13700000021, so the
            // two calls never collide.
            q.put("userId", TestApp.server.addUser("137000000" + k + gender, gender, "Other" + k));
            HostFlow.api().getOthersInfo(q).execute();
        }
    }
}
