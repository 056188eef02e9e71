package com.sydatro.mask.business.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.database.entity.User;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;



/** The message jobs' way in (the app started signed in, on its chat tab), their views, and other phones' requests. */
final class ChatScreens {
    /** Starts the app (welcome, then the activity it opens) signed in as this phone and opens the chat tab. */
    static Activity chatTab(String phone) throws Exception {
        TestApp.grantAllPermissions();
        TestApp.loginAs(phone);
        TIMManager.getInstance().logout(null); // a new process holds no IM login
        Activity home = TestApp.startApp();
        TestApp.idle(300);
        home.findViewById(R.id.ll_chat).performClick();
        TestApp.idle(300);
        return home;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static void tab(Activity home, String title) throws Exception {
        ((View) TestApp.viewWithText(root(home), title).getParent()).performClick();
        TestApp.idle(300);
    }

    static View badge(Activity home, String title) {
        return ((View) TestApp.viewWithText(root(home), title).getParent()).findViewById(R.id.tv_tab_red);
    }

    /** On the world tab, taps the like button of this user's card; then back to the chat tab. */
    static void likeInWorld(Activity home, String nickname) throws Exception {
        home.findViewById(R.id.ll_world).performClick();
        TestApp.waitFor(() -> TestApp.viewWithText(root(home), nickname) != null);
        View like = null;
        for (ViewParent p = TestApp.viewWithText(root(home), nickname).getParent(); like == null && p instanceof View; p = p.getParent()) {
            like = ((View) p).findViewById(R.id.iv_like);
        }
        like.performClick();
        TestApp.idle(500);
        home.findViewById(R.id.ll_chat).performClick();
        TestApp.idle(300);
    }

    static void openSession(Activity home, String nickname) throws Exception {
        ListView list = first(home.findViewById(R.id.session_panel), ListView.class);
        TestApp.waitFor(() -> row(list, nickname) >= 0);
        list.performItemClick(null, row(list, nickname), 0);
        TestApp.waitFor(() -> home.findViewById(R.id.chat_panel) != null);
        TestApp.idle(500);
    }

    static int row(ListView list, String nickname) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (nickname.equals(((SessionInfo) list.getAdapter().getItem(i)).getNickName())) return i;
        }
        return -1;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A user's request to the IM service with the user's IM sig (im/messages with a peer, im/sessions without). */
    static JsonObject im(User user, String path, String peer) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("peer", peer);
        body.addProperty("identifier", user.getUserId());
        body.add("userSig", json(TestApp.as(user, "v1/chat/sig?userId=" + user.getUserId(), "{}")).getAsJsonObject("data").get("urlSig"));
        return json(TestApp.as(user, path, body.toString()));
    }

    static JsonObject json(String reply) {
        return new Gson().fromJson(reply, JsonObject.class);
    }

    static void greet(User from, String to) throws Exception {
        TestApp.as(from, "v1/account/greeting", "{\"userIdList\":[\"" + to + "\"]}");
    }
}
