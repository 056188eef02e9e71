/*
 * Static about screen: it sets its title, inflates fragment_about_us and writes a fixed version
 * label into one TextView; it has no click handling or presenter.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment {
    private TextView versionText;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.about_us);
        return true;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void findView(View view) {
        versionText = (TextView) view.findViewById(R.id.tv_version);
    }

    @Override
    protected void initView() {
        // The version shown is a literal in code, not read from the build, so it changes only when
        // edited here.
        versionText.setText("1.1.0");
    }

    @Override
    public String fragmentTag() {
        return AboutUsFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_about_us;
    }
}
