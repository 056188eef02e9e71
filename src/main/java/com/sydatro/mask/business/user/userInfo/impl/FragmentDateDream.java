/*
 * Date-dream list screen that sets its title, inflates fragment_date_dream and looks up its
 * RecyclerView; initView and onClick are empty, so no adapter or layout manager is attached in
 * this class.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

/**
 * 约会梦想列表
 */

public class FragmentDateDream extends BaseFragment {

    private RecyclerView dateDreamList;
    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.date_dream);
        return true;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void findView(View view) {
        dateDreamList = (RecyclerView) view.findViewById(R.id.rv_date_dream);
    }

    @Override
    protected void initView() {

    }

    @Override
    public String fragmentTag() {
        return FragmentDateDream.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_date_dream;
    }
}
