/*
 * Lists the current user's date wishes with pull-to-refresh, an add button in the title bar, and
 * per-item deletion behind a confirmation dialog. A WishListPresenter built before the views loads
 * the list and reports back through the WishListView methods. showWishes fills the adapter,
 * onDeleteResult removes one entry locally, and loadData stops the spinner with a bad-network
 * toast. The list is also reloaded on every resume.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.DreamAdapter;
import com.sydatro.mask.business.user.api.entity.Wish;
import com.sydatro.mask.business.user.presenter.WishListPresenter;
import com.sydatro.mask.business.user.userInfo.WishListView;

import java.util.ArrayList;
import java.util.List;

public class MyDateWishFragment extends BaseFragment implements WishListView {

    private RecyclerView rvDateWish;
    private DreamAdapter adapter;
    private SwipeRefreshLayout srlDateWish;

    private WishListPresenter presenter;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.date_dream);

        addTitleRightView(R.layout.view_add_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.navigateToAddWish(MyDateWishFragment.this);
            }
        });

        return true;
    }

    @Override
    protected void beforeInitView() {
        presenter = new WishListPresenter(this);

        presenter.loadWishList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.clear();
    }

    @Override
    protected void findView(View view) {
        rvDateWish = (RecyclerView) view.findViewById(R.id.rv_date_wish);
        srlDateWish = (SwipeRefreshLayout) view.findViewById(R.id.swf_date_wish);

        srlDateWish.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadWishList();
            }
        });
    }

    @Override
    protected void initView() {
        // Logs a view event keyed by the current user's id, so CurrentUser must hold a user at
        // this point.
        UmengAnalytics.recordEventValue("view_wish", CurrentUser.getCurrentUser().getUserId());

        rvDateWish.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DreamAdapter(new ArrayList<Wish>());
        adapter.setClickListener(new DreamAdapter.OnDreamDeleteListener() {
            @Override
            public void onDelete(String wishId) {
                confirmDeleteWish(wishId);
            }
        });
        // Inflated against the RecyclerView's parent without attaching, so its layout params
        // resolve against that parent.
        View empty = LayoutInflater.from(getContext())
                .inflate(R.layout.view_wish_empty, (ViewGroup) rvDateWish.getParent(), false);
        adapter.setEmptyView(empty);
        rvDateWish.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Reloading on each resume picks up wishes added on the add-wish screen opened from the
        // title bar.
        super.onResume();

        presenter.loadWishList();
    }

    private void confirmDeleteWish(final String wishId) {
        // There is no null-context check here, so this must only run while the fragment is
        // attached.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.content(R.string.delete_wish_hint)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming passes the wish id to deleteWish before closing. Cancel
                        // only closes.
                        presenter.deleteWish(wishId);
                        dialog.dismiss();
                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    @Override
    public String fragmentTag() {
        return MyDateWishFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showWishes(List<Wish> wishes) {
        srlDateWish.setRefreshing(false);

        // Replaces the whole adapter list with the loaded wishes and stops the spinner first.
        adapter.setNewData(wishes);
    }

    @Override
    public void showMessage(String message) {
        srlDateWish.setRefreshing(false);

        ToastUtil.show2(message);
    }

    @Override
    public void onDeleteResult(final String wishId) {
        // Removes only the deleted entry locally rather than reloading the list.
        adapter.removeDream(wishId);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void loadData() {
        // Stops the spinner and shows the bad-network toast without starting a new load.
        srlDateWish.setRefreshing(false);
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_date_wish;
    }
}
