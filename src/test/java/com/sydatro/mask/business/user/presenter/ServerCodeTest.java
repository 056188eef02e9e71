/*
 * Calls the user presenters directly against the test server and records each callback they make
 * in one list. Each test can then compare the exact order of what reached the views. Each view
 * method appends its own tag, and those tags name what the callback means in these tests. The
 * first test checks the profile and chat gates for each caller, and the second the stale-token,
 * released-presenter and banned paths, partly through EventBus. The third checks the order of
 * cached and server following lists.
 */
package com.sydatro.mask.business.user.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.follow.MemberActionCallback;
import com.sydatro.mask.business.user.userInfo.UserDetailView;
import com.sydatro.mask.business.user.userInfo.UserListView;
import com.sydatro.mask.business.values.IntValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the presenters pass the server's codes on to their views, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCodeTest {
    /**
     * Static so the class-wide setup can fill it; it holds the four target user ids.
     */
    private static String[] targets = new String[4];
    /**
     * Synchronized because callbacks append to it while the test thread reads it inside waitFor.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void server() {
        TestApp.startServer();
        TestApp.server.addUser("13900000001", 1, "Man");
        TestApp.server.addUser("13900000002", 0, "Woman");
        // The targets get phones 13900000010 to 13900000013 and the names T0 to T3.
        for (int i = 0; i < targets.length; i++) {
            targets[i] = TestApp.server.addUser("1390000001" + i, 0, "T" + i);
        }
    }

    /**
     * Receives IntValue events only while the second test has this instance registered on the
     * default bus.
     */
    @Subscribe
    public void onUserEvent(IntValue value) {
        events.add("event:" + value.value);
    }

    private final UserDetailView detail = new UserDetailView() {
        @Override public void showUser(User user) { events.add("user:" + user.getNickname()); }
        // The tags used in the expected strings: showEditError is logged as needVideo and
        // showMessage as needUnlock.
        @Override public void showEditError(String msg) { events.add("needVideo:" + msg); }
        @Override public void showMessage(String msg) { events.add("needUnlock:" + msg); }
        @Override public void showWarning(String msg) { events.add("warning:" + msg); }
        @Override public void onNetError() { events.add("net"); }
    };

    private final MemberActionCallback chat = new MemberActionCallback() {
        @Override public void onSuccess() { events.add("chat"); }
        @Override public void onFailed() { events.add("chatFailed"); }
        // Likewise, onCancel is logged as chatNeedsVideo and onFinish as chatNeedsUnlock.
        @Override public void onCancel() { events.add("chatNeedsVideo"); }
        @Override public void onFinish() { events.add("chatNeedsUnlock"); }
        @Override public void onNetError() { events.add("net"); }
    };

    /**
     * Waits until count entries exist, then idles 200 ms so that a late extra callback would also
     * land and break the exact comparison.
     */
    private void await(int count) throws Exception {
        assertTrue(events.toString(), TestApp.waitFor(() -> events.size() >= count));
        TestApp.idle(200);
    }

    @Test
    public void profileAndChatGatesReachTheViewsAsNeedUnlockOrNeedVideo() throws Exception {
        // Each caller loads four profiles and then reports the first target. Each call adds one
        // entry and is awaited before the next, so the entries keep call order.
        for (String phone : new String[]{"13900000001", "13900000002"}) {
            TestApp.loginAs(phone);
            for (String target : targets) {
                new UserInfoPresenter(detail).loadUserInfo(target);
                await(events.size() + 1);
            }
            new ReportPresenter(chat).report(targets[0]);
            await(events.size() + 1);
        }
        // For both callers the first three profiles load and the fourth is gated with the message
        // 3. The first caller gets needUnlock and chatNeedsUnlock, the second needVideo and
        // chatNeedsVideo, ten entries in all.
        assertEquals("[user:T0, user:T1, user:T2, needUnlock:3, chatNeedsUnlock, "
                + "user:T0, user:T1, user:T2, needVideo:3, chatNeedsVideo]", events.toString());
    }

    @Test
    public void staleTokenAsksForLoginUnlessVisitorsAreAllowedAndBannedIsReported() throws Exception {
        // Registered so events posted on the default bus land in the same list.
        EventBus.getDefault().register(this);
        TestApp.loginAs("13900000001");
        CurrentUser.getCurrentUser().setToken("stale");
        TestApp.server.visitorOpen = true;
        // The config is reloaded after each switch and awaited, so the next call runs under the
        // server's current visitor setting.
        ConfigCache.loadConfig();
        assertTrue(TestApp.waitFor(ConfigCache::isVisitorOpen));
        // With visitors open, the stale token gives the warning entry.
        new UserInfoPresenter(detail).loadUserInfo(targets[1]);
        await(1);
        TestApp.server.visitorOpen = false;
        ConfigCache.loadConfig();
        assertTrue(TestApp.waitFor(() -> !ConfigCache.isVisitorOpen()));
        // With visitors closed, the same call gives event 100 instead.
        new UserInfoPresenter(detail).loadUserInfo(targets[1]);
        await(2);
        // A released presenter gives its view nothing.
        TestApp.loginAs("13900000001");
        UserInfoPresenter released = new UserInfoPresenter(detail);
        released.loadUserInfo(targets[1]);
        // clear() right after the request means the answer, whenever it comes, must add nothing
        // during the second of waiting.
        released.clear();
        TestApp.idle(1000);
        assertEquals("[warning:请先登录, event:100]", events.toString());

        // No server answer bans an account; -5 is the banned code the holder turns into event 101.
        BaseResponse banned = new BaseResponse();
        banned.setCode(-5);
        // An anonymous holder subclass calls checkResponse; with code -5 it returns false and
        // posts event 101.
        assertFalse(new SoftRefHolder<Object>(this) {
            boolean check() { return checkResponse(banned); }
        }.check());
        assertEquals("[warning:请先登录, event:100, event:101]", events.toString());
        // Unregistered so this instance gets no events after the test.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void cachedFollowingListComesFirstThenTheServerOneOnlyWhenAsked() throws Exception {
        List<String> loads = Collections.synchronizedList(new ArrayList<>());
        UserListView view = new UserListView() {
            @Override public void onError(String msg) { loads.add("error:" + msg); }
            @Override public void onUsersLoaded(boolean cached, List<User> users) {
                List<String> names = new ArrayList<>();
                for (User user : users) names.add(user.getNickname());
                loads.add(cached + ":" + names);
            }
            @Override public void onComplete() { loads.add("net"); }
        };
        TestApp.loginAs("13900000001");
        UserListPresenter presenter = new UserListPresenter(view);
        // The first load with true gives one entry: the cached list, empty at this point.
        presenter.loadUserList(true, "", 20);
        assertTrue(TestApp.waitFor(() -> loads.size() == 1));
        // Following T2 through the API gives the second entry.
        UserApi2.getInstance().followUser(targets[2], new ApiCallback<BaseResponse>() {
            @Override public void onFailure() { }
            @Override public void onResult(BaseResponse response, Object extra) { loads.add("followed"); }
        });
        assertTrue(TestApp.waitFor(() -> loads.size() == 2));
        // The same call now gives two entries, both flagged cached: the empty list first, then one
        // holding T2.
        presenter.loadUserList(true, "", 20);
        assertTrue(TestApp.waitFor(() -> loads.size() == 4));
        // With false it gives one entry: T2, with the cached flag off.
        presenter.loadUserList(false, "", 20);
        assertTrue(TestApp.waitFor(() -> loads.size() == 5));
        // A pause so any further callback, such as onComplete's "net", would show in the exact
        // list below.
        TestApp.idle(300);
        assertEquals("[true:[], followed, true:[], true:[T2], false:[T2]]", loads.toString());
    }
}
