/*
 * Loads a user list as soon as the fragment is created and shows it in a grid. On the greet button
 * it sends the users' ids to the presenter and closes. The presenter is built with this dialog as
 * its FriendListView, so results come back through showUsers and the message and error callbacks.
 * userIds is filled in showUsers and read in onClick, and the presenter is cleared in onDestroy.
 */
package com.sydatro.mask.business.user.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.adapter.RecommendUserAdapter;
import com.sydatro.mask.business.user.presenter.UserListPresenter2;
import com.sydatro.mask.business.user.userInfo.FriendListView;
import com.sydatro.mask.ui.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of users loaded by UserListPresenter2; the greet button passes every shown id
 * to presenter.greetUsers.
 */
public class RecommendUserDialog extends DialogFragment implements View.OnClickListener, FriendListView {

    private RecyclerView recyclerView;
    private RecommendUserAdapter adapter;
    private ImageView closeButton;
    private MsgView greetButton;

    private UserListPresenter2 presenter;
    /**
     * Holds the id of every user passed to showUsers, appended in order and never cleared, so two
     * calls with the same users hold each id twice.
     */
    private List<String> userIds = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserListPresenter2(this);
        // The request starts here, once per fragment instance, not each time the view is rebuilt.
        presenter.loadUserList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the fragment is destroyed, matching its creation in
        // onCreate.
        presenter.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_recooends, container);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the layout's own shape show, and the animation
            // style is set on the window rather than the view.
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialogWindow.setWindowAnimations(R.style.mp_anim_dialog_center);
        }
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        recyclerView = root.findViewById(R.id.rv_recommend);
        closeButton = root.findViewById(R.id.iv_close);
        greetButton = root.findViewById(R.id.mv_greet);
        closeButton.setOnClickListener(this);
        greetButton.setOnClickListener(this);

        // The adapter starts empty, and showUsers later replaces its data through setNewData.
        adapter = new RecommendUserAdapter(new ArrayList<>());
        // Three columns, so for example seven users fill two full rows and put one user on a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showUsers(List<User> users) {
        // A null or empty result closes the dialog instead of showing an empty grid.
        if (users != null && users.size() > 0) {
            for (User user : users) {
                userIds.add(user.getUserId());
            }
            adapter.setNewData(users);
        } else {
            dismiss();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.mv_greet:
                // greetUsers gets only a non-empty list; the dialog closes either way.
                if (userIds.size() > 0) {
                    presenter.greetUsers(userIds);
                }
                dismiss();
                break;
        }
    }
}
