/*
 * Drives the radio journey end to end. Users are seeded on the server, one publishes a radio
 * through the API and another, made VIP, enrols in it; then a third user opens the radio tab in
 * the UI. That viewer first sees the enrolment count and gets the become-VIP dialog on tapping
 * sign-up, then turns VIP, starts home again and enrols through SignUpFragment. The last checks
 * read both the row's label and the publisher's radio from the server, so UI and server must
 * agree.
 */
package com.sydatro.mask.business.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.world.WorldFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5: the radio list shows others' radios with their enrolment count; a VIP enrols through the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class RadioEnrolTest {
    @BeforeClass
    public static void server() {
        // Runs once for the class, before the test seeds any user on this server.
        TestApp.startServer();
    }

    @Test
    public void enrol() throws Exception {
        TestApp.server.addUser("13700000001", 0, "Pam");
        TestApp.server.addUser("13900000001", 1, "Ned");
        TestApp.server.addUser("13800000001", 1, "Vic");
        User pam = TestApp.loginAs("13700000001");
        TestApp.as(pam, "v1/account/info/uploadVideo", "{\"videoUrl\":\"http://v/pam.mp4\"}");
        // The dating time is three days ahead: 3 × 86,400,000 ms, one day in milliseconds, added
        // to now.
        long day = System.currentTimeMillis() + 3 * 86400000L;
        TestApp.as(pam, "v1/radio/publish", "{\"datingPrograms\":[1,2],\"datingCity\":\"北京\",\"datingTime\":" + day
                + ",\"datingContent\":\"周末见\"}");
        // Pulls the first "id" made of digits out of the publisher's radio answer. (?s) lets .*
        // span line breaks, and the lazy .*? makes the first id win. If no id matches, replaceAll
        // returns the whole answer unchanged, and the enrol call below sends that as radioId.
        String radioId = TestApp.as(pam, "v1/radio/mine", "{}").replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
        // Makes this user VIP and then enrols it, so the count is one before the viewer arrives.
        TestApp.vip(TestApp.loginAs("13900000001"));
        TestApp.as(TestApp.loginAs("13900000001"), "v1/radio/enroll", "{\"radioId\":\"" + radioId + "\",\"userId\":\""
                + pam.getUserId() + "\",\"datingPrograms\":[1],\"datingCity\":\"北京\",\"datingTime\":" + day + "}");

        // without VIP, signing up asks to become VIP
        FragmentActivity home = WorldFlow.start("13800000001");
        RecyclerView list = radios(home);
        // The first row's count reflects that single earlier enrolment.
        assertEquals("报名(1)", ((TextView) WorldFlow.row(list, 0).findViewById(R.id.tv_sign_up_count)).getText().toString());
        assertEquals("周末见", ((TextView) WorldFlow.row(list, 0).findViewById(R.id.tv_date_intro)).getText().toString());
        WorldFlow.row(list, 0).findViewById(R.id.rl_sign_up_info).performClick();
        assertNotNull(TestApp.dialog(R.id.iv_vip_tobe));
        // Still on HomeFragment, because without VIP the tap only shows the dialog.
        assertEquals("HomeFragment", TestApp.topName(home));

        TestApp.vip(TestApp.loginAs("13800000001"));
        // A new home is started after the VIP change and the radio tab is opened again; from here
        // the list used is list2.
        home = WorldFlow.start("13800000001");
        RecyclerView list2 = radios(home);
        WorldFlow.row(list2, 0).findViewById(R.id.rl_sign_up_info).performClick();
        // home was reassigned above, so the lambdas below need this effectively final copy.
        FragmentActivity h = home;
        assertTrue(TestApp.waitFor(() -> TestApp.topName(h).equals("SignUpFragment")));
        assertEquals("北京", ((TextView) home.findViewById(R.id.tv_sign_up_city)).getText().toString());
        home.findViewById(R.id.sign_up_sure).performClick();
        assertTrue(TestApp.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()) && TestApp.topName(h).equals("HomeFragment")));
        // The row's refresh is awaited without asserting; if the label never changed, the next
        // line fails and shows the actual text.
        TestApp.waitFor(() -> "已报名(2)".equals(((TextView) WorldFlow.row(list2, 0).findViewById(R.id.tv_sign_up_count)).getText().toString()));
        assertEquals("已报名(2)", ((TextView) WorldFlow.row(list2, 0).findViewById(R.id.tv_sign_up_count)).getText().toString());
        // After enrolling, the row's sign-up area is disabled.
        assertFalse(WorldFlow.row(list2, 0).findViewById(R.id.rl_sign_up_info).isEnabled());
        // The server counts two applicants: the earlier VIP and this viewer.
        assertTrue(TestApp.as(pam, "v1/radio/mine", "{}").contains("\"applicantNumber\":2"));
    }

    /** Opens the radio tab and waits for its list. */
    static RecyclerView radios(FragmentActivity home) throws Exception {
        // Tapping the tab starts the load. The list is returned only once WorldFlow.rows finds
        // rows with a name view, so callers can read row 0 at once.
        home.findViewById(R.id.ll_radio).performClick();
        RecyclerView list = home.findViewById(R.id.rv_radio);
        assertTrue(TestApp.waitFor(() -> !WorldFlow.rows(list, R.id.tv_name, 1).isEmpty()));
        return list;
    }
}
