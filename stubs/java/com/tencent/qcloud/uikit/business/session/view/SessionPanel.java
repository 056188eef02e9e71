// Stand-in for Tencent TUIKit's SessionPanel (with the app's customisations setOnSessionNotify/loadSessionData): a
// plain view listing the logged-in user's conversations from the stand-in server (POST im/sessions) with unread counts.
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SessionPanel extends LinearLayout {
    public TextView mTitleBar;
    private final ListView listView;
    private final List<SessionInfo> sessions = new ArrayList<>();
    private SessionClickListener sessionClick;
    private OnSessionNotify sessionNotify;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public SessionInfo getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows show only the nickname, the last text and the unread count, whereas TUIKit's
            // session rows also show an avatar and a time.
            SessionInfo info = getItem(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(24, 20, 24, 20);
            TextView text = new TextView(getContext());
            text.setText(info.getNickName() + "\n" + (info.getLastText() == null ? "" : info.getLastText()));
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (info.getUnRead() > 0) {
                TextView unread = new TextView(getContext());
                unread.setText(String.valueOf(info.getUnRead()));
                unread.setTextColor(0xFFFF4444);
                row.addView(unread);
            }
            return row;
        }
    };

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TextView(context);
        mTitleBar.setText("会话");
        mTitleBar.setPadding(24, 20, 24, 20);
        addView(mTitleBar);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sessionClick != null) {
                    sessionClick.onSessionClick(sessions.get(position));
                }
            }
        });
    }

    public void initDefault() {
        listView.setAdapter(adapter);
        loadSessionData();
    }

    /**
     * The list changes only when this method is called, and a failed request or no logged-in user
     * leaves it as it was, whereas TUIKit's panel refreshes itself as conversations change.
     */
    public void loadSessionData() {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            return;
        }
        TIMManager.getInstance().request("im/sessions", new HashMap<String, Object>(), new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(JsonElement data) {
                sessions.clear();
                sessions.addAll(Arrays.asList(new Gson().fromJson(data, SessionInfo[].class)));
                adapter.notifyDataSetChanged();
                if (sessionNotify != null) {
                    int unread = 0;
                    for (SessionInfo info : sessions) {
                        unread += info.getUnRead();
                    }
                    sessionNotify.onSessionNotify(unread);
                    sessionNotify.onSessionVisible(!sessions.isEmpty());
                }
            }
        });
    }

    public void setSessionClick(SessionClickListener click) {
        sessionClick = click;
    }

    public void setOnSessionNotify(OnSessionNotify notify) {
        sessionNotify = notify;
    }

    public BaseAdapter getSessionAdapter() {
        return adapter;
    }

    public interface OnSessionNotify {
        void onSessionNotify(int unreadCount);

        void onSessionVisible(boolean visible);
    }
}
