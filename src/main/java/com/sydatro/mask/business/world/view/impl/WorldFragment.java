/*
 * Shows a swipe-to-refresh, paged list of user cards and lets the viewer follow or unfollow users
 * and open their home pages. List requests go to WorldListPresenter, and results come back through
 * the WorldListView callbacks. Follow actions go to FollowPresenter and come back through the
 * FollowCallback methods. The filter values set in applyFilter are kept in fields and reused by
 * every later request, whether a refresh, a retry or a load-more. Visitors get no load-more, a
 * login footer, and a visitor dialog in place of most actions.
 */
package com.sydatro.mask.business.world.view.impl;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.GlideScrollListener;
import com.sydatro.mask.basic.util.DelayedHandler;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.customView.VisitorDialogUtil;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.follow.FollowCallback;
import com.sydatro.mask.business.user.presenter.FollowPresenter;
import com.sydatro.mask.business.world.adapter.UserCardAdapter;
import com.sydatro.mask.business.world.presenter.WorldListPresenter;
import com.sydatro.mask.business.world.view.WorldListView;
import com.sydatro.mask.common.AdapterLoadHelper;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.ui.LoadMoreViewGray;

import java.util.ArrayList;
import java.util.List;

public class WorldFragment extends BaseFragment implements FollowCallback, WorldListView, WorldFilterCallback {

  /**
   * The flags travel in the arguments bundle and are read back in beforeInitView; a fragment
   * created without arguments leaves both false.
   */
  public static WorldFragment newInstance(boolean isVisitor, boolean latestOnly) {
    WorldFragment fragment = new WorldFragment();
    Bundle args = new Bundle();
    args.putBoolean("is_visitor", isVisitor);
    args.putBoolean("latest_only", latestOnly);
    fragment.setArguments(args);
    return fragment;
  }

  private SwipeRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private UserCardAdapter worldAdapter;

  private boolean isVisitor;
  private boolean latestOnly;
  private WorldListPresenter worldPresenter;

  private FollowPresenter followPresenter;
  private DelayedHandler requestHelper = new DelayedHandler();

  /**
   * Filter state shared by every loadWorldList call: city stays null and all flags false until
   * applyFilter runs, so the first request is unfiltered.
   */
  private String city;
  private boolean filterNewOnly;
  private boolean filterVipOnly;
  private boolean filterOnlineOnly;
  private boolean filterVideoAuthenticatedOnly;

  @Override
  protected int layoutResID() {
    return R.layout.fragment_world;
  }

