/*
 * Exercises follow, blacklist and report on Host's page, and checks each action against Host as
 * the server returns her to the viewer, not only in the views. followThenUnfollow uses the page
 * heart to follow and the header heart to unfollow. blockReportAndUnblock works through the "more"
 * menu and captures System.out to read the report the server prints. It then reopens Host from the
 * messages tab to unblock her.
 */
package com.sydatro.mask.business.user.userInfo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15a follow/unfollow, J15b block/unblock, J16 report, from another user's home page. */
@RunWith(RobolectricTestRunner.class)
public class FollowBlockReportTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void followThenUnfollow() throws Exception {
        FragmentActivity a = HostFlow.open("13800000004", 1);
        View root = a.getWindow().getDecorView();
        View like = root.findViewById(R.id.iv_host_like);
        like.performClick();
        // The page heart hides once the follow succeeds, which tells the test the request has
        // completed.
        assertTrue(TestApp.waitFor(() -> like.getVisibility() == View.GONE));
        assertTrue(HostFlow.hostOnServer().isFollowed());
        // The header's heart toggles it back.
        root.findViewById(R.id.iv_like).performClick();
        assertTrue(TestApp.waitFor(() -> !HostFlow.hostOnServer().isFollowed()));
    }

    @Test
    public void blockReportAndUnblock() throws Exception {
        FragmentActivity a = HostFlow.open("13800000005", 1);
        View root = a.getWindow().getDecorView();
        // Host is followed first so that she can still be reached from the messages tab once
        // blocking removes her from the world list.
        root.findViewById(R.id.iv_host_like).performClick();
        menu(root, "加入黑名单");
        assertTrue(TestApp.waitFor(() -> HostFlow.hostOnServer().isBlocked()));

        menu(root, "举报");
        TestApp.waitFor(() -> "ReportFragment".equals(TestApp.topName(a)));
        View report = TestApp.top(a).getView();
        // System.out is redirected to capture the server's report line. The finally block restores
        // it even when an assertion inside fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            report.findViewById(R.id.mv_submit).performClick(); // no reason picked: nothing is sent
            TestApp.idle(500);
            // Still being on ReportFragment shows that submitting without a reason went nowhere.
            assertEquals("ReportFragment", TestApp.topName(a));
            report.findViewById(R.id.rl_report_two).performClick();
            report.findViewById(R.id.mv_submit).performClick();
            // waitFor's result is not asserted here; the toast and log checks below decide the
            // outcome.
            TestApp.waitFor(() -> "HostHomeFragment".equals(TestApp.topName(a)));
        } finally {
            System.setOut(out);
        }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        String reason = ((android.widget.TextView) report.findViewById(R.id.tv_report_two)).getText().toString();
        // Splitting on "report from " gives two pieces only when the marker appears exactly once,
        // which proves the submit without a reason sent no report.
        assertTrue(log.toString(), log.toString().contains("report from ") && log.toString().contains(HostFlow.hostId + ": " + reason)
                && log.toString().split("report from ").length == 2);

        // A blocked user leaves the world list; her page is still reached from the followed users, and unblocks.
        FragmentActivity b = HostFlow.start("Host", "消息");
        menu(b.getWindow().getDecorView(), "移除黑名单");
        assertTrue(TestApp.waitFor(() -> !HostFlow.hostOnServer().isBlocked()));
    }

    /**
     * Opens the "more" menu by its label and taps the named entry in the dialog that follows.
     */
    private static void menu(View root, String item) throws Exception {
        TestApp.viewWithText(root, "更多").performClick();
        TestApp.tapDialog(item);
    }
}
