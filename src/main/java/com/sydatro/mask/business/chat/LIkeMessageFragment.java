/*
 * Shows the users in the like list as a swipe-to-refresh RecyclerView, loaded through
 * UserListPresenter 20 at a time and paged by the record id of the last user received.
 * beforeInitView registers on EventBus and asks for the first page. Later pages come from
 * pull-to-refresh, an IntHolder event with value 100 and the adapter's load-more trigger. The
 * presenter answers through onUsersLoaded, onError or onComplete, and each of these stops the
 * refresh spinner.
 */
package com.sydatro.mask.business.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydatro.mask.R;
import com.sydatro.mask.business.values.IntHolder;
import com.sydatro.mask.business.user.adapter.FollowListAdapter;
import com.sydatro.mask.business.user.presenter.UserListPresenter;
import com.sydatro.mask.business.user.userInfo.UserListView;
import com.sydatro.mask.common.AdapterLoadHelper;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.ui.NullLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LIkeMessageFragment extends BaseFragment implements UserListView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private UserListPresenter presenter;
    private FollowListAdapter adapter;
    /**
     * Paging cursor: the record id of the last user in the most recent non-empty page, passed to
     * the next load; an empty string asks for the list from its start.
     */
    private String lastRecordId;

    public static LIkeMessageFragment newInstance() {
        return new LIkeMessageFragment();
    }

    public LIkeMessageFragment() {
        // Starts empty, so the first load begins at the top of the list.
        lastRecordId = "";
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_like_message;
    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected void beforeInitView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new UserListPresenter(this);
        // true marks a refresh rather than an append, and 20 is the page size used by every load
        // here.
        presenter.loadUserList(true, lastRecordId, 20);
    }

    /**
     * POSTING mode runs this on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFollowEvent(IntHolder holder) {
        if (holder == null) {
            return;
        }
        // event 100 reloads the like list from the start
        if (holder.value == 100) {
            if (presenter != null) {
                // Passes "" directly and leaves lastRecordId as it is; onUsersLoaded overwrites
                // the cursor only when the reply holds users.
                presenter.loadUserList(true, "", 20);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before presenter.clear means no further event can start a load on the
        // cleared presenter.
        EventBus.getDefault().unregister(this);
        presenter.clear();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.srv_follow);
        recyclerView = rootView.findViewById(R.id.rv_follow);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor first, so that the pull-to-refresh reload and all later
                // load-more calls start from the top.
                lastRecordId = "";
                presenter.loadUserList(true, lastRecordId, 20);
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<User> users = new ArrayList<>();
        adapter = new FollowListAdapter(users);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_like_empty, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(view);
        // NullLoadMoreView is used as the footer while the next page is loading.
        adapter.setLoadMoreView(new NullLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // false appends to the list, continuing from the cursor set by the last page.
                presenter.loadUserList(false, lastRecordId, 20);
            }
        }, recyclerView);
        adapter.setFollowClickListener(new FollowListAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(User user) {
                // Opens the tapped user's home page, passing the user's id and gender.
                FragmentNavigator.navigateToHostHome(LIkeMessageFragment.this, user.getUserId(), user.getGender());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String fragmentTag() {
        return LIkeMessageFragment.class.getSimpleName();
    }

    @Override
    public void onUsersLoaded(boolean refresh, List<User> users) {
        refreshLayout.setRefreshing(false);
        if (users != null && users.size() > 0) {
            // Example: a page of 20 users sets the cursor to the 20th user's record id; a null or
            // empty page keeps the previous cursor.
            lastRecordId = users.get(users.size() - 1).getRecordId();
        }
        // The helper gets the cursor and the refresh flag and uses them to replace or extend the
        // adapter's data.
        AdapterLoadHelper.loadDataByLastId(recyclerView, adapter, lastRecordId, refresh, users);
    }

    @Override
    public void onError(String msg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.show2(msg);
    }

    @Override
    public void onComplete() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showBadNetwork();
    }
}
