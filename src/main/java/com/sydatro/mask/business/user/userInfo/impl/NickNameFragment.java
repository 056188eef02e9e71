/*
 * Lets the user edit the nickname. initView fills the field with the current name and puts the
 * cursor at its end. The title bar's submit button trims the text, rejects it if empty and
 * otherwise hands it to ProfileEditPresenter. The presenter reports back through submitView, which
 * forwards to the fragment's own methods.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.view.View;
import android.widget.EditText;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.presenter.ProfileEditPresenter;
import com.sydatro.mask.business.user.userInfo.MessageView;

public class NickNameFragment extends BaseFragment {

    private EditText nickNameEdit;
    private ProfileEditPresenter nickNamePresenter;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.modify_nick_name);
        addTitleRightView(R.layout.view_submit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces is rejected as empty, and the
                // saved name never has outer spaces.
                String nickName = nickNameEdit.getText().toString().trim();
                if (StringUtil.isNotEmpty(nickName)) {
                    nickNamePresenter.submitProfile(nickName);
                } else {
                    ToastUtil.show2("昵称不能为空");
                }
            }
        });
        return true;
    }

    @Override
    protected void beforeInitView() {
        // submitView is a field initializer, so it already exists when this runs.
        nickNamePresenter = new ProfileEditPresenter(submitView);
    }

    @Override
    protected void findView(View view) {
        nickNameEdit = view.findViewById(R.id.et_new_nick_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nickNamePresenter.clear();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_nick_name;
    }

    @Override
    protected void initView() {
        nickNameEdit.setText(CurrentUser.getCurrentUser().getNickname());
        // The cursor goes after the last character, e.g. index 5 for a five-letter name.
        nickNameEdit.setSelection(CurrentUser.getCurrentUser().getNickname().length());
    }

    @Override
    public String fragmentTag() {
        return NickNameFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    public void onSubmitSuccess() {
        // The screen closes only on success. On any other outcome it stays open with the typed
        // text intact. The stored current user takes the new name, so the profile screen shows it
        // and its next save sends it.
        User user = CurrentUser.getCurrentUser();
        user.setNickname(nickNameEdit.getText().toString().trim());
        CurrentUser.saveUser(user);
        ToastUtil.show2("提交成功");
        finish();
    }

    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    /**
     * The presenter's onFinish is shown as the network-error toast.
     */
    public void onFinish() {
        ToastUtil.showBadNetwork();
    }

    /**
     * The presenter's callbacks; onStart (success) is not the fragment's lifecycle onStart.
     */
    private final MessageView submitView = new MessageView() {
        @Override
        public void onStart() {
            onSubmitSuccess();
        }

        @Override
        public void showMessage(String message) {
            NickNameFragment.this.showMessage(message);
        }

        @Override
        public void onFinish() {
            NickNameFragment.this.onFinish();
        }
    };
}