  @Override
  protected boolean iniTitleBar() {
    return false;
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  protected void beforeInitView() {
    // The arguments are read before the presenter is built, so the first request already carries
    // the visitor and latestOnly flags.
    if (getArguments() != null) {
      isVisitor = getArguments().getBoolean("is_visitor");
      latestOnly = getArguments().getBoolean("latest_only");
    }
    worldPresenter = new WorldListPresenter(this);
    followPresenter = new FollowPresenter(this);
    // The third argument is true here and on refresh, retry and filter changes, and false only for
    // load-more; 20 is passed on every call.
    worldPresenter.loadWorldList(isVisitor, latestOnly, true, 20, filterVipOnly, city, filterVideoAuthenticatedOnly, filterOnlineOnly, filterNewOnly);
    FileLogger.logTagged("@cly_world", "request world list");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both presenters are cleared with the fragment, and pending requestHelper callbacks are
    // removed.
    worldPresenter.clear();
    followPresenter.clear();
    requestHelper.removeCallbacks(null);
  }

  @Override
  protected void findView(View vRoot) {
    refreshLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.srl_view);
    recyclerView = (RecyclerView) vRoot.findViewById(R.id.rv_world);

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        worldPresenter.loadWorldList(isVisitor, latestOnly, true, 20, filterVipOnly, city, filterVideoAuthenticatedOnly, filterOnlineOnly, filterNewOnly);
      }
    });
    // The spinner starts at once because the first request is already sent in beforeInitView; it
    // stops in onWorldListSuccess, onWorldListFailed or onNetError.
    refreshLayout.setRefreshing(true);
  }

  @Override
  protected void initView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    int layoutRes = R.layout.item_world;
    // Female users get a different card layout, and the same check decides how applyFilter maps
    // its vipOnly flag.
    if (UserDisplayUtil.isCurrentUserFemale()) {
      layoutRes = R.layout.item_world_for_female;
    }
    worldAdapter = new UserCardAdapter(new ArrayList<User>(), layoutRes);
    // Retrying from the empty view repeats a first-page request with the current filters.
    AdapterLoadHelper.setEmptyView(worldAdapter, getContext(), recyclerView, new AdapterLoadHelper.OnRetryListener() {
      @Override
      public void onRetry() {
        worldPresenter.loadWorldList(isVisitor, latestOnly, true, 20, filterVipOnly, city, filterVideoAuthenticatedOnly, filterOnlineOnly, filterNewOnly);
      }
    });
    // Load-more is wired only for signed-in users; visitors get the login footer added further
    // down instead.
    if (!isVisitor) {
      worldAdapter.setLoadMoreView(new LoadMoreViewGray());
      worldAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          worldPresenter.loadWorldList(isVisitor, latestOnly, false, 20, filterVipOnly, city, filterVideoAuthenticatedOnly, filterOnlineOnly, filterNewOnly);
        }
      }, recyclerView);
    }
    worldAdapter.setActionListener(new UserCardAdapter.ActionListener() {
      @Override
      public void onPhotoClick(String videoUrl) {
        // Video play is the only card action with no visitor check, so visitors can still open
        // videos.
        FragmentNavigator.navigateToVideoPlay(WorldFragment.this, videoUrl);
      }

      @Override
      public void onAlbumClick(String userId, int gender) {
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        // click_position is "1" for album and card taps and "2" for user-info and album-end taps,
        // so they can be told apart in analytics.
        UmengAnalytics.recordEventEntities("click_feed",new UmengEntity("user_id",userId),new UmengEntity("click_position","1"));
        FragmentNavigator.navigateToHostHome(WorldFragment.this, userId, gender);
      }

      @Override
      public void onUserInfoClick(String userId, int gender) {
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        UmengAnalytics.recordEventEntities("click_feed",new UmengEntity("user_id",userId),new UmengEntity("click_position","2"));
        FragmentNavigator.navigateToHostHome(WorldFragment.this, userId, gender);
      }

      @Override
      public void onFollow(String userId) {
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        // Follow taps are logged as a plain value event with the user id, not with a
        // click_position.
        UmengAnalytics.recordEventValue("click_feed", userId);
        followPresenter.follow(userId);
      }

      @Override
      public void onUnfollow(String userId) {
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        followPresenter.unfollow(userId);
      }

      @Override
      public void onAlbumEnd(String userId, int gender) {
        // An empty id ends the call silently before the visitor check, so visitors see no dialog
        // in that case.
        if (StringUtil.isEmpty(userId)) {
          return;
        }
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        UmengAnalytics.recordEventEntities("click_feed",new UmengEntity("user_id",userId),new UmengEntity("click_position","2"));
        FragmentNavigator.navigateToHostHome(WorldFragment.this, userId, gender);
      }
    });
    worldAdapter.setItemListener(new UserCardAdapter.ItemClickListener() {
      @Override
      public void onUserClick(String userId, int gender) {
        if (isVisitor) {
          VisitorDialogUtil.showVisitorDialog(getContext());
          return;
        }
        UmengAnalytics.recordEventEntities("click_feed",new UmengEntity("user_id",userId),new UmengEntity("click_position","1"));
        FragmentNavigator.navigateToHostHome(WorldFragment.this, userId, gender);
      }
    });
    if (isVisitor) {
      addFooter();
    }
    recyclerView.addOnScrollListener(new GlideScrollListener());
    recyclerView.setAdapter(worldAdapter);
  }

  @Override
  public void applyFilter(String city, boolean newOnly, boolean vipOnly, boolean onlineOnly) {
    // A call made before beforeInitView has built the presenter returns without storing anything,
    // so those filter values are lost.
    if (worldPresenter == null) {
      return;
    }
    // The fixed "any city" label becomes an empty string so the request carries no city; any other
    // value, including null, is passed on unchanged.
    this.city = "不限城市".equals(city) ? "" : city;
    this.filterNewOnly = newOnly;

    // The one vipOnly flag goes to filterVipOnly for female users and to
    // filterVideoAuthenticatedOnly for everyone else. The other flag is cleared, so at most one of
    // them is true.
    if (UserDisplayUtil.isCurrentUserFemale()) {
      this.filterVideoAuthenticatedOnly = false;
      this.filterVipOnly = vipOnly;
    } else {
      this.filterVipOnly = false;
      this.filterVideoAuthenticatedOnly = vipOnly;
    }
    this.filterOnlineOnly = onlineOnly;
    // The spinner is shown before the request and the list is scrolled to the top, so the new
    // first page is seen from its start.
    refreshLayout.setRefreshing(true);
    worldPresenter.loadWorldList(isVisitor, latestOnly, true, 20, this.filterVipOnly, this.city, filterVideoAuthenticatedOnly, this.filterOnlineOnly, this.filterNewOnly);
    recyclerView.scrollToPosition(0);
  }

  private void addFooter() {
    // The footer is inflated with no parent view, and its button opens the visitor dialog.
    View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_world_fotter, null);
    ((TextView) footer.findViewById(R.id.tv_login_look_all)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        VisitorDialogUtil.showVisitorDialog(getContext());
      }
    });
    worldAdapter.setFooterView(footer);
  }

  @Override
  public String fragmentTag() {
    return WorldFragment.class.getSimpleName();
  }

  @Override
  public void onWorldListSuccess(List<User> userList, int total, int pageIndex) {
    FileLogger.log("@clyy onWorldListSucc = " + total);
    // The list, total and pageIndex go to AdapterLoadHelper, which decides how the items fill the
    // adapter.
    AdapterLoadHelper.loadData(pageIndex, recyclerView, worldAdapter, total, userList);
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void onWorldListFailed(String reason) {
    refreshLayout.setRefreshing(false);
    ToastUtil.show2(reason);
  }

  @Override
  public void onFollowSucc(String userId) {
    // A successful follow updates the card and records the id in LikeMsgCache; a cancelled follow
    // only updates the card.
    worldAdapter.updateFollowed(userId, true);
    LikeMsgCache.getInstance().addLike(userId);
  }

  @Override
  public void onFollowFailed(String msg) {
    ToastUtil.show2(msg);
  }

  @Override
  public void onCancelFollowSucc(String userId) {
    worldAdapter.updateFollowed(userId, false);
  }

  @Override
  public void onCancelFollowFailed(String msg) {
    ToastUtil.show2(msg);
  }

  @Override
  public void onNetError() {
    // A network error stops the spinner like a failure, but shows a generic bad-network toast
    // instead of a server reason.
    refreshLayout.setRefreshing(false);
    ToastUtil.showBadNetwork();
  }
}
