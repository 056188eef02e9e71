/*
 * Lists IM sessions in a SessionPanel and opens the test chat for a clicked one-to-one session;
 * findView sets the panel up, installs the click listener and hides the panel's own title bar,
 * while the other hooks are empty.
 */
package com.sydatro.mask.atest;

import android.view.View;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

public class TestFragment extends BaseFragment {

    private SessionPanel sessionPanel;

    @Override
    protected int layoutResID() {
        return R.layout.fragment_test;
    }

    @Override
    protected void findView(View view) {
        sessionPanel = view.findViewById(R.id.session_panel);
        sessionPanel.initDefault();
        sessionPanel.setSessionClick(new SessionClickListener() {
            @Override
            public void onSessionClick(SessionInfo info) {
                // Group sessions are only logged; only non-group sessions navigate to the chat
                // fragment.
                if (!info.isGroup()){

                    // The peer id is passed on as the chat id.
                    FragmentNavigator.navigateToTestChat(TestFragment.this, info.getPeer());
                }
                // Runs for every click, group or not, after any navigation call.
                FileLogger.log("@cly IM session = " + info.toString());
            }
        });
        // The panel's built-in title bar is hidden once initDefault has set the panel up.
        sessionPanel.mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String fragmentTag() {
        return TestFragment.class.getSimpleName();
    }

    @Override
    protected boolean iniTitleBar() {
        return true;
    }
}
