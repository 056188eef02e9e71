/*
 * Lists chat sessions once IM login succeeds, and shows a hint while push is off. beforeInitView
 * starts the login. On success the session panel is wired up 500 ms later; on failure the login is
 * retried until retryCount runs out. Session counts go to an optional SessionListener, and tapping
 * a one-to-one session opens the chat with that peer.
 */
package com.sydatro.mask.business.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.DelayedHandler;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.im.IMManager;
import com.sydatro.mask.ui.MsgView;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

public class ChatListFragment extends BaseFragment {
    private SessionPanel sessionPanel;
    private RelativeLayout emptyLayout;
    private RelativeLayout pushHintLayout;
    private MsgView openPushView;
    private ImageView closePushView;
    private ChatListFragment.SessionListener sessionListener;

    /**
     * Caps login attempts. Starting at 3, the first and second failures drop it to 2 and 1 and
     * each retries; the third failure reaches 0 and stops, so there are three attempts at most. It
     * is never reset.
     */
    private int retryCount = 3;

    private DelayedHandler delayHandler = new DelayedHandler();
    public static ChatListFragment newInstance(){
        return new ChatListFragment();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_chat_list;
    }

    public void setSessionListener(ChatListFragment.SessionListener sessionListener){
        this.sessionListener = sessionListener;
    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected void beforeInitView() {
        connectIm();
    }

    private void connectIm(){
        IMManager.loginIM(CurrentUser.getCurrentUser(), new IMManager.IMLoginCallback() {
            @Override
            public void onSuccess() {
                // Setup runs on DelayedHandler 500 ms after login; if findView has not run by
                // then, setupSessionPanel returns without wiring anything.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupSessionPanel();
                    }
                },500);
            }

            @Override
            public void onFailure() {
                retryCount--;
                if(retryCount > 0){
                    connectIm();
                }
            }
        });
    }

    @Override
    protected void findView(View view) {
        sessionPanel = view.findViewById(R.id.session_panel);
        sessionPanel.mTitleBar.setVisibility(View.GONE);

        emptyLayout = view.findViewById(R.id.rl_chat_empty);
        pushHintLayout = view.findViewById(R.id.rl_push_hint);
        openPushView = view.findViewById(R.id.mv_open_push);
        closePushView = view.findViewById(R.id.iv_push_close);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is checked again on each resume, so a change to the push setting made elsewhere
        // shows up when the user returns.
        if(pushHintLayout != null){
            pushHintLayout.setVisibility(IMManager.isPushEnabled() ? View.GONE : View.VISIBLE);
        }

        // Sessions are reloaded on every resume, whether or not the login has finished.
        if(sessionPanel != null){
            sessionPanel.loadSessionData();
        }
    }

    @Override
    protected void initView() {
        pushHintLayout.setVisibility(IMManager.isPushEnabled() ? View.GONE : View.VISIBLE);
        // The fragment itself is the click listener, and onClick tells the two views apart by id.
        openPushView.setOnClickListener(this);
        closePushView.setOnClickListener(this);
    }

    private void setupSessionPanel(){
        FileLogger.log("@cly: chatList setData");
        if(sessionPanel == null){
            return;
        }
        sessionPanel.setOnSessionNotify(new SessionPanel.OnSessionNotify() {
            @Override
            public void onSessionNotify(int count) {
                // The listener is optional; counts reported before setSessionListener is called
                // are dropped.
                if(sessionListener != null){
                    sessionListener.onSessionChanged(count);
                }
            }

            @Override
            public void onSessionVisible(boolean visible) {
                // When the panel reports visible sessions the empty layout hides; otherwise it
                // shows.
                emptyLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });
        sessionPanel.setSessionClick(new SessionClickListener() {
            @Override
            public void onSessionClick(SessionInfo info) {
                FileLogger.log("@cly IM session = "+info.toString());
                // Group sessions are ignored. One-to-one sessions log click_im and navigate with
                // the peer id, nickname and icon URL.
                if(!info.isGroup()){
                    UmengAnalytics.recordEventValue("click_im",info.getPeer());
                    FragmentNavigator.navigateToChat(ChatListFragment.this, info.getPeer(), info.getNickName(),info.getIconUrl());
                }
            }
        });
        sessionPanel.initDefault();
        // An empty adapter right after initDefault shows the empty layout at once, without waiting
        // for onSessionVisible.
        if(sessionPanel.getSessionAdapter().getCount() <= 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String fragmentTag() {
        return ChatListFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.mv_open_push){
            FragmentNavigator.navigateToSetting(this);
        }else if(id == R.id.iv_push_close){
            // Closing hides the hint only until the next onResume, which sets it again from the
            // push state.
            pushHintLayout.setVisibility(View.GONE);
        }
    }

    public interface SessionListener{
        void onSessionChanged(int count);
    }
}
