/*
 * Covers HomeActivity's shell: tab switching, the location upload, exit on the second back press,
 * and how stale-token and banned answers end the session. TestApp.as calls the server as another
 * user. This lets the first test plant Amy's location and later read Tom's distance from her side.
 * The second test saves a user whose token the server no longer accepts. It then feeds a banned
 * answer straight to the response check and expects a logout that deletes the local user row.
 */
package com.sydatro.mask.business.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.world.view.impl.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** The home tabs not hidden, by class name. */
    private static List<String> shownTabs(FragmentActivity home) {
        List<String> out = new ArrayList<>();
        // The shell fragment is found by its simple class name; the tabs are its child fragments,
        // and the shown tab is the one not hidden.
        Fragment shell = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        for (Fragment f : shell.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                out.add(f.getClass().getSimpleName());
            }
        }
        return out;
    }

    @Test
    public void homeShowsOneTabAtATimeUploadsItsLocationAndExitsOnSecondBack() throws Exception {
        String me = TestApp.server.addUser("13800000021", 1, "Tom");
        TestApp.server.addUser("13800000022", 0, "Amy");
        User other = TestApp.loginAs("13800000022");
        // Amy is placed at latitude 31.2, longitude 121.5, as the point Tom's distance is measured
        // from.
        TestApp.as(other, "v1/system/uploadLocation", "{\"city\":\"上海\",\"longitude\":\"121.5\",\"latitude\":\"31.2\"}");
        TestApp.loginAs("13800000021");
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        FragmentActivity home = (FragmentActivity) TestApp.launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("[NewWorldFragment]", shownTabs(home).toString());
        home.findViewById(R.id.ll_mine).performClick();
        TestApp.idle(100);
        assertEquals("[MineFragment]", shownTabs(home).toString());
        home.findViewById(R.id.ll_chat).performClick();
        TestApp.idle(100);
        assertEquals("[MessageFragment]", shownTabs(home).toString());

        // self info loaded, then a fix (11 km north of the other user) is taken and uploaded
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Moving 0.1 degree of latitude at the same longitude is about 11.1 km north. The
        // assertion below allows 2 km either way.
        fix.setLatitude(31.3);
        fix.setLongitude(121.5);
        fix.setAccuracy(5);
        // One matcher is reused, with reset supplying each new server reply.
        Matcher distance = Pattern.compile("\"distance\":\"([0-9.]+)km").matcher("");
        assertTrue(TestApp.waitFor(() -> {
            // Each poll sends the fix again with the current time until Amy's view of Tom includes
            // a distance.
            fix.setTime(System.currentTimeMillis());
            gps.simulateLocation(fix);
            return distance.reset(TestApp.as(other, "v1/account/info/others", "{\"userId\":\"" + me + "\"}")).find();
        }));
        assertEquals(11, Double.parseDouble(distance.group(1)), 2);

        // The first back press only shows the twice_exit toast; the second finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.twice_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void staleTokenAndBannedAnswersShowTheirDialogsAndLogOut() throws Exception {
        TestApp.server.visitorOpen = false;
        TestApp.server.addUser("13800000023", 1, "Jim");
        // This first login's user is kept; a second login changes the server's token, so this
        // saved copy holds a stale one.
        User stale = TestApp.loginAs("13800000023");
        TestApp.loginAs("13800000023"); // signed in elsewhere: the server's token changes
        // The stale user is made the stored user, which the next launch sends to the server.
        CurrentUser.setCurrentUser(null);
        CurrentUser.saveUser(stale);

        Activity home = TestApp.launch();
        // The stale token triggers the need_login dialog, and it is dismissed with the negative
        // button.
        TestApp.answer(home.getString(R.string.need_login), DialogAction.NEGATIVE);

        // no server answers -5 (banned); a presenter's check of such an answer shows the banned dialog
        BaseResponse banned = new Gson().fromJson("{\"code\":-5,\"msg\":\"\"}", BaseResponse.class);
        // An anonymous SoftRefHolder around home reaches checkResponse, which returns false for
        // the code -5 answer and shows the banned dialog.
        assertFalse(new SoftRefHolder<Object>(home) {
            boolean check() {
                return checkResponse(banned);
            }
        }.check());
        TestApp.answer(home.getString(R.string.banned_hint), DialogAction.POSITIVE);
        assertEquals(LoginOrRegisterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out deletes the user's row asynchronously, so the test polls until the query
        // finds none.
        assertTrue(TestApp.waitFor(() -> AppDatabase.getInstance()
                .query("SELECT * FROM user WHERE userId = ?", new Object[]{stale.getUserId()}).getCount() == 0));
    }
}
