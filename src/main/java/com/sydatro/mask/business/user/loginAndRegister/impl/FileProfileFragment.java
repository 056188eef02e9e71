/*
 * A profile-completion screen built on the titled BaseFragment pattern: layoutResID supplies the
 * layout, and findView binds a nickname field, a complete button and six row groups. findView
 * registers the fragment as the click listener of the button and of every row, so all their taps
 * arrive in onClick.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.ui.MsgView;

/**
 * 完善信息
 */
public class FileProfileFragment extends BaseFragment {

    /**
     * These rows are used only as click targets, and each one is registered in findView.
     */
    private ViewGroup avatarRow;
    private ViewGroup jobRow;
    private ViewGroup heightRow;
    private ViewGroup weightRow;
    private ViewGroup dateShowRow;
    private ViewGroup dateRangeRow;
    private EditText nickNameInput;
    private MsgView completeButton;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.file_profile_title);
        return true;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void findView(View root) {
        // Each id must exist in fragment_file_profile, because findViewById returns null for a
        // missing id and the setOnClickListener calls below would then fail.
        avatarRow = root.findViewById(R.id.rl_upload_avatar);
        jobRow = root.findViewById(R.id.rl_job);
        heightRow = root.findViewById(R.id.rl_height);
        weightRow = root.findViewById(R.id.rl_weight);
        dateShowRow = root.findViewById(R.id.rl_date_show);
        dateRangeRow = root.findViewById(R.id.rl_date_range);
        nickNameInput = root.findViewById(R.id.et_nick_name);
        completeButton = root.findViewById(R.id.mv_complete);
        completeButton.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
        jobRow.setOnClickListener(this);
        heightRow.setOnClickListener(this);
        weightRow.setOnClickListener(this);
        dateShowRow.setOnClickListener(this);
        dateRangeRow.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_file_profile;
    }

    @Override
    public String fragmentTag() {
        return FileProfileFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
